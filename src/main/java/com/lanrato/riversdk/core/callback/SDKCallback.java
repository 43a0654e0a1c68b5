/*
 * Defines the callback for requests that end in a status code and string parameters; the abstract
 * override forces every subclass to implement onResult.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

public abstract class SDKCallback extends ResultCallback {

    @Override
    public abstract void onResult(int statusCode, Map<String, String> params);
}
