/*
 * Plain holder for one store, filled field by field through setters and read back through getters,
 * with no checks or conversions between them.
 */
package com.calbetor.item;

/**
 * Holder for one store row. Every value stays a String exactly as received.
 */
public class ItemStore {
    /**
     * Fields start null until their setter runs, and getters return them unchanged.
     */
    private String StoreId;
    private String StoreName;
    private String StoreDescription;
    private String StoreImage;
    /**
     * Rating, review count and product count are text, so callers must parse them before any
     * arithmetic or sorting; sorted as text, 10 comes before 9.
     */
    private String StoreRating;
    private String StoreTotalReviews;
    private String StoreTotalProducts;
    /**
     * Kept in whatever form the source gives, and no date parsing happens here.
     */
    private String StoreCreatedAt;
    /**
     * May be empty or null, and nothing here checks that it is a link.
     */
    private String StoreWebsite;

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreDescription() {
        return StoreDescription;
    }

    public void setStoreDescription(String storeDescription) {
        StoreDescription = storeDescription;
    }

    public String getStoreImage() {
        return StoreImage;
    }

    public void setStoreImage(String storeImage) {
        StoreImage = storeImage;
    }

    public String getStoreRating() {
        return StoreRating;
    }

    public void setStoreRating(String storeRating) {
        StoreRating = storeRating;
    }

    public String getStoreTotalReviews() {
        return StoreTotalReviews;
    }

    public void setStoreTotalReviews(String storeTotalReviews) {
        StoreTotalReviews = storeTotalReviews;
    }

    public String getStoreTotalProducts() {
        return StoreTotalProducts;
    }

    public void setStoreTotalProducts(String storeTotalProducts) {
        StoreTotalProducts = storeTotalProducts;
    }

    public String getStoreCreatedAt() {
        return StoreCreatedAt;
    }

    public void setStoreCreatedAt(String storeCreatedAt) {
        StoreCreatedAt = storeCreatedAt;
    }

    public String getStoreWebsite() {
        return StoreWebsite;
    }

    public void setStoreWebsite(String storeWebsite) {
        StoreWebsite = storeWebsite;
    }
}
