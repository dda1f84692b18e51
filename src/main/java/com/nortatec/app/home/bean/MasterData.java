/*
 * Plain holder of a code, a name, an image and a url, nested in GoodsInfoModel. Unlike the other
 * beans, it does not extend BaseBean.
 */
package com.nortatec.app.home.bean;

public class MasterData {

    /**
     * A primitive int, so it reads 0 when never set, while the three strings read null.
     */
    private int code;
    private String name;
    private String image;
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
