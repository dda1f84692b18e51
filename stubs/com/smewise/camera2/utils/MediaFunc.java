// Stands in for the app's fork of the smewise camera2 library (com.smewise.camera2), which no
// registry serves.
package com.smewise.camera2.utils;

/**
 * Where captured media is written.
 */
public class MediaFunc {

    private static String saveDirectory;

    public static void setSaveDirectory(String path) {
        saveDirectory = path;
    }
}
