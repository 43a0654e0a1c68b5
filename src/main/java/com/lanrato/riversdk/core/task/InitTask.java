/*
 * Base for a named start-up step: subclasses put their work in execute, and run only calls it, so
 * a task can be passed to a thread or executor. Sorting uses the order number alone, lower numbers
 * first.
 */
package com.lanrato.riversdk.core.task;

/**
 * One step of the SDK's start, run by SdkDelegate in the order of its order number, either on
 * the main thread or on a thread of its own at the given priority.
 */
public abstract class InitTask implements Runnable, Comparable<InitTask> {
    private final String name;
    private final int order;
    private final boolean runOnMainThread;
    /**
     * Starts at normal priority and can be changed after construction.
     */
    private int threadPriority = Thread.NORM_PRIORITY;

    public InitTask(String name, int order, boolean runOnMainThread) {
        this.name = name;
        this.order = order;
        this.runOnMainThread = runOnMainThread;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }

    public String getName() {
        return name;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    @Override
    public int compareTo(InitTask other) {
        // Integer.compare cannot overflow the way subtraction can, for example with MIN_VALUE
        // against 1. Tasks with the same number compare equal, so their relative order is left to
        // the sort.
        return Integer.compare(order, other.order);
    }
}
