package com.lanrato.riversdk.core.monitor;

import android.content.Context;
import android.view.View;

import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.dataprocess.AdjustDataProcessor;
import com.lanrato.riversdk.core.monitor.handler.CustomEventHandlerImpl;
import com.lanrato.riversdk.core.monitor.handler.EmptyCustomEventHandler;
import com.lanrato.riversdk.core.monitor.handler.ICustomEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;
import com.lanrato.riversdk.core.tracking.AdjustEventManager;
import com.lanrato.riversdk.net.okhttp.plus.d.ConnectTimingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's data monitor: game events go to AppsFlyer and Adjust, the SDK's own events (clicks,
 * load errors, load times) to Adjust's sdk_event. Nothing is tracked before init.
 */
public class RiverDataMonitor {
    public static final String TAG = "RiverDataMonitor";

    private static volatile RiverDataMonitor instance;

    private Context context;
    private String gameVersion;
    private final Set<String> ignoreUIShowList = new CopyOnWriteArraySet<>();
    private final List<TrackNetworkInterceptor> networkInterceptors = new CopyOnWriteArrayList<>();
    private final List<ITrackEventListener> trackEventListeners = new CopyOnWriteArrayList<>();

    private RiverDataMonitor() {
    }

    public static RiverDataMonitor getInstance() {
        if (instance == null) {
            synchronized (RiverDataMonitor.class) {
                if (instance == null) {
                    instance = new RiverDataMonitor();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        AdjustEventManager.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * Class names of views whose clicks are not tracked.
     */
    public void addIgoreUIShowList(Set<String> classNames) {
        ignoreUIShowList.addAll(classNames);
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    public ICustomEventHandler withAnalytics(AnalyticsProvider provider) {
        if (context == null) {
            return new EmptyCustomEventHandler();
        }
        return new CustomEventHandlerImpl(context, provider, trackEventListeners);
    }

    /**
     * For example ("af_level_achieved", "af_level", "10") sends af_level_achieved with af_level.
     */
    public void trackGameEvent(String eventName, String eventKey, String eventValue) {
        Map<String, Object> data = new HashMap<>();
        data.put(eventKey, eventValue);
        withAnalytics(AnalyticsProvider.APPSFLYER).trackEvent(eventName, eventKey, data);
        withAnalytics(AnalyticsProvider.ADJUST).trackEvent(eventName, eventKey, data);
    }

    public void trackViewClick(Object page, View view) {
        if (ignoreUIShowList.contains(page.getClass().getName())) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("page", page.getClass().getName());
        data.put("view", view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()));
        trackSdkEvent("view_click", data);
    }

    public void trackWebLoadError(String url, String description, int code) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("description", description);
        data.put("code", code);
        trackSdkEvent("web_load_error", data);
    }

    /**
     * Only requests that an interceptor picks are reported.
     */
    public void trackNetWorkLoadTime(Map<String, Object> timings) {
        Object url = timings.get(ConnectTimingListener.TimingKeys.URL_KEY);
        for (TrackNetworkInterceptor interceptor : networkInterceptors) {
            if (url != null && interceptor.intercept(url.toString())) {
                trackSdkEvent("network_load_time", timings);
                return;
            }
        }
    }

    public void trackSdkEvent(String eventName, Map<String, Object> data) {
        if (context == null) {
            return;
        }
        Map<String, Object> processed = new AdjustDataProcessor(true)
                .process(AdjustEventManager.SDK_EVENT, eventName, new HashMap<>(data));
        AdjustEventManager.getInstance().trackSdkEvent(eventName, processed);
    }
}
