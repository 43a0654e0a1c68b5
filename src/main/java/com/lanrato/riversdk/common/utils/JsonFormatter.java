/*
 * Converts JSON for the SDK's own use. toMap flattens the top level of an object to strings, and
 * format pretty-prints text for logs. Neither throws: a null object gives an empty map, and
 * unparsable text comes back unchanged.
 */
package com.lanrato.riversdk.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonFormatter {

    /**
     * Top-level entries as text; nested objects and arrays keep their JSON text.
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives the text of any value; for example, a number 3 becomes "3".
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * Indented JSON for logs; text that is not JSON comes back as it is.
     */
    public static String format(String json) {
        try {
            String trimmed = json.trim();
            // A leading "[" selects array parsing, and anything else is tried as an object;
            // toString(2) indents by two spaces.
            return trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
