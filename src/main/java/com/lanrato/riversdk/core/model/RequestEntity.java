/*
 * Copies the fields of a request from a Bundle into a String-to-String map, so every value can be
 * sent as text.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Request fields as text. obtain copies a Bundle, turning each value into a String and null into
 * ""; recycle empties the entity once its request is answered.
 */
public class RequestEntity extends HashMap<String, String> {

    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Values are turned into text one by one: a Bundle holding {"a": 3, "b": null}
                // gives {"a": "3", "b": ""}; a null bundle gives an empty entity.
                entity.put(key, value == null ? "" : String.valueOf(value));
            }
        }
        return entity;
    }

    public void recycle() {
        clear();
    }
}
