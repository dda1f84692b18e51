/*
 * Builds a Uri for a local file that can be handed to another app. Below API 24 it uses a plain
 * file Uri; from API 24 on it uses a FileProvider content Uri. attachFileToIntent also sets the
 * intent's data, MIME type and, for content Uris, a read grant.
 */
package com.nortatec.app.commonapp.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    public static void attachFileToIntent(Context context, Intent intent, File file) {
        if (Build.VERSION.SDK_INT < 24) {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        } else {
            Uri uri = getFileProviderUri(context, file);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            // The receiving app cannot open a content Uri without this temporary read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return getFileProviderUri(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private static Uri getFileProviderUri(@NonNull Context context, @NonNull File file) {
        // The authority must match a FileProvider declared for this package name. getUriForFile
        // throws IllegalArgumentException for files outside that provider's configured paths.
        String authority = context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, file);
    }
}
