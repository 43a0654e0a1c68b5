/*
 * Holds a role's id, name, zone and level for showCustomerService, exposed through getters only.
 */
package com.peltetra.framework.controller.info;

public class CustomerServiceInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneId;
    private String level;

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getLevel() {
        return level;
    }
}
