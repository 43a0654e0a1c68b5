/*
 * Pairs a custom function's single argument with the parameter type used to pick the plugin
 * method.
 */
package com.peltetra.framework.java;

import org.json.JSONObject;

/**
 * The one argument of a custom function call. Its kind picks the plugin method: a String, an int
 * or a JSONObject parameter.
 */
public class RSDKParam {
    private final Object mValue;
    private final Class<?> mType;

    public RSDKParam(String value) {
        mValue = value;
        mType = String.class;
    }

    public RSDKParam(int value) {
        // The int is boxed to an Integer in mValue, while mType stays int.class so the lookup
        // matches a primitive int parameter.
        mValue = value;
        mType = int.class;
    }

    public RSDKParam(JSONObject value) {
        mValue = value;
        mType = JSONObject.class;
    }

    public Object getValue() {
        return mValue;
    }

    public Class<?> getType() {
        return mType;
    }
}
