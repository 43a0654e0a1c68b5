/*
 * Shared base for platform share handlers: it checks that an image file can be opened, requires
 * the four award fields of a ShareAwardInfo, and builds a request Bundle that merges SDK config
 * values, the logged-in account and a timestamp in seconds with those fields. validateShareInfo is
 * meant to run before buildShareParams, which dereferences the info without a null check.
 * Lifecycle calls are forwarded to an optional SocialLoginHelper that subclasses set.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.web.WebRequestUtil;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.social.helper.SocialLoginHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BaseShareHandler extends WebRequestUtil {
    /**
     * Bundle keys under which the award host and secret are handed to a handler's init;
     * ShareAction uses these same literal strings for Kakao and Twitter.
     */
    public static final String SOCIAL_APP_HOST_KEY = "SOCIAL_APP_HOST";
    public static final String SECRET_KEY_NAME = "SECRETKEY";
    /**
     * Set by subclasses, if at all; while null, dispose and onActivityResult do nothing.
     */
    protected SocialLoginHelper socialShareHandler;

    // Checks that the file exists and can be opened; reports failures through the listener.
    protected boolean canReadFile(Activity activity, String path, BaseShareHandler.ShareListener2 listener) {
        File file = new File(path);
        // A missing file is reported with code 0 and a localized message before any open is tried.
        if (!file.exists()) {
            LogHelper.e("WebRequestUtil", path + " does not existw!");
            listener.onFinished(0, ResourceUtils.getString(activity, "r1_sdk_file_not_exists"));
            return false;
        }
        FileInputStream stream = null;

        boolean readable;
        // Opening a FileInputStream is the whole readability test; nothing is read from it.
        try {
            stream = new FileInputStream(file);
            readable = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFinished(0, e.getMessage());
            readable = false;
            // The finally block still runs after this return.
            return readable;
        } finally {
            try {
                // When the open failed, stream is null and this throws; the catch below absorbs
                // that and any close error, so the result chosen above stands.
                stream.close();
            } catch (Exception ignored) {
                ;
            }

        }

        return readable;
    }

    protected void validateShareInfo(ShareAwardInfo shareAwardInfo) {
        // Rejects null info or a null or zero-length award id, server id, role id or role name,
        // since TextUtils.isEmpty treats null and zero length alike.
        if (shareAwardInfo == null || TextUtils.isEmpty(shareAwardInfo.getAwardId()) || TextUtils.isEmpty(shareAwardInfo.getServerId()) || TextUtils.isEmpty(shareAwardInfo.getRoleId()) || TextUtils.isEmpty(shareAwardInfo.getRoleName())) {
            throw new IllegalArgumentException("please dont transmit empty share params");
        }
    }

    protected Bundle buildShareParams(ShareAwardInfo shareAwardInfo) {
        Bundle bundle = new Bundle();
        String appId = SdkConfigManager.getInstance().getConfigData().getStringData("FACEBOOK_APP_ID");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String loginAccount = LaunchTracker.getInstance().getLoginAccount();
        // Seconds since the epoch, truncated by integer division: 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        bundle.putString("appId", appId);
        bundle.putString("gameId", gameId);
        bundle.putString("timestamp", timestamp);
        bundle.putString("loginAccount", loginAccount);
        // The award id travels under the key achievementId.
        bundle.putString("achievementId", shareAwardInfo.getAwardId());
        bundle.putString("serverId", shareAwardInfo.getServerId());
        bundle.putString("roleId", shareAwardInfo.getRoleId());
        bundle.putString("roleName", shareAwardInfo.getRoleName());
        return bundle;
    }

    public void dispose(Context context) {
        if (this.socialShareHandler != null) {
            this.socialShareHandler.dispose(context);
        }

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.socialShareHandler != null) {
            this.socialShareHandler.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    /**
     * Callback for share outcomes; canReadFile reports its failures with code 0 and the reason as
     * the message.
     */
    public interface ShareListener2 {
        void onFinished(int code,  String message);
    }
}
