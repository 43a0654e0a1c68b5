/*
 * Writes framework and game events as debug lines through LogFactory loggers whose names combine a
 * prefix with the app's package. The single instance is created eagerly. Until init runs, the
 * logger names carry an empty package.
 */
package analytics;

import android.content.Context;

import payment.stats.LogFactory;

/**
 * Internal event log of the framework (RSDK calls and results) and of the game's events, written
 * to the log with the app's package.
 */
public class DotAnalytics {
    private static final DotAnalytics sInstance = new DotAnalytics();
    private String mPackageName = "";

    public static DotAnalytics getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPackageName = context.getPackageName();
    }

    public void logRsdkEvent(String event, String value) {
        LogFactory.getLogger("DOT " + mPackageName).debug(event + " " + value);
    }

    public void logGameEvent(String key, String value) {
        LogFactory.getLogger("DOT-GAME " + mPackageName).debug(key + " " + value);
    }
}
