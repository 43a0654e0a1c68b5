/*
 * Base of each per-type plugin registry. RSDK adds plugin instances under their ids, and callers
 * reach them by id through reflection. Plugins report back either through onResult, which goes to
 * the one listener of the type, or through onCustomFunctionResult, which goes to a one-shot
 * listener waiting under pluginId + methodName. Each subclass instance keeps its own maps.
 */
package com.peltetra.framework.java;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import payment.stats.LogFactory;

/**
 * The loaded plugins of one type, keyed by their configured id, with the type's result listener.
 * Custom functions are called by name through reflection; the RSDKParam kind picks the overload.
 * An asynchronous call waits for its result under the key pluginId + method.
 */
abstract class PluginSet {
    /**
     * LinkedHashMap keeps insertion order, which firstPluginId relies on. Re-adding an id replaces
     * the plugin but keeps its original position.
     */
    private final LinkedHashMap<String, Object> mPlugins = new LinkedHashMap<String, Object>();
    /**
     * Holds one waiting listener per key. A second call with the same plugin and method replaces
     * the first listener, which is then never called.
     */
    private final HashMap<String, RSDKCustomFunctionListener> mCustomListeners = new HashMap<String, RSDKCustomFunctionListener>();
    private RSDKListener mListener;

    void add(String pluginId, Object plugin) {
        mPlugins.put(pluginId, plugin);
    }

    /**
     * The type's result listener survives release. Only the plugins and the waiting custom
     * listeners are dropped.
     */
    void release() {
        mPlugins.clear();
        mCustomListeners.clear();
    }

    Object getPlugin(String pluginId) {
        // A null id counts as a miss without a map lookup. Any miss is logged and returns null.
        Object plugin = pluginId == null ? null : mPlugins.get(pluginId);
        if (plugin == null) {
            LogFactory.getLogger("PLUGIN").warn("no plugin " + pluginId + " in " + getClass().getSimpleName());
        }
        return plugin;
    }

    /**
     * A call without a plugin id goes to the first plugin of the type.
     */
    String firstPluginId() {
        // Example: plugins added as "a" and then "b" give "a". An empty set gives null.
        return mPlugins.isEmpty() ? null : mPlugins.keySet().iterator().next();
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<String>(mPlugins.keySet());
    }

    public void setListener(RSDKListener listener) {
        mListener = listener;
    }

    public void onResult(int code, String msg) {
        if (mListener != null) {
            mListener.onCallBack(code, msg);
        }
    }

    public void onCustomFunctionResult(String key, String msg) {
        // remove makes delivery one-shot. A second result for the same key finds no listener and
        // is only logged.
        RSDKCustomFunctionListener listener = mCustomListeners.remove(key);
        if (listener == null) {
            LogFactory.getLogger("PLUGIN").warn("no listener waits for " + key);
        } else {
            listener.onCallBack(msg);
        }
    }

    public boolean isFunctionSupported(String pluginId, String methodName) {
        Object plugin = mPlugins.get(pluginId);
        if (plugin != null) {
            // Matches any public method by name alone, inherited ones included and whatever its
            // parameters. An unknown plugin id gives false without logging.
            for (Method method : plugin.getClass().getMethods()) {
                if (method.getName().equals(methodName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void callFunction(String pluginId, String methodName) {
        invoke(pluginId, methodName, null);
    }

    public void callFunction(String pluginId, String methodName, RSDKParam param) {
        invoke(pluginId, methodName, param);
    }

    public String callStringFunction(String pluginId, String methodName) {
        return callStringFunction(pluginId, methodName, (RSDKParam) null);
    }

    public String callStringFunction(String pluginId, String methodName, RSDKParam param) {
        Object ret = invoke(pluginId, methodName, param);
        // A void method or a failed call gives null, which is returned as "" rather than null.
        return ret == null ? "" : String.valueOf(ret);
    }

    public void callStringFunction(String pluginId, String methodName, RSDKCustomFunctionListener listener) {
        callStringFunction(pluginId, methodName, listener, null);
    }

    /**
     * A method that returns a value answers at once; a void one answers later through its
     * wrapper's onCustomFunctionResult with the key pluginId + methodName.
     */
    public void callStringFunction(String pluginId, String methodName, RSDKCustomFunctionListener listener, RSDKParam param) {
        // The listener is registered before the call, so a plugin that answers through its wrapper
        // during the call still finds it. Example: pluginId "p1" and method "login" wait under
        // "p1login".
        mCustomListeners.put(pluginId + methodName, listener);
        Object ret = invoke(pluginId, methodName, param);
        // A non-null return delivers at once and removes the listener. A null return leaves it
        // waiting for the plugin's own callback.
        if (ret != null) {
            onCustomFunctionResult(pluginId + methodName, String.valueOf(ret));
        }
    }

    /**
     * Calls methodName(param) on the plugin. A JSONObject or int param falls back to the
     * method's String overload with the param's text. A missing plugin or method is logged and
     * gives null.
     */
    private Object invoke(String pluginId, String methodName, RSDKParam param) {
        Object plugin = getPlugin(pluginId);
        if (plugin == null) {
            return null;
        }
        try {
            if (param == null) {
                // Without a param, only a public method with no arguments matches.
                return plugin.getClass().getMethod(methodName).invoke(plugin);
            }
            Object value = param.getValue();
            Method method;
            try {
                // getMethod matches param.getType() exactly, not by assignability.
                method = plugin.getClass().getMethod(methodName, param.getType());
            } catch (NoSuchMethodException e) {
                // A String param has no further fallback, so its miss goes straight to the outer
                // catch and is logged.
                if (param.getType() == String.class) {
                    throw e;
                }
                method = plugin.getClass().getMethod(methodName, String.class);
                // Example: a value of 5 with no matching overload calls methodName("5").
                value = String.valueOf(value);
            }
            return method.invoke(plugin, value);
        } catch (NoSuchMethodException e) {
            LogFactory.getLogger("PLUGIN").warn(pluginId + " has no " + methodName);
        } catch (Exception e) {
            LogFactory.getLogger("PLUGIN").error(pluginId + "." + methodName + " failed", e);
        }
        return null;
    }

    /**
     * Plugins take Hashtables, which refuse nulls: null keys and values are left out.
     */
    static Hashtable<String, String> toHashtable(Map<String, String> map) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Example: {a=1, b=null} gives {a=1}.
            if (entry.getKey() != null && entry.getValue() != null) {
                table.put(entry.getKey(), entry.getValue());
            }
        }
        return table;
    }
}
