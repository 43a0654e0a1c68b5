/*
 * Immutable holder of the four identifiers an award share needs. The constructor sets them once
 * and they are read through getters. Nothing is checked, so any of them may be null or empty.
 */
package com.lanrato.riversdk.core.share;

/**
 * What an award share is for: the award (achievement) and the role that earns it.
 */
public class ShareAwardInfo {
    private final String awardId;
    private final String serverId;
    private final String roleId;
    private final String roleName;

    public ShareAwardInfo(String awardId, String serverId, String roleId, String roleName) {
        this.awardId = awardId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getAwardId() {
        return awardId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
