/*
 * Timer task run 5 s after registration: it resets the log id, sends a heartbeat at once, then
 * starts the repeating HeartbeatRunnable cycle on the main handler.
 */
package com.cyroza.report.impl;

import com.cyroza.controller.PTController;
import com.cyroza.listener.ResultListener.PageInfo;
import com.cyroza.utils.LogFacade;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final EventReporter reporter;
    final PageInfo page;

    HeartbeatTask(EventReporter eventReporter, PageInfo pageInfo) {
        this.reporter = eventReporter;
        this.page = pageInfo;
    }

    @Override
    public void run() {
        LogFacade.clear();
        LogFacade.generateId("HEARTBEAT");
        reporter.reportHeartbeat(page);

        // Schedule next heartbeat, in place of the cycle of an earlier task
        PTController.mainHandler.removeCallbacks(EventReporter.heartbeatRunnable);
        // Stored in the static field before posting, so a later HeartbeatTask run can remove this
        // cycle.
        EventReporter.heartbeatRunnable = new HeartbeatRunnable(this);
        PTController.getInstance();
        PTController.mainHandler.postDelayed(EventReporter.heartbeatRunnable, EventReporter.heartbeatIntervalMs);
    }
}
