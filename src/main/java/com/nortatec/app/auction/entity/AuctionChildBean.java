package com.nortatec.app.auction.entity;

/**
 * A child auction category (GET /api/auction/category/1).
 */
public class AuctionChildBean {
}
