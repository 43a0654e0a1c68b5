/*
 * Holds the one SDK controller that start() builds from an InitConfig and that getInstance()
 * returns afterwards; getInstance throws until start has run. The constructor copies the app id,
 * key, channel and language from the config, then creates the main-thread handler, the network
 * client, the tracker, the event sink and a SystemInfo snapshot, in that order. start then passes
 * the config to ProgressListener-typed fields and reports the open event, either at once or, in
 * auto-open mode, when SystemInfo's advertising-id thread posts message 1 to the handler. Each
 * open is tracked at once and forwarded to the event sink two seconds later on the main thread.
 */
package com.cyroza.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyroza.listener.EventHub;
import com.cyroza.network.NetworkClientFactory;
import com.cyroza.network.NetworkHelper;
import com.cyroza.platform.InitConfig;
import com.cyroza.report.listener.ProgressListener;
import com.cyroza.report.model.EventTracker;
import com.cyroza.platform2.PlatformManager;
import com.cyroza.tracker.TrackerManager;
import com.cyroza.service.CyroZaService;
import com.cyroza.utils.LogFacade;
import com.cyroza.utils.Logger;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PTController
{
    /**
     * Static, so it keeps the value from the most recently started config and can be read without
     * an instance.
     */
    public static boolean debugMode = false;
    private String appId;

    private String appKey;
    private String channel;
    private String language;
    /**
     * Soft reference: getContext throws once the garbage collector has cleared the referenced
     * Context.
     */
    private SoftReference<Context> contextRef;

    private EventTracker tracker;
    private SystemInfo systemInfo;

    private EventHub eventSink;

    /**
     * Static so SystemInfo's background thread can post to it; each construction replaces it.
     */
    public static Handler mainHandler;

    /**
     * Read by SystemInfo while it is being built; when true, the open report waits for the
     * advertising id instead of being sent from start.
     */
    public static boolean autoOpen = false;

    private PTController(InitConfig config)
    {
        contextRef = new SoftReference<Context>(config.getContext());
        NetworkHelper.configure(config);

        debugMode = config.isDebugMode();
        appId = config.getAppId();
        appKey = config.getAppKey();
        channel = config.getChannel();

        config.resetReferrer();

        // Must be set before SystemInfo is built, since collectInfo and loadAdvertisingId read this
        // static.
        autoOpen = config.isAutoOpen();
        config.prepare();

        Locale _lang = config.getLanguage();
        if (_lang == null)
        {
            // Falls back to the device's current locale when the config names none.
            _lang = config.getContext().getResources().getConfiguration().locale;
        }

        // Keeps only the language code, e.g. a locale of en_US gives "en".
        language = _lang.getLanguage();

        // Runs on the main looper, so posted runnables and messages run on the UI thread. Message
        // 1 comes from SystemInfo.loadAdvertisingId and triggers the deferred open report.
        mainHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Logger.info("------------> msg.what = " + msg.what);
                if (msg.what == 1)
                {
                    getInstance().reportOpen();
                }
            }
        };

        NetworkClientFactory.create();

        new PlatformManager();

        tracker = new EventTracker();
        eventSink = new TrackerManager();
        // Built last because SystemInfo reads autoOpen and, in auto-open mode, posts to
        // mainHandler; both are set above.
        systemInfo = new SystemInfo(config);
    }

    /*
     * Initialise every field whose type is a ProgressListener.
     */
    private void initManagers(InitConfig config)
    {
        // Walks every declared field, static ones included; asSubclass throws ClassCastException
        // for any type not assignable to ProgressListener, primitives such as boolean among them,
        // and that field is skipped.
        for (Field item : PTController.class.getDeclaredFields())
        {
            item.setAccessible(true);
            try
            {
                item.getType().asSubclass(ProgressListener.class);
            }
            catch (ClassCastException e)
            {
                continue;
            }

            try
            {
                // Needs instance to be assigned, so this runs only after the constructor has
                // returned; a null field value raises NullPointerException, which is logged like
                // any other failure without stopping the loop.
                ProgressListener manager = (ProgressListener) item.get(instance);
                manager.onProgress(config);
            }
            catch (Exception e)
            {
                Logger.error("Init Manager Failed : " + item.getName());
                Logger.logException(e);
            }
        }
    }

    private static PTController instance = null;

    public static void start(InitConfig config)
    {
        LogFacade.setSubTag("PTController").info("SDK version : 1.0.19");
        // Each call replaces the previous instance and, through the constructor, the static
        // mainHandler.
        instance = new PTController(config);

        instance.initManagers(config);

        // With autoOpen on, the open is sent later, when mainHandler receives message 1.
        if (!autoOpen)
        {
            instance.reportOpen();
        }

        // The service is started after the open report (or its deferral) is set up, using the new
        // instance's context.
        if (StartupFlags.enabled)
        {
            instance.getContext().startService(new Intent(instance.getContext(), CyroZaService.class));
        }

    }

    public static PTController getInstance()
    {
        // Throws instead of creating an instance lazily, because only start has the InitConfig
        // needed to build one.
        synchronized (PTController.class)
        {
            if (instance == null)
            {
                throw new RuntimeException("Cannot get PTController instance.");
            }

            return instance;
        }
    }

    private String getReferrer()
    {
        Context _context = PTController.getInstance().getContext();
        // Prefers the application context; the referrer is kept in the private preferences file
        // CyroZaReferrer under the key Referrer, and null means none is stored.
        Context _c = _context.getApplicationContext() != null ? _context.getApplicationContext()
                : _context;
        SharedPreferences pref = _c.getSharedPreferences("CyroZaReferrer",
                _context.MODE_PRIVATE);
        return pref.getString("Referrer", null);
    }

    private void clearReferrer()
    {
        SharedPreferences.Editor editor = PTController.getInstance().getContext()
                .getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE).edit();
        editor.remove("Referrer");
        // commit writes synchronously, so the referrer is gone before reportOpen tracks the event.
        editor.commit();
    }

    /*
     * Get App Id.
     */
    public String getAppId()
    {
        Log.d("PTController", "getAppId => " + appId);
        return appId;
    }

    public static void ensureMainHandler()
    {
        // Creates a bare main-looper handler only when none exists; unlike the one the constructor
        // builds, it ignores message 1.
        if (mainHandler == null)
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis)
    {
        // Relies on mainHandler having been set by the constructor or by ensureMainHandler.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void setAppId(String appId)
    {
        Log.d("PTController", "setAppId => " + appId);
        this.appId = appId;
    }

    /*
     * Get App's KEY.
     */
    public String getAppKey()
    {
        return appKey;
    }

    /*
     * Get language description.
     */
    public String getLanguage()
    {
        return language;
    }

    /*
     * Get channel description.
     */
    public String getChannel()
    {
        return channel;
    }

    /*
     * get context .
     */
    public Context getContext()
    {
        // Two separate failures: the reference was never set, or its referent has been cleared.
        if (contextRef == null)
        {
            throw new RuntimeException("ContextReference is null.");
        }
        else if (contextRef.get() == null)
        {
            throw new RuntimeException("Cannot get context from reference.");
        }
        else
        {
            return contextRef.get();
        }
    }

    /*
     * get tracker
     */
    public EventTracker getTracker()
    {
        return tracker;
    }

    /*
     * get system info
     */
    public SystemInfo getSystemInfo()
    {
        return systemInfo;
    }

    /*
     * get event sink
     */
    public EventHub getEventSink()
    {
        return eventSink;
    }

    /*
     * Send Report Open
     */
    public void reportOpen()
    {
        // Starts a fresh log session tagged OPEN before the event is tracked.
        LogFacade.clear();
        LogFacade.generateId("OPEN");
        Map<String, String> _map = null;
        String _referrer = getReferrer();
        // A stored referrer is sent once as android_referrer and then removed, so later opens pass
        // a null map.
        if (_referrer != null)
        {
            _map = new HashMap<String, String>();
            _map.put("android_referrer", _referrer);
            clearReferrer();
        }

        getTracker().track(EventTracker.OPEN, _map);

        // Forwarded to the event sink two seconds after tracking, on the main thread, looking up
        // the instance again when it runs.
        PTController.getInstance().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                PTController.getInstance().getEventSink()
                        .report(new EventHub.ParamsHolder("OPEN"));
            }
        }, 2000);
    }
}
