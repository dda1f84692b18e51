package com.nortatec.app.home.bean;

/**
 * WeChat share data of a goods detail (GoodsDetailModel.webWxShare).
 */
public class GoodsShareModel {
}
