/*
 * Purchase record from the store, also rebuilt from the redelivery database, which always marks it
 * as Google Play. Identity rests only on the store order id and purchase token, so copies that
 * differ in consume status, payload or time are equal and collide in sets and maps. Every other
 * field is plain mutable data.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A purchase as the store reports it, with its consume status (1 once consumed). Two records are
 * the same purchase when their store order ids and tokens match.
 */
public class StorePurchaseData {
    private PlatformInfo.Platform platform;
    private String orderId;
    private String productId;
    private String developerPayload;
    private String purchaseTime;
    private String signature;
    private String originPurchaseData;
    private String packageName;
    private String purchaseToken;
    private int purchaseState;
    /**
     * Creation time in milliseconds as text; the database value overwrites it when a record is
     * rebuilt.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());
    /**
     * 0 until set; consumed purchases carry 1.
     */
    private int consumeStatus;

    /**
     * Leaves platform null.
     */
    public StorePurchaseData() {
    }

    public StorePurchaseData(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StorePurchaseData)) {
            return false;
        }
        StorePurchaseData other = (StorePurchaseData) o;
        // String.valueOf turns null into "null", so two records with null ids are equal, and a
        // null id equals the literal text "null".
        return String.valueOf(orderId).equals(String.valueOf(other.orderId))
                && String.valueOf(purchaseToken).equals(String.valueOf(other.purchaseToken));
    }

    @Override
    public int hashCode() {
        // Built from the same two strings as equals, so equal records always hash alike; e.g. a
        // null order id and a null token both hash as "null".
        return String.valueOf(orderId).hashCode() * 31 + String.valueOf(purchaseToken).hashCode();
    }
}
