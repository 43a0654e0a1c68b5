/*
 * Maps event names to ad-platform event tokens read from the asset event_types.json and sends
 * events through AdPlatformManager to the AdjustProvider SDK. init must run before any track call.
 * It keeps the application context, starts loading the table on TaskExecutor and creates a
 * HandlerThread whose Handler runs track requests one after another. Lookups load the table on
 * demand if it is still empty, and the lock keeps the background load and the on-demand load from
 * both filling it.
 */
package com.lanrato.riversdk.core.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustEventManager {
    public final static String TAG = "AdjustEventManager";
    public final static String EVENT_TYPES_FILE = "event_types.json";
    public final static String KEY_EVENTS = "events";
    public final static String KEY_NAME = "name";
    public final static String KEY_TOKEN = "token";

    //对于app  处理的逻辑事件  使用上报sdk_event
    //对于游戏  处理的业务相关事件 使用上报 game_event
    public final static String SDK_EVENT = "sdk_event";
    public final static String GAME_EVENT = "game_event";

    /**
     * Guards loading of eventTokens; the background load and getEventToken both take it.
     */
    private Object lock = new Object();

    /**
     * Event name to token, filled once per successful load. A later entry with the same name
     * overwrites an earlier one.
     */
    private final Map<String, String> eventTokens = new HashMap<>();

    private static volatile AdjustEventManager instance;

    private Context appContext;

    private HandlerThread handlerThread;
    private Handler handler;

    private AdjustEventManager(){}

    private void loadEventTypesAsync(final Context context){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadEventTypes(context);
            }
        });
    }

    private void loadEventTypes(Context context){
        synchronized (lock) {
            // Loads only while the map is empty. If the file is missing or yields no entries,
            // every later lookup tries again.
            if (eventTokens.keySet().isEmpty()) {
                //读取assets目录下，event_types.json文件.该文件相当于一个映射表，主要有两个key字段：
                //name,token
                String eventTypesJson = FileUtils.readAssetFile(EVENT_TYPES_FILE, context);
                if (!TextUtils.isEmpty(eventTypesJson)) {
                    try {
                        JSONObject rootObj = new JSONObject(eventTypesJson);
                        //has event_types
                        JSONArray eventTypeList = rootObj.getJSONArray(KEY_EVENTS);
                        JSONObject object;
                        String name;
                        String token;
                        // Example: {"events":[{"name":"game_event","token":"t1"}]} maps game_event
                        // to t1. A missing events array throws JSONException, which is caught and
                        // leaves whatever was loaded so far.
                        for (int i = 0; i < eventTypeList.length(); i++) {
                            object = eventTypeList.getJSONObject(i);
                            name = object.optString(KEY_NAME);
                            token = object.optString(KEY_TOKEN);
                            // Entries with an empty name are dropped. An empty token is still
                            // stored, and callers treat it as missing.
                            if (!TextUtils.isEmpty(name)) {
                                eventTokens.put(name, token);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static AdjustEventManager getInstance() {
        if (instance == null) {
            synchronized (AdjustEventManager.class) {
                if (instance == null) {
                    instance = new AdjustEventManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Must be called before trackSdkEvent or trackGameEvent, which post to the handler created
        // below.
        appContext = context.getApplicationContext();
        loadEventTypesAsync(appContext);
        // One dedicated thread keeps events in submission order and off the caller's thread.
        handlerThread = new HandlerThread("track-adjust-event-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public String getEventToken(String eventName){
        // Empty names return null without touching the table.
        if(TextUtils.isEmpty(eventName)){
            return null;
        }
        synchronized (lock){
            //如果还没读取到
            if(eventTokens.isEmpty()){
                // Falls back to a synchronous load on the calling thread. loadEventTypes takes the
                // same lock again, which Java monitors allow.
                loadEventTypes(appContext);
            }
        }
        String token = eventTokens.get(eventName);
        LogHelper.i(TAG, "getTransformedEventName token="+token);
        return token;
    }

    public void trackSdkEvent(final String eventName, final Map<String, Object> data) {
        trackSdkEvent(eventName, data, null);
    }

    public void trackSdkEvent(final String eventName, final Map<String, Object> data, final EventTrackCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Looks up the token for the sdk_event entry and sends the data under it.
                String token = getEventToken(SDK_EVENT);
                if (!TextUtils.isEmpty(token)) {
                    AdPlatformManager.getInstance().trackEvent(AdjustProvider.class, token, data, callback);
                } else {
                    LogHelper.e(TAG, "sdk_event token has not been config on the adjust platform! ");
                }
            }
        });
    }

    public void trackGameEvent(final String eventName, final String originalEventName, final Map<String, Object> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Tries originalEventName first, then game_event. With only game_event mapped to
                // t1, any unmatched name is sent as t1.
                String token = getEventToken(originalEventName);
                if (TextUtils.isEmpty(token)) {
                    //未匹配时使用 game_event
                    token = getEventToken(GAME_EVENT);
                }
                //假设adjust后台有配置对已应的映射关系
                if (!TextUtils.isEmpty(token)) {
                    AdPlatformManager.getInstance().trackEvent(AdjustProvider.class, token, data);
                } else {
                    // Logged when neither name has a token, so nothing is sent.
                    LogHelper.e(TAG, String.format("%s or %s could not macth any adjust event token",
                            originalEventName, GAME_EVENT));
                }
            }
        });

    }

}
