/*
 * Everything goes through one eagerly built instance. Each track call builds a small data map and
 * hands it to withAnalytics, which wraps a platform constant in a CustomEventHandlerImpl with the
 * stored context and the listener list. init must run before any event is tracked, because the
 * context it stores is the one handlers and the public params read. The ignore set, the
 * interceptor list and the game version are set up by callers and then read on every event of
 * their kind.
 */
package com.lanrato.riversdk.core.monitor;

import android.content.Context;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.handler.CustomEventHandlerImpl;
import com.lanrato.riversdk.core.monitor.handler.ICustomEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's data monitor: game events go to AppsFlyer and Adjust, the SDK's own events (clicks,
 * page load errors, purchases, request timings of the watched pages) to Firebase Analytics.
 */
public class RiverDataMonitor {
    public static final String TAG = "RiverDataMonitor";
    /**
     * Built when the class loads, so getInstance never returns null and all monitor state lives in
     * this one object.
     */
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();
    /**
     * Holds fully qualified class names, which trackViewClick compares with
     * page.getClass().getName().
     */
    private final Set<String> ignoredPages = new HashSet<>();
    private final List<TrackNetworkInterceptor> networkInterceptors = new ArrayList<>();
    private final List<ITrackEventListener> trackEventListeners = new ArrayList<>();
    private Context context;
    /**
     * Stays empty until setGameVersion runs. Its value goes into every event's public params and
     * into the game-event log line.
     */
    private String gameVersion = "";

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity. A
        // null argument throws here.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Adds to the ignore set and never replaces it; a name added twice is kept once.
     */
    public void addIgoreUIShowList(Set<String> classNames) {
        ignoredPages.addAll(classNames);
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        // Interceptors are asked in the order they were added.
        networkInterceptors.add(interceptor);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public ICustomEventHandler withAnalytics(IRiverDataAnalytics analytics) {
        // Builds a new handler on each call from the context at that moment, so a handler made
        // before init holds a null context.
        return new CustomEventHandlerImpl(context, analytics, trackEventListeners);
    }

    /**
     * The game's event goes out as eventName with the data {eventKey: eventValue}, e.g.
     * ("af_level_achieved", "af_level", "12").
     */
    public void trackGameEvent(String eventName, String eventKey, String eventValue) {
        LogHelper.i(TAG, "game event", eventName, eventKey, eventValue, "version=" + gameVersion);
        Map<String, Object> data = new HashMap<>();
        // This is a single-entry map, for example {af_level: "12"}, and the same map object is
        // passed to both platforms.
        data.put(eventKey, eventValue);
        withAnalytics(AnalyticsProvider.APPSFLYER).trackEvent(eventName, eventKey, data);
        withAnalytics(AnalyticsProvider.ADJUST).trackEvent(eventName, eventKey, data);
    }

    public void trackSdkEvent(String eventName, Map<String, Object> data) {
        withAnalytics(AnalyticsProvider.FIREBASE).trackEvent(eventName, data);
    }

    /**
     * Clicks on the pages in the ignore list are not tracked.
     */
    public void trackViewClick(Object page, View view) {
        // The check uses the full class name, but the event reports the simple name. For a page of
        // class a.b.LoginActivity, the ignore set needs "a.b.LoginActivity", while the event
        // carries "LoginActivity".
        if (ignoredPages.contains(page.getClass().getName())) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("page", page.getClass().getSimpleName());
        // A view without an id reports an empty string. Otherwise the id's entry name is reported,
        // for example "btn_ok" for R.id.btn_ok.
        data.put("view", view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()));
        trackSdkEvent("view_click", data);
    }

    public void trackWebLoadError(String url, String errorDescription, int errorCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("errorDescription", errorDescription);
        // Stored as an Integer; the Firebase path later writes it as text.
        data.put("errorCode", errorCode);
        trackSdkEvent("web_load_error", data);
    }

    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String channel) {
        Map<String, Object> data = new HashMap<>();
        // Only the product id and the channel are reported, not the rest of the PurchaseInfo.
        data.put("productId", purchaseInfo.getProductId());
        data.put("channel", channel);
        trackSdkEvent("concrete_purchase", data);
    }

    /**
     * Timings are reported only for the URLs that a registered interceptor watches.
     */
    public void trackNetWorkLoadTime(Map<String, Object> timings) {
        LogHelper.d(TAG, "network timing " + timings);
        // A timing map with no "url" entry sends nothing, and neither does any map when no
        // interceptor is registered.
        Object url = timings.get("url");
        for (TrackNetworkInterceptor interceptor : networkInterceptors) {
            // The first interceptor that accepts the URL sends one event and ends the loop, so a
            // URL matched by two interceptors is still reported once. The timings map goes out
            // unchanged.
            if (url != null && interceptor.intercept(url.toString())) {
                trackSdkEvent("network_load_time", timings);
                return;
            }
        }
    }
}
