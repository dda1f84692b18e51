// Stands in for the Umeng U-Share SDK (com.umeng.socialize), which no registry serves. No
// sharing is done: see ShareAction.
package com.umeng.socialize.media;

/**
 * Web page share content.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
