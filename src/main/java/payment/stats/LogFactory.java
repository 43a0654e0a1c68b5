/*
 * Writes logcat lines through Logger objects that hold only a name. The tag is read from static
 * state at every call, so setSubTag and clear affect loggers created earlier as well. Example:
 * after setSubTag("PAY"), getLogger("TIPS").warn("x") logs tag RSDK-PAY with message "TIPS: x";
 * after clear() the tag is RSDK.
 */
package payment.stats;

import android.util.Log;

/**
 * The framework's logging facade: logcat lines tagged "<tag>-<subTag>", each starting with the
 * logger's name. The sub-tag names the flow in progress (INIT, USER, PAY) until clear().
 */
public class LogFactory {
    private static String sTag = "RSDK";
    private static String sSubTag = "";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setSubTag(String subTag) {
        sSubTag = subTag;
    }

    public static void clear() {
        sSubTag = "";
    }

    /**
     * A new Logger on every call. Loggers carry no state besides their name, so creating them
     * freely changes nothing.
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static class Logger {
        private final String mName;

        Logger(String name) {
            mName = name;
        }

        private String tag() {
            // Example: tag "RSDK" with sub-tag "USER" gives "RSDK-USER"; an empty sub-tag gives
            // plain "RSDK".
            return sSubTag.isEmpty() ? sTag : sTag + "-" + sSubTag;
        }

        public void debug(String msg) {
            Log.d(tag(), mName + ": " + msg);
        }

        /**
         * Writes the JSON text unformatted, at debug level, the same as debug().
         */
        public void json(String json) {
            Log.d(tag(), mName + ": " + json);
        }

        public void warn(String msg) {
            Log.w(tag(), mName + ": " + msg);
        }

        public void error(String msg) {
            Log.e(tag(), mName + ": " + msg);
        }

        public void error(String msg, Throwable e) {
            Log.e(tag(), mName + ": " + msg, e);
        }
    }
}
