/*
 * Packs an event for the AppsFlyer channel as a one-entry map whose key is the event name and
 * whose value is the JSON of the event values, with public parameters added first when requested.
 */
package com.lanrato.riversdk.core.monitor.dataprocess;

import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 数据统计数据格式转换类
 */

public class AppsFlyerDataProcessor extends DefaultDataProcessor{

    public AppsFlyerDataProcessor(boolean needPublicParams) {
        super(needPublicParams);
    }

    @Override
    public Map<String, Object> process(String eventType, String eventName, Map<String, Object> eventValue) {
        if (needPublicParams) {
            TrackEventUtil.addPublicParams(eventValue);
        }

        String eventValueJson = JsonHelper.getInstance().toJson(eventValue);

        Map<String, Object> resultMap = new HashMap<>();
        // No user params are added here, unlike the Adjust form; for example name "login" with
        // values {a=1} yields {login=<JSON of {a=1}>}.
        resultMap.put(eventName, eventValueJson);
        return  resultMap;
    }
}
