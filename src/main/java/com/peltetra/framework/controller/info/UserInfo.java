/*
 * Result of a successful login, built once from eleven Strings and handed to onLoginSuccess. Apart
 * from bindList, its values can only be read through getters. bindList is a public field outside
 * the constructor and stays null until assigned.
 */
package com.peltetra.framework.controller.info;

/**
 * The logged-in user as the game receives it. userId is the prefixed pid; the token is the uid
 * made from the plain pid.
 */
public class UserInfo {
    /**
     * facebookUserId, pid, thirdUserId and extInfo are stored here but have no getter.
     */
    private String userId;
    private String userType;
    private String facebookUserId;
    private String prefix;
    private String pid;
    private String thirdUserId;
    private String customData;
    private String uid;
    private String rsdkSign;
    private String rsdkLoginTime;
    private String extInfo;
    public String bindList;

    /**
     * All eleven parameters are Strings in a fixed order, so swapped arguments still compile. pid
     * and uid, and prefix and userId, are easy to exchange by mistake.
     */
    public UserInfo(String userId, String userType, String facebookUserId, String prefix, String pid,
            String thirdUserId, String customData, String uid, String rsdkSign, String rsdkLoginTime, String extInfo) {
        this.userId = userId;
        this.userType = userType;
        this.facebookUserId = facebookUserId;
        this.prefix = prefix;
        this.pid = pid;
        this.thirdUserId = thirdUserId;
        this.customData = customData;
        this.uid = uid;
        this.rsdkSign = rsdkSign;
        this.rsdkLoginTime = rsdkLoginTime;
        this.extInfo = extInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getCustomData() {
        return customData;
    }

    public String getToken() {
        return uid;
    }

    public String getRsdkSign() {
        return rsdkSign;
    }

    public String getRsdkLoginTime() {
        return rsdkLoginTime;
    }
}
