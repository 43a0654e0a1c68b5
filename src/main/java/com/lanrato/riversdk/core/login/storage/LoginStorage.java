/*
 * Reads and clears the launch's login in a private SharedPreferences file and keeps the
 * attribution id in the same file. All writes use apply, so they return at once and reach the disk
 * in the background.
 */
package com.lanrato.riversdk.core.login.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The stored login of this launch (user id and token) and the attribution id ("apps"). The login
 * is cleared when the SDK's activity goes; a channel's account store keeps what outlives it.
 */
public class LoginStorage {
    protected static final String SP_NAME = "RIVERSDK_LOGIN_SP_STORAGE";
    protected static final String KEY_LOGIN_UID = "PREF_LOGIN_UID";
    protected static final String KEY_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";
    private static final String KEY_APPS = "PREF_APPS";

    protected SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoginSaved(Context context) {
        // A login counts as saved when the uid entry holds non-empty text; the token is not
        // checked.
        return !TextUtils.isEmpty(getPrefs(context).getString(KEY_LOGIN_UID, ""));
    }

    public void clearLogin(Context context) {
        // Removes the uid and token in one edit; the apps value stays, so attribution survives a
        // logout.
        getPrefs(context).edit().remove(KEY_LOGIN_UID).remove(KEY_LOGIN_TOKEN).apply();
    }

    public void saveApps(Context context, String apps) {
        getPrefs(context).edit().putString(KEY_APPS, apps).apply();
    }

    public String getApps(Context context) {
        // Returns "" when no apps value was ever saved.
        return getPrefs(context).getString(KEY_APPS, "");
    }
}
