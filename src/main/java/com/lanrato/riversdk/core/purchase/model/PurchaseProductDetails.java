/*
 * Product description filled in field by field. ResupplyDatabase rebuilds it with only product id,
 * price micros and currency, and PurchaseSkuManager sends out only its product id and jsonData.
 * The platform is fixed at construction.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.text.TextUtils;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A store product as the store describes it; jsonData keeps the store's own record of it.
 */
public class PurchaseProductDetails {
    /**
     * Set once by the constructor and has no setter.
     */
    private PlatformInfo.Platform platform;
    private String itemType;
    private String productId;
    /**
     * OrderInfo.setProductDetails copies this value into the order's type; itemType is a separate
     * field.
     */
    private String type;
    private String price;
    private String title;
    private String description;
    private String jsonData;
    private String currencyCode;
    /**
     * Kept as text; isVaild needs it to be non-empty.
     */
    private String priceMicros;

    public PurchaseProductDetails(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    /**
     * Valid once the store has given the product its price.
     */
    public boolean isVaild() {
        // The price text from getPrice does not count, so a product with only price set is still
        // invalid.
        return !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(priceMicros);
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        // Raw text; PurchaseSkuManager puts it into its result as a string, so readers must parse
        // it again.
        this.jsonData = jsonData;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }
}
