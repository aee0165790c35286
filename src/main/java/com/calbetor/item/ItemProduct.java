/*
 * Mutable holder for one product, including the id and name of the store it belongs to. All nine
 * fields are Strings, stored and returned unchanged by their getters and setters, and they match
 * the nine PRODUCT_ keys in Constant one for one. Nothing is parsed or checked, so each field is
 * null until set.
 */
package com.calbetor.item;

public class ItemProduct {
    private String ProductId;
    private String ProductStoreId;
    private String ProductStoreName;
    private String ProductName;
    private String ProductDesc;
    /**
     * Price is kept as text, not a number, so any sorting or arithmetic must parse it first and
     * handle a value that does not parse.
     */
    private String ProductPrice;
    private String ProductStatus;
    private String ProductImage;
    /**
     * Creation time is also raw text exactly as given to the setter; no date parsing happens in
     * this class.
     */
    private String ProductCreatedAt;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductStoreId() {
        return ProductStoreId;
    }

    public void setProductStoreId(String productStoreId) {
        ProductStoreId = productStoreId;
    }

    public String getProductStoreName() {
        return ProductStoreName;
    }

    public void setProductStoreName(String productStoreName) {
        ProductStoreName = productStoreName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductDesc() {
        return ProductDesc;
    }

    public void setProductDesc(String productDesc) {
        ProductDesc = productDesc;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductStatus() {
        return ProductStatus;
    }

    public void setProductStatus(String productStatus) {
        ProductStatus = productStatus;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductCreatedAt() {
        return ProductCreatedAt;
    }

    public void setProductCreatedAt(String productCreatedAt) {
        ProductCreatedAt = productCreatedAt;
    }
}
