/*
 * Runs on a timer thread 800 ms after type-0 game info with auto-open set, and hands registration
 * and heartbeat start to the main handler through InitRunnable.
 */
package com.cyroza.report.impl;

import com.cyroza.controller.PTController;
import com.cyroza.listener.ResultListener.PageInfo;

import java.util.TimerTask;

class DelayedInitTask extends TimerTask {
    final EventReporter reporter;
    final PageInfo page;

    DelayedInitTask(EventReporter eventReporter, PageInfo pageInfo) {
        this.reporter = eventReporter;
        this.page = pageInfo;
    }

    @Override
    public void run() {
        PTController.getInstance();
        PTController.mainHandler.post(new InitRunnable(this));
    }
}
