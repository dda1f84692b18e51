// Stands in for the Umeng U-Share SDK (com.umeng.socialize), which no registry serves: the
// content is handed to the platform's app by an intent (see ShareAction).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Image shared by URL.
 */
public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** The text handed to the platform's app. */
    @Override
    public String toString() {
        return url;
    }
}
