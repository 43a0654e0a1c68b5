/*
 * Read-only role data. Getters expose the player's id and name, the zone id and name, the level,
 * the creation time and an event type, all as Strings. No setter or constructor is declared, so
 * the fields start null.
 */
package com.peltetra.framework.controller.info;

/**
 * Role data from the game, as RSDKPlatform.setGameUserInfo reads it.
 */
public class GameUserInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneID;
    private String zoneName;
    private String eventType;
    private String level;
    private String createTime;

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getEventType() {
        return eventType;
    }

    public String getLevel() {
        return level;
    }

    public String getCreateTime() {
        return createTime;
    }
}
