package com.nortatec.app.auction.entity;

/**
 * A texture category for the publish form (GET /api/auction/category/2).
 */
public class PublishTextureData {
}
