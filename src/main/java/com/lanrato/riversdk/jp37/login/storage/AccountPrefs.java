/*
 * Keeps the jp37 account data in its own SharedPreferences file, apart from the login uid and
 * token that the LoginStorage base stores through getPrefs. Reads go through get, which returns ""
 * for a missing key. Writes use apply, which updates the in-memory values at once and writes to
 * disk in the background. Bind state arrives from a server answer in saveUserInfo and is read back
 * by the per-SNS getters. After each such save the BindStatusCache is reset so that it reloads.
 * clearAll wipes both this file and the base storage.
 */
package com.lanrato.riversdk.jp37.login.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.storage.LoginStorage;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.jp37.model.BindStatusCache;
import com.lanrato.riversdk.jp37.model.PrefKeys;

import org.json.JSONObject;

/**
 * The jp37 account store: the login type and id that auto login replays, the SNS bind state the
 * server reports, and the notice and agreement flags (in its own file), beside the launch's login
 * that LoginStorage keeps.
 */
public class AccountPrefs extends LoginStorage {
    private static final String KEY_LOGIN_TYPE = "PREF_LOGIN_TYPE";
    private static final String KEY_LOGIN_ID = "PREF_LOGIN_ID";
    private static final String KEY_LOGIN_ACCOUNT = "PREF_LOGIN_ACCOUNT";
    private static final String KEY_LOGIN_PASSWORD = "PREF_LOGIN_PASSWORD";
    private static final String KEY_AUTO_LOGIN = "PREF_AUTO_LOGIN";
    private static final String ACCOUNT_SP_NAME = "RIVERSDK_ACCOUNT_SP_STORAGE";
    private static final AccountPrefs INSTANCE = new AccountPrefs();

    public static AccountPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences account(Context context) {
        return context.getSharedPreferences(ACCOUNT_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never returns null, so callers test for an empty string rather than for null.
     */
    private String get(Context context, String key) {
        return account(context).getString(key, "");
    }

    private void put(Context context, String key, String value) {
        account(context).edit().putString(key, value).apply();
    }

    public String getLoginType(Context context) {
        return get(context, KEY_LOGIN_TYPE);
    }

    public void setLoginType(Context context, UserType userType) {
        put(context, KEY_LOGIN_TYPE, userType.toString());
    }

    public boolean hasSavedLogin(Context context) {
        String loginType = getLoginType(context);
        // An empty type (never saved, or wiped by clearAll) and the NULL_TYPE name both mean there
        // is no login to replay.
        return !loginType.isEmpty() && !UserType.NULL_TYPE.toString().equals(loginType);
    }

    public void saveLoginId(Context context, String loginId) {
        put(context, KEY_LOGIN_ID, loginId);
    }

    public String getLoginId(Context context) {
        return get(context, KEY_LOGIN_ID);
    }

    public void setAutoLoginEnabled(Context context, boolean enabled) {
        account(context).edit().putBoolean(KEY_AUTO_LOGIN, enabled).apply();
    }

    public void setExtendCodeNoticePending(Context context, boolean pending) {
        // The notice flag lives under PrefKeys.KEY_FIRST_MIGRATE_LOGIN and reads as false until it
        // is first set.
        account(context).edit().putBoolean(PrefKeys.KEY_FIRST_MIGRATE_LOGIN, pending).apply();
    }

    public boolean isExtendCodeNoticePending(Context context) {
        return account(context).getBoolean(PrefKeys.KEY_FIRST_MIGRATE_LOGIN, false);
    }

    public void setAgreementState(Context context, boolean agreed) {
        account(context).edit().putBoolean(PrefKeys.KEY_AGREEMENT_STATE, agreed).apply();
    }

    /**
     * The login to replay: its type (and an account and password where the type has them).
     */
    public void saveLoginInfo(Context context, String account, String password, UserType userType) {
        // Saving a login also turns auto login on, in the same edit, so the account, password,
        // type and flag are applied together.
        account(context).edit().putString(KEY_LOGIN_ACCOUNT, account).putString(KEY_LOGIN_PASSWORD, password)
                .putString(KEY_LOGIN_TYPE, userType.toString()).putBoolean(KEY_AUTO_LOGIN, true).apply();
    }

    /**
     * The SNS bind state of the account, as the server reports it in a login or bind answer; the
     * bind cache reads it afresh.
     */
    public void saveUserInfo(Context context, UserType userType, JSONObject data) {
        if (data == null) {
            return;
        }
        SharedPreferences.Editor editor = account(context).edit();
        // Each pair maps a server field name to the preference key it is stored under.
        String[][] keys = {
                {"IS_BIND_GP", PrefKeys.KEY_GP_BIND_STATUS}, {"GP_NAME", PrefKeys.KEY_GP_NAME}, {"GP_ACCOUNT", PrefKeys.KEY_GP_ACCOUNT},
                {"IS_BIND_FB", PrefKeys.KEY_FB_BIND_STATUS}, {"FB_NAME", PrefKeys.KEY_FB_NAME}, {"FB_ACCOUNT", PrefKeys.KEY_FB_ACCOUNT},
                {"IS_BIND_TW", PrefKeys.KEY_TW_BIND_STATUS}, {"TW_NAME", PrefKeys.KEY_TW_NAME}, {"TW_ACCOUNT", PrefKeys.KEY_TW_ACCOUNT}};
        for (String[] key : keys) {
            // optString gives "" for a field that is missing from data, so an answer without an
            // SNS's fields clears that SNS's earlier state instead of keeping it.
            editor.putString(key[1], data.optString(key[0]));
        }
        editor.apply();
        // The cache gets the context first and is then cleared, so its next read comes from the
        // values just written.
        BindStatusCache.getInstance().init(context);
        BindStatusCache.getInstance().clear();
    }

    /**
     * The login of this launch: kept here and handed to LaunchTracker.
     */
    public void saveLoginData(Context context, UserType userType, JSONObject data) {
        if (data == null) {
            return;
        }
        // The uid and token go into the base class's preferences under its keys, not into the
        // account file.
        getPrefs(context).edit().putString(KEY_LOGIN_UID, data.optString("UID"))
                .putString(KEY_LOGIN_TOKEN, data.optString("LOGIN_TOKEN")).apply();
        // LaunchTracker is given the same values in memory; any missing field is passed as "".
        LaunchTracker.getInstance().trackLogin(data.optString("UID"), data.optString("LOGIN_ACCOUNT"),
                data.optString("LOGIN_TOKEN"), data.optString("ZONE"), data.optString("WELCOME_MSG"));
    }

    public void clearAll(Context context) {
        // Also removes the notice and agreement flags, the saved login and the bind state, then
        // clears the base class's login.
        account(context).edit().clear().apply();
        clearLogin(context);
    }

    /**
     * These bind-state getters return "" until a login or bind answer has been saved.
     */
    public String getGpBindStatus(Context context) {
        return get(context, PrefKeys.KEY_GP_BIND_STATUS);
    }

    public String getFbBindStatus(Context context) {
        return get(context, PrefKeys.KEY_FB_BIND_STATUS);
    }

    public String getTwBindStatus(Context context) {
        return get(context, PrefKeys.KEY_TW_BIND_STATUS);
    }

    public String getGpNickName(Context context) {
        return get(context, PrefKeys.KEY_GP_NAME);
    }

    public String getFbNickName(Context context) {
        return get(context, PrefKeys.KEY_FB_NAME);
    }

    public String getTwNickName(Context context) {
        return get(context, PrefKeys.KEY_TW_NAME);
    }

    public String getGpAccountId(Context context) {
        return get(context, PrefKeys.KEY_GP_ACCOUNT);
    }

    public String getFbAccountId(Context context) {
        return get(context, PrefKeys.KEY_FB_ACCOUNT);
    }

    public String getTwAccountId(Context context) {
        return get(context, PrefKeys.KEY_TW_ACCOUNT);
    }
}
