package com.lanrato.riversdk.core.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.lanrato.riversdk.common.utils.PreferenceUtils;
import com.lanrato.riversdk.core.login.model.UserType;

/**
 * What the SDK knows of this launch: the chosen language and orientation, the login, the role in
 * play and the deep link that opened the app (kept in preferences).
 */
public class LaunchTracker {
    private static final String SP_NAME = "RIVERSDK_LAUNCH_SP_STORAGE";
    private static final LaunchTracker INSTANCE = new LaunchTracker();

    private int language;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private String loginType = "";
    private String loginAccount = "";
    private String userId = "";
    private String loginToken = "";
    private String zone = "";
    private String welcomeMessage = "";
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    /**
     * @param language the SDK's language id; 0 means none was chosen
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    public int getLanguage() {
        return language;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Applies the orientation the game set, if any, to the resumed activity.
     */
    public void resume(Activity activity) {
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Forgets the login and the role when the SDK's activity goes; the language stays.
     */
    public void release(Context context) {
        reset();
        serverId = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
    }

    public void reset() {
        loginType = "";
        loginAccount = "";
        userId = "";
        loginToken = "";
        zone = "";
        welcomeMessage = "";
    }

    public boolean isLoggedIn() {
        return !userId.isEmpty();
    }

    public void trackLoginType(String loginType) {
        this.loginType = loginType;
    }

    public UserType getLoginType() {
        return UserType.toUserType(loginType);
    }

    public void setRoleInfo(String serverId, String roleId, String roleName) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getLoginName() {
        return loginAccount;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getZone() {
        return zone;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void trackUri(Context context, String uri) {
        PreferenceUtils.put(context, SP_NAME, "PREF_DEEPLINK_URI", uri);
    }

    /**
     * @param type 1 a parsed deep link, 2 Google, 3 LINE
     */
    public void trackType(Context context, int type) {
        PreferenceUtils.put(context, SP_NAME, "PREF_DEEPLINK_TYPE", type);
    }
}
