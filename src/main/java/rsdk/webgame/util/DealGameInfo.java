/*
 * Reads and writes small values in the app's private SharedPreferences. A debug flag is kept under
 * "debug_enable" in the "game_data" file. String values are stored by key in a preference file
 * whose name the caller passes. Every write goes through commit, so the value is on disk before
 * the method returns, and the boolean that commit returns is not checked.
 */
package rsdk.webgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 各种游戏信息处理
 */

public class DealGameInfo {

    private static String TAG = "MultiArea-" + DealGameInfo.class.getSimpleName();

    private Context context;

    public DealGameInfo(Context context) {
        this.context = context;
    }

    public void enableDebug() {
        SharedPreferences settings = context.getSharedPreferences("game_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("debug_enable", true);
        editor.commit();
    }

    public void disableDebug() {
        SharedPreferences settings = context.getSharedPreferences("game_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("debug_enable", false);
        editor.commit();
    }

    /**
     * 是否开启debug,true为开启，false为关闭
     * @return debug的返回值
     */
    public boolean isDebugEnabled() {
        SharedPreferences settings = context.getSharedPreferences("game_data", Context.MODE_PRIVATE);
        // A flag that was never written reads as false, so debug stays off until enableDebug runs.
        boolean debug_enable = settings.getBoolean("debug_enable", false);
        return debug_enable;
    }

    /**
     * Writes four keys to the same named file with one commit each; the commonSupAppId value is
     * stored under the key "areaCommonSupAppId".
     */
    public void saveCompleteGameInfo(String perfenceName, String commonSupAppId, String deviceCountryCode, String deviceLanguage, String area) {
        Log.d(TAG, "saveCompleteGameInfo invoked!" +
                "perfenceName is => " + perfenceName);
        saveGameInfo(perfenceName, "areaCommonSupAppId", commonSupAppId);
        saveGameInfo(perfenceName, "deviceCountryCode", deviceCountryCode);
        saveGameInfo(perfenceName, "deviceLanguage", deviceLanguage);
        saveGameInfo(perfenceName, "area", area);
    }

    /**
     * Each call opens its own editor and commits alone, so if a later write in
     * saveCompleteGameInfo fails, the earlier keys stay stored.
     */
    public void saveGameInfo(String perfenceName, String key, String value){
        Log.d(TAG, "saveGameInfo invoked!");
        SharedPreferences settings = context.getSharedPreferences(perfenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
        Log.d(TAG, "saveGameInfo succeed!" +
                "---key:" + key +
                "---value:" + value);
    }


    public String getGameInfo(String perfenceName, String key){
        SharedPreferences settings = context.getSharedPreferences(perfenceName, Context.MODE_PRIVATE);
        // A missing key comes back as the empty string, not null.
        String value = settings.getString(key, "");
        Log.d(TAG, "getGameInfo succeed!" +
                "---key:" + key +
                "---value:" + value);
        return value;
    }
}
