package com.nortatec.app.main.bean;

/**
 * One entry of GET /regions: a region name and its calling code as digits, e.g. "86".
 */
public class AreaCodeModel {

    private String region;
    private String code;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
