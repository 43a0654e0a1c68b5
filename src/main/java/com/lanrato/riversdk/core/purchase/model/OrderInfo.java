/*
 * Mutable order record that ResupplyDatabase reads and ResupplyPersistence writes. The transaction
 * id, developer payload and extra all read one field, and the product type follows the attached
 * product details.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * An order of the purchase server. The developer payload handed to the store is the order's
 * transaction id, so the two are one field. Orders sort newest first; status is -1 undelivered,
 * 0 delivery pending, 1 delivered, 2 delivered before.
 */
public class OrderInfo implements Comparable<OrderInfo> {
    private String orderId;
    private String developerPayload;
    private String channelId;
    /**
     * Starts undelivered until a status is set.
     */
    private int status = -1;
    /**
     * Creation time in milliseconds, as text; the database sorts on it after casting it to an
     * integer.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());
    private String productId;
    /**
     * Changed only through setProductDetails.
     */
    private String type = "inapp";
    private PurchaseProductDetails productDetails;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransId() {
        return developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    /**
     * What the store carries back with the purchase: the developer payload.
     */
    public String getExtra() {
        return developerPayload;
    }

    public PurchaseProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(PurchaseProductDetails productDetails) {
        this.productDetails = productDetails;
        // Details without a type leave the current type, so orders rebuilt from the database,
        // whose details carry none, stay "inapp".
        if (productDetails != null && productDetails.getType() != null) {
            this.type = productDetails.getType();
        }
    }

    @Override
    public int compareTo(OrderInfo other) {
        // The arguments are swapped so later times sort first: timestamps "200" and "100" give
        // compare(100, 200) < 0, which puts "200" ahead.
        return Long.compare(parse(other.timestamp), parse(timestamp));
    }

    private static long parse(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            // A non-numeric or null time counts as 0, so such an order sorts after every dated
            // one.
            return 0;
        }
    }
}
