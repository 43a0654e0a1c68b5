/*
 * Gson model of the condition-event config. It holds an on/off switch, lists of single and multi
 * conditions and a dollar event, read from the JSON keys "isWork", "single", "multi" and "dollar".
 * RemoteConfigManager parses it, caches it and persists the raw JSON; it reads only the switch and
 * the single list.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConditionEvent implements Serializable {

    //总开关
    @SerializedName("isWork")
    private String isWork="1";

    public String getIsWork() {
        return isWork;
    }

    public void setIsWork(String isWork) {
        this.isWork = isWork;
    }

    @SerializedName("single")
    private List<SingleCondition> singleConditions;

    public List<SingleCondition> getSingleConditions() {
        return singleConditions;
    }

    public void setSingleConditions(List<SingleCondition> singleConditions) {
        this.singleConditions = singleConditions;
    }

    @SerializedName("multi")
    private List<MultiCondition> multiConditions;

    public List<MultiCondition> getMultiConditions() {
        return multiConditions;
    }

    public void setMultiConditions(List<MultiCondition> multiConditions) {
        this.multiConditions = multiConditions;
    }

    @SerializedName("dollar")
    private DollarEvent dollarEvent;

    public DollarEvent getDollarEvent() {
        return dollarEvent;
    }

    public void setDollarEvent(DollarEvent dollarEvent) {
        this.dollarEvent = dollarEvent;
    }
}
