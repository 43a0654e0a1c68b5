/*
 * Turns an event into a flat map with eventType, eventName and eventValue entries, plus whatever
 * TrackEventUtil.addUserParams adds, for the Adjust channel. The three-argument form serializes
 * the event values to a JSON string, while the two-argument form copies an already prepared name
 * and value out of a map.
 */
package com.lanrato.riversdk.core.monitor.dataprocess;

import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Adjust 数据统计数据格式转换类
 */

public class AdjustDataProcessor extends DefaultDataProcessor {
    public static final String EVENTNAME = "eventName";
    public static final String EVENTTYPE = "eventType";
    public static final String EVENTVALUE = "eventValue";

    public AdjustDataProcessor(boolean needPublicParams) {
        super(needPublicParams);
    }

    @Override
    public Map<String, Object> process(String eventType, String eventName, Map<String, Object> eventValue) {
        Map<String, Object> resultMap = new HashMap<>();
        // User params go in first, so the three fixed keys put afterwards win on any key clash.
        TrackEventUtil.addUserParams(resultMap);


        if (needPublicParams) {
            // Applied to eventValue before serialization, so whatever it adds ends up inside the
            // JSON string rather than as entries of resultMap.
            TrackEventUtil.addPublicParams(eventValue);
        }

        resultMap.put(EVENTTYPE, eventType);
        resultMap.put(EVENTNAME, eventName);
        resultMap.put(EVENTVALUE, JsonHelper.getInstance().toJson(eventValue));
        return resultMap;
    }

    @Override
    public Map<String, Object> process(String eventType, Map<String, Object> eventData) {
        Map<String, Object> resultMap = new HashMap<>();
        TrackEventUtil.addUserParams(resultMap);
        try {
            // Both entries are cast to String: a missing key gives null, and a non-String value
            // throws, is caught below and leaves resultMap holding only the user params.
            String eventName = (String) eventData.get(EVENTNAME);
            String eventValue = (String) eventData.get(EVENTVALUE);
            resultMap.put(EVENTTYPE, eventType);
            resultMap.put(EVENTNAME, eventName);
            resultMap.put(EVENTVALUE, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

}
