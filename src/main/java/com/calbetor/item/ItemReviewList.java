/*
 * Mutable holder for one review entry. It carries the review's own id, text, rating and time, plus
 * the id, name and image of the store it concerns and the id, name and image of its author. All
 * ten fields are Strings with plain getters and setters, none validated, so any may be null. They
 * match the ten REVIEW_ keys in Constant.
 */
package com.calbetor.item;

public class ItemReviewList {
    private String reviId;
    private String reviStoreId;
    private String reviStoreName;
    private String reviStoreImage;
    private String reviUserId;
    private String reviUserName;
    private String reviDetail;
    /**
     * The rating is text, and Constant maps it to the revi_star key, so it must be parsed before
     * any numeric use.
     */
    private String reviRating;
    private String reviCreatedAt;
    /**
     * Unlike the other fields this one has no revi prefix; its key in Constant, REVIEW_USER_IMAGE,
     * is the user table's user_image string.
     */
    private String userImage;

    public String getReviId() {
        return reviId;
    }

    public void setReviId(String reviId) {
        this.reviId = reviId;
    }

    public String getReviStoreId() {
        return reviStoreId;
    }

    public void setReviStoreId(String reviStoreId) {
        this.reviStoreId = reviStoreId;
    }

    public String getReviUserId() {
        return reviUserId;
    }

    public void setReviUserId(String reviUserId) {
        this.reviUserId = reviUserId;
    }

    public String getReviUserName() {
        return reviUserName;
    }

    public void setReviUserName(String reviUserName) {
        this.reviUserName = reviUserName;
    }

    public String getReviDetail() {
        return reviDetail;
    }

    public void setReviDetail(String reviDetail) {
        this.reviDetail = reviDetail;
    }

    public String getReviRating() {
        return reviRating;
    }

    public void setReviRating(String reviRating) {
        this.reviRating = reviRating;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getReviCreatedAt() {
        return reviCreatedAt;
    }

    public void setReviCreatedAt(String reviCreatedAt) {
        this.reviCreatedAt = reviCreatedAt;
    }

    public String getReviStoreName() {
        return reviStoreName;
    }

    public void setReviStoreName(String reviStoreName) {
        this.reviStoreName = reviStoreName;
    }

    public String getReviStoreImage() {
        return reviStoreImage;
    }

    public void setReviStoreImage(String reviStoreImage) {
        this.reviStoreImage = reviStoreImage;
    }
}
