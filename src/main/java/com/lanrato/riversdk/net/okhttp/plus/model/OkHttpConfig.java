/*
 * Holds mutable HTTP client settings: retry and caching both start disabled and the timeout starts
 * at 30, each changed through a plain setter.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

public class OkHttpConfig {
    public static final int DEFAULT_TIMEOUT = 30;

    //默认不重试
    private boolean retryEnabled = false;
    //默认不缓存
    private boolean cacheEnabled = false;
    //默认超时时间为30
    private int timeout = DEFAULT_TIMEOUT;

    public boolean getRetryEnabled() {
        return retryEnabled;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * The value is stored unchecked, so a zero or negative timeout is kept as given.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
