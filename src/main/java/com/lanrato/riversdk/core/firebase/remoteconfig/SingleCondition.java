/*
 * Read-only holder of one condition's event name, report name and repeat flag as text; the class
 * has no setters or constructor, so all three stay null until something outside these methods
 * fills them.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.io.Serializable;

/**
 * One single-condition event of the Remote Config condition JSON: when the Remote Config boolean
 * eventName is on, reportName is reported; repeat "1" reports it on every check.
 */
public class SingleCondition implements Serializable {
    private String eventName;
    private String reportName;
    private String repeat;

    public String getEventName() {
        return eventName;
    }

    public String getReportName() {
        return reportName;
    }

    public String getRepeat() {
        return repeat;
    }
}
