/*
 * Holds the seven role values shown by the float window, each starting as "" when the empty
 * constructor is used.
 */
package com.lanrato.riversdk.core.model;

/**
 * The role shown by the float window.
 */
public class FloatViewModel {
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vipLevel = "";
    private String diamond = "";
    private String castleLevel = "";

    /**
     * Leaves every field as "", so the float window can be given an all-empty role.
     */
    public FloatViewModel() {
    }

    public FloatViewModel(String serverId, String roleId, String roleName, String roleLevel, String vipLevel,
                          String diamond, String castleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamond = diamond;
        this.castleLevel = castleLevel;
    }
}
