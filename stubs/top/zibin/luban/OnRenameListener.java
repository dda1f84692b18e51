// Stands in for Luban 1.1.x (top.zibin.luban.OnRenameListener), which no reachable registry serves.
package top.zibin.luban;

/**
 * Names the compressed file.
 */
public interface OnRenameListener {

    /**
     * @param filePath the source image's path
     * @return the compressed file's name within the target folder
     */
    String rename(String filePath);
}
