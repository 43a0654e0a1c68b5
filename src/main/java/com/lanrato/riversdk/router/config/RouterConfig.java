/*
 * Process-wide singleton holding the router's executor; the instance is created eagerly, but the
 * pool stays null until setThreadPool is called.
 */
package com.lanrato.riversdk.router.config;

import java.util.concurrent.ExecutorService;

/**
 * Settings of the router, set when the SDK starts.
 */
public class RouterConfig {
    private static final RouterConfig INSTANCE = new RouterConfig();
    private ExecutorService threadPool;

    public static RouterConfig getInstance() {
        return INSTANCE;
    }

    public void setThreadPool(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
