/*
 * Packs a directory tree into a zip file and extracts zip files back onto disk. zip walks the
 * top-level children of the source directory and hands each one to a recursive helper, which
 * builds entry names from the accumulated path prefix. unzip iterates over the archive entries,
 * creating directories and copying file contents in 1 KB chunks.
 */
package com.nortatec.app.common.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zip(@NonNull File sourceFile, @NonNull File zipFile, boolean isCurrentTask) throws IOException {
        try (ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // A source that is not a directory produces a valid but empty archive. isCurrentTask
            // decides whether entry names start with the source directory's own name.
            if (sourceFile.isDirectory()) {
                File[] files = sourceFile.listFiles();
                for (File file : files) {
                    if(isCurrentTask){
                        addFileToZip(stream, file, sourceFile.getName() + File.separator);
                    }else{
                        addFileToZip(stream, file, "");
                    }
                }
            }
        }
    }


    private static void addFileToZip(ZipOutputStream zipOut, File inputFile, String baseName) throws IOException {
        if (inputFile.isDirectory()) {
            File[] files = inputFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    addFileToZip(zipOut, file, baseName + inputFile.getName() + File.separator);
                }
            } else {
                zipOut.putNextEntry(new ZipEntry(baseName + inputFile.getName() + File.separator));
                zipOut.closeEntry();
            }
        } else {
            try (FileInputStream fileIn = new FileInputStream(inputFile)) {
                zipOut.putNextEntry(new ZipEntry(baseName + inputFile.getName()));
                int length;
                byte[] buffer = new byte[1024];
                while ((length = fileIn.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, length);
                }
                zipOut.closeEntry();
            }
        }
    }

    public static void unzip(@NonNull File zipFile, @NonNull File targetDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<?> enu = zip.entries();
            while (enu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enu.nextElement();
                File destFile = new File(targetDir, entry.getName());
                // Entries whose name contains ../ are skipped entirely, so they produce no file or
                // directory.
                if (entry.getName() != null && entry.getName().contains("../")) { //截断..路径
                    continue;
                }
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    // Parent directories are created first because an archive may list files
                    // without separate directory entries.
                    if (!destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }
                    try (InputStream is = zip.getInputStream(entry);
                         OutputStream os = new FileOutputStream(destFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    }
                }
            }
        }
    }
}
