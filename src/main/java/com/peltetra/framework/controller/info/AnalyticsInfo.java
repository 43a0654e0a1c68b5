/*
 * Plain mutable holder that the game fills through setters and passes to one of the analytics
 * calls. Every value is a String, even numeric ones such as price, levels and counts, and nothing
 * is validated or converted here. Fields stay null until set.
 */
package com.peltetra.framework.controller.info;

/**
 * Analytics event data from the game.
 */
public class AnalyticsInfo {
    private String gameUserID;
    private String gameUserName;
    /**
     * Levels are kept as text, so "10" and "010" are different values here.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String zoneID;
    private String zoneName;
    /**
     * Kept as text. Its unit and format are whatever the game passes.
     */
    private String registTimestamp;
    private String other;
    private String subAppId;
    private String step;
    /**
     * Order and product fields, all text. A price of "0.99" stays the string "0.99", so any
     * arithmetic must parse it first.
     */
    private String orderID;
    private String price;
    private String productCount;
    private String coinNum;
    private String productType;
    private String currency;
    /**
     * Free-form event name, null until setCustomEventName is called.
     */
    private String customEventName;

    /**
     * Setters store the reference as given, null included, and return nothing, so calls cannot be
     * chained.
     */
    public void setGameUserID(String gameUserID) {
        this.gameUserID = gameUserID;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRegistTimestamp(String registTimestamp) {
        this.registTimestamp = registTimestamp;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    /**
     * Getters return the stored value unchanged, or null when it was never set.
     */
    public String getGameUserID() {
        return gameUserID;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRegistTimestamp() {
        return registTimestamp;
    }

    public String getOther() {
        return other;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public String getStep() {
        return step;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPrice() {
        return price;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getProductType() {
        return productType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomEventName() {
        return customEventName;
    }
}
