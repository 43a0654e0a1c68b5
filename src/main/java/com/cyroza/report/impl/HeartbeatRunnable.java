/*
 * Sends one heartbeat, then reposts the shared heartbeatRunnable after heartbeatIntervalMs, so the
 * runnable that HeartbeatTask stored there repeats on the main handler.
 */
package com.cyroza.report.impl;

import com.cyroza.controller.PTController;

class HeartbeatRunnable implements Runnable {
    final HeartbeatTask task;

    HeartbeatRunnable(HeartbeatTask heartbeatTask) {
        this.task = heartbeatTask;
    }

    @Override
    public void run() {
        task.reporter.reportHeartbeat(task.page);
        PTController.getInstance();
        PTController.mainHandler.postDelayed(EventReporter.heartbeatRunnable, EventReporter.heartbeatIntervalMs);
    }
}
