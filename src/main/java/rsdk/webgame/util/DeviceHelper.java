/*
 * Gathers device facts from system settings, Build constants, the telephony and connectivity
 * services, and the package manager. Each method answers independently with a simple default when
 * its source is missing.
 */
package rsdk.webgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts sent to the game servers and to the page.
 */
public class DeviceHelper {

    /**
     * ANDROID_ID, or when the device has none, an id made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID can be null or empty on some devices, which triggers the fallback below.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The fallback id lives in the private "device" preferences. It survives restarts but
            // is lost when app data is cleared.
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // second call in the same process already reads this id back instead of making a
                // new one.
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is an empty string. A device with no network
        // operator can also return an empty name.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Example: a connected Wi-Fi network gives "wifi"; a connected network of any other type,
        // such as cellular or ethernet, gives "mobile"; no active network, or one that is not
        // connected, gives "none".
        return info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure while reading package info returns 0 instead of throwing.
            return 0;
        }
    }
}
