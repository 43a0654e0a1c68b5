/*
 * Gives the SDK one shared Gson for JSON conversion, both statically and through a singleton. Gson
 * instances can be used from several threads at once, so sharing one is allowed.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the SDK.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private static final Gson GSON = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * @throws com.google.gson.JsonSyntaxException when json is not of the given type
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
