/*
 * Reads device locale details: the language of the default Locale, and a country code. The country
 * code comes from the SIM card, then the default Locale, then the resource configuration's locale.
 * When all of them are empty, it falls back to MainActivity.defaultCountryCode.
 */
package rsdk.webgame.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import rsdk.webgame.MainActivity;

/**
 * 设备相关信息的获取
 */

public class GetPackageInfo {

    private static String TAG = "MultiArea-" + GetPackageInfo.class.getSimpleName();

    /**
     * 获取设备语言
     * @return 返回设备语言
     */
    public static String getDeviceLanguage() {
        // Returns the lowercase ISO language code of the default locale, such as "en".
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        Log.d(TAG, "get device language from locale => " + language);
        return locale.getLanguage();
    }

    /**
     * 获取设备所在的地区代码
     * @param context 用来获取设备信息
     * @return 返回国家区域代码（全大写）
     */
    public static String getCountryCode(Context context) {
        Locale locale = Locale.getDefault();
        //var SIMCountryISO 读取SIM卡的国家代码，如cn、us、hk等
        String SIMCountryISO = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SIMCountryISO = telManager.getSimCountryIso();
            Log.d(TAG, "get localDeviceCountryCode from simCard => " + SIMCountryISO);
            // Each fallback runs only while the code found so far is empty; a non-empty SIM code
            // such as "us" skips the locale lookups entirely.
            if (SIMCountryISO.isEmpty() || SIMCountryISO == null) {
                SIMCountryISO = locale.getCountry();
                Log.d(TAG, "get countryCode from locale => " + SIMCountryISO);
                if (SIMCountryISO.isEmpty() || SIMCountryISO == null) {
                    // From Android N the configuration holds a LocaleList, and its first entry is
                    // the user's top preference; older versions expose a single locale field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList localeList = context.getResources().getConfiguration().getLocales();
                        Locale localeNougat = localeList.get(0);
                        SIMCountryISO = localeNougat.getCountry();
                        Log.d(TAG, "get countryCode from android N Resources => " + SIMCountryISO);
                    } else {
                        SIMCountryISO = context.getResources().getConfiguration().locale.getCountry();
                        Log.d(TAG, "get countryCode from Resources => " + SIMCountryISO);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (SIMCountryISO.equals("")) {
            return MainActivity.defaultCountryCode;
        }
        // Codes are upper-cased, so "us" becomes "US".
        return SIMCountryISO.toUpperCase();
    }

}
