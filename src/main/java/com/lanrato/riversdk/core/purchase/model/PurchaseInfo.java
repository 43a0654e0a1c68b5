/*
 * Request model the game fills in for one purchase. Every text field defaults to "", so getters
 * return no null unless the long constructor was handed one. Each instance gets its own
 * transaction id, which has no setter, and only the purchase mode, limit flag, user id and login
 * account can change after construction.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.text.TextUtils;

import java.util.UUID;

/**
 * What the game asks to buy, for which role, with the SDK's own transaction id made at creation.
 */
public class PurchaseInfo {
    private int purchaseType = 1;
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String productId = "";
    private String cpOrderId = "";
    private String cpProductId = "";
    private String tagCurrency = "";
    private String tagMoney = "";
    private String productDesc = "";
    private String remark = "";
    /**
     * Stored as text, unlike purchaseType.
     */
    private String purchaseMode = "1";
    private boolean openLimited;
    private String userId = "";
    private String loginAccount = "";
    /**
     * A random UUID with its dashes removed, 32 hex characters, fixed for the object's life;
     * building a second PurchaseInfo for the same purchase gives a new id.
     */
    private final String transId = UUID.randomUUID().toString().replace("-", "");

    public PurchaseInfo() {
    }

    /**
     * Leaves purchaseMode "1", openLimited false, and userId and loginAccount ""; set those
     * afterwards through their setters.
     */
    public PurchaseInfo(int purchaseType, String roleId, String roleName, String roleLevel, String serverId,
                        String productId, String cpOrderId, String cpProductId, String tagCurrency, String tagMoney,
                        String productDesc, String remark) {
        this.purchaseType = purchaseType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.tagCurrency = tagCurrency;
        this.tagMoney = tagMoney;
        this.productDesc = productDesc;
        this.remark = remark;
    }

    /**
     * A purchase needs at least the product to buy.
     */
    public boolean isVaild() {
        // Null and "" both fail; role, server and price fields are not checked.
        return !TextUtils.isEmpty(productId);
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getRemark() {
        return remark;
    }

    public String getTransId() {
        return transId;
    }

    public String getPurchaseMode() {
        return purchaseMode;
    }

    public void setPurchaseMode(String purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    public boolean isOpenLimited() {
        return openLimited;
    }

    public void setOpenLimited(boolean openLimited) {
        this.openLimited = openLimited;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }
}
