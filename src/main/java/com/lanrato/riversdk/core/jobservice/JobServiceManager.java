/*
 * Holds the process-wide single-thread executor for the SDK's background jobs behind a static
 * singleton. shutdownNow interrupts the running job and drops the queued ones.
 */
package com.lanrato.riversdk.core.jobservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread of the SDK's background jobs; shutdown stops it when the SDK's activity goes.
 */
public class JobServiceManager {
    private static final JobServiceManager INSTANCE = new JobServiceManager();
    /**
     * One thread, so jobs run one at a time in submission order; the executor is final and never
     * replaced, so once shut down it stays shut for the rest of the process.
     */
    private final ExecutorService jobs = Executors.newSingleThreadExecutor();

    public static JobServiceManager getInstance() {
        return INSTANCE;
    }

    public void shutdown() {
        jobs.shutdownNow();
    }
}
