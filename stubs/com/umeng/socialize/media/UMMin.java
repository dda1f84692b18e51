// Stands in for the Umeng U-Share SDK (com.umeng.socialize), which no registry serves: the
// content is handed to the platform's app by an intent (see ShareAction).
package com.umeng.socialize.media;

/**
 * WeChat mini-program share content.
 */
public class UMMin {

    private final String url;
    private String path;
    private String userName;
    private String title;
    private String description;
    private UMImage thumb;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    /** The text handed to the platform's app. */
    @Override
    public String toString() {
        return title + "\n" + description + "\n" + url + "\n" + userName + ":" + path;
    }
}
