package com.cyroza.report.impl;

import com.cyroza.controller.PTController;
import com.cyroza.listener.ResultListener;
import com.cyroza.listener.ResultListener.PageInfo;
import com.cyroza.report.model.EventTracker;
import com.cyroza.utils.LogFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

// Handles event reporting to the platform SDK API
public class EventReporter implements ResultListener {
    // Heartbeat interval = 5 * 60 * 1000 milliseconds = 5 minutes
    public static Long heartbeatIntervalMs = 5 * 60 * 1000L;
    /**
     * Last runnable posted for the repeating heartbeat; every HeartbeatTask run overwrites it.
     */
    public static Runnable heartbeatRunnable;

    @Override
    public void reportEvent(int eventType, PageInfo pageInfo) {
        // Only event types 11 and 12 are handled; any other type is silently ignored.
        switch (eventType) {
            case 11: // Tutorial step reached
                LogFacade.clear();
                LogFacade.generateId("TUTORIAL");
                reportTutorialStep(pageInfo);
                break;
            case 12: // Session status report
                reportHeartbeat(pageInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void setGameInfo(int type, PageInfo pageInfo) {
        // The log is reset for every type, even ones that report nothing.
        LogFacade.clear();
        LogFacade.generateId("SET_GAME_INFO");
        // Only type 0 leads to registration and heartbeat; other types just reset the log
        // id.
        if (type == 0) {
            if (PTController.autoOpen) {
                // Schedule delayed registration on the main thread
                Timer timer = new Timer();
                // Each call creates a new Timer with its own thread, which fires once after 800
                // ms.
                timer.schedule(new DelayedInitTask(this, pageInfo), 800L);
            } else {
                // Report registration immediately
                reportRegistration(pageInfo);
                // The heartbeat is scheduled only after registration has been requested.
                scheduleHeartbeat(pageInfo);
            }
        }
    }

    /** Report new user account registration to the platform. */
    final void reportRegistration(PageInfo pageInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", PTController.getInstance().getAppId());
        params.put("udid", PTController.getInstance().getSystemInfo().udid);
        params.put("user_id", pageInfo.userId);
        params.put("game_user_id", pageInfo.gameUserId);
        params.put("game_server_id", pageInfo.serverId);
        params.put("regist_time", pageInfo.registTime);
        params.put("lang", PTController.getInstance().getLanguage());
        PTController.getInstance().getTracker().track(EventTracker.SET_GAME_INFO, params);
    }

    /** Start periodic heartbeat reporting after a short delay. */
    final void scheduleHeartbeat(PageInfo pageInfo) {
        Timer timer = new Timer();
        // The first heartbeat fires 5000 ms later, then repeats every heartbeatIntervalMs on the
        // main handler.
        timer.schedule(new HeartbeatTask(this, pageInfo), 5000L);
    }

    /** Report the current session status to the platform. */
    final void reportHeartbeat(PageInfo pageInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", pageInfo.gameUserId);
        params.put("channel", PTController.getInstance().getAppId());
        params.put("zid", pageInfo.serverId);
        // Whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        params.put("udid", PTController.getInstance().getSystemInfo().udid);
        PTController.getInstance().getTracker().track(EventTracker.HEARTBEAT, params);
    }

    /** Report a tutorial step completion to the platform. */
    private void reportTutorialStep(PageInfo pageInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", pageInfo.gameUserId);
        params.put("channel", PTController.getInstance().getAppId());
        params.put("step", pageInfo.step);
        params.put("zid", pageInfo.serverId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        PTController.getInstance().getTracker().track(EventTracker.TUTORIAL, params);
    }
}
