package com.nortatec.app.commonapp.bean;

import com.nortatec.app.commonapp.base.BaseBean;

import java.util.List;

/**
 * An advert position and the adverts shown in it.
 */
public class AdPositionModel extends BaseBean {

    private List<AdDataModel> ads;

    public List<AdDataModel> getAds() {
        return ads;
    }

    public void setAds(List<AdDataModel> ads) {
        this.ads = ads;
    }
}
