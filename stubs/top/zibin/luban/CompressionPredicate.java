// Stands in for Luban 1.1.x (top.zibin.luban.CompressionPredicate), which no reachable registry
// serves.
package top.zibin.luban;

/**
 * Decides whether an image is compressed; one it rejects is passed on as it is.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
