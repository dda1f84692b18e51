// Stands in for Luban 1.1.x (top.zibin.luban.OnCompressListener), which no reachable registry
// serves.
package top.zibin.luban;

import java.io.File;

/**
 * Told on the main thread when a compression starts, ends or fails.
 */
public interface OnCompressListener {

    void onStart();

    /**
     * @param file the compressed file, or the source file when it was not compressed
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
