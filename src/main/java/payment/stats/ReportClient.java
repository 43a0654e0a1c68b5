/*
 * Stores the app key at init and writes each report as JSON to the log, under a logger named with
 * that key.
 */
package payment.stats;

import android.content.Context;

/**
 * Debug-mode report of each API the game calls, written to the log under the app key.
 */
public class ReportClient {
    private static String sAppKey = "";

    public static void init(Context context, String appKey, String appSecret, String privateKey) {
        sAppKey = appKey;
    }

    public static void report(ReportEntry entry) {
        // Written at debug level through Logger.json, under whatever LogFactory tag is current.
        LogFactory.getLogger("REPORT " + sAppKey).json(entry.toString());
    }
}
