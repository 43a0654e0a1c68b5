/*
 * All fields are public strings, even numeric or yes/no values such as level, isPayUser and isNew,
 * and none has a default.
 */
package com.peltetra.framework;

/**
 * Role data handed to the user plugin by RSDKUser.setGameUserInfo.
 */
public class GameUserInfo {
    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    public String logType;
    public String extData;
}
