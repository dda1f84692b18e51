/*
 * Helpers that tolerate null: close and flush swallow IOException, and a recursive delete handles
 * a path that may be a file or a whole directory tree.
 */
package com.nortatec.app.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;

/**
 * IO 工具类
 */
public class IoUtils {

    /**
     * 关闭流, 忽略 null 和关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is caught; runtime exceptions thrown by close still propagate.
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 同 closeQuietly
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * 刷新输出, 忽略 null 和异常
     */
    public static void flush(Flushable flushable) {
        if (flushable == null) {
            return;
        }
        try {
            flushable.flush();
        } catch (IOException ignored) {
        }
    }

    /**
     * 删除文件或整个文件夹, 不存在时不做处理
     */
    public static void deleteFile(String filePath) {
        if (filePath == null) {
            return;
        }
        // A path that does not exist does no harm, because listFiles returns null and delete
        // returns false.
        deleteFile(new File(filePath));
    }

    /** Deletes the file, or the folder with all it holds. */
    private static void deleteFile(File file) {
        // listFiles returns null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Runs after the children are removed because a directory must be empty to be deleted; the
        // boolean result is ignored.
        file.delete();
    }
}
