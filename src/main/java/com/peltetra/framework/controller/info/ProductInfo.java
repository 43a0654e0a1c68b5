/*
 * Mutable order description that the game fills through setters and hands to pay. toMap flattens
 * it into a map keyed by field name, which PluginSet.toHashtable can turn into a Hashtable while
 * dropping the null entries.
 */
package com.peltetra.framework.controller.info;

import java.util.HashMap;
import java.util.Map;

/**
 * One product to pay for.
 */
public class ProductInfo {
    /**
     * All values are Strings, prices and counts included. Nothing is parsed or checked here.
     */
    private String price;
    private String productId;
    private String productName;
    private String coinNum;
    private String productCount;
    /**
     * productType, privateData and other have setters but no getters, so toMap is the only way to
     * read them.
     */
    private String productType;
    private String zoneId;
    private String gameUserId;
    private String roleUserName;
    private String roleLevel;
    private String roleVipLevel;
    private String currency;
    private String privateData;
    private String other;

    /**
     * Setters keep the reference as given. Setting null clears a field, and a cleared field still
     * appears in toMap with a null value.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setRoleUserName(String roleUserName) {
        this.roleUserName = roleUserName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getRoleUserName() {
        return roleUserName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The product under its field names, as the IAP plugin receives it.
     */
    public Map<String, String> toMap() {
        // keys and values are parallel arrays matched by index, so a new field needs an entry at
        // the same position in both or every later key gets the wrong value.
        String[] keys = {"price", "productId", "productName", "coinNum", "productCount", "productType", "zoneId",
                "gameUserId", "roleUserName", "roleLevel", "roleVipLevel", "currency", "privateData", "other"};
        String[] values = {price, productId, productName, coinNum, productCount, productType, zoneId,
                gameUserId, roleUserName, roleLevel, roleVipLevel, currency, privateData, other};
        // HashMap accepts nulls, so unset fields stay as keys with null values. Example: with only
        // price "0.99" set, the map holds price=0.99 plus 13 keys mapped to null, and toHashtable
        // would keep only price.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
