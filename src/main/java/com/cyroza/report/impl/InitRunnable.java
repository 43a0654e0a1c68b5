package com.cyroza.report.impl;

/**
 * Reports registration and starts the heartbeat on the main thread.
 */
class InitRunnable implements Runnable {
    final DelayedInitTask task;

    InitRunnable(DelayedInitTask delayedInitTask) {
        this.task = delayedInitTask;
    }

    @Override
    public void run() {
        // Registration is requested before the heartbeat starts, in the same order as the
        // immediate path.
        task.reporter.reportRegistration(task.page);
        task.reporter.scheduleHeartbeat(task.page); // Start periodic heartbeat
    }
}
