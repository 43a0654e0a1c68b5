/*
 * Fills in the ShareAction base's three hooks: the award host, the signing key from the SDK
 * config, and award support for every social type.
 */
package com.lanrato.riversdk.jp37.share;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.share.ShareAction;
import com.lanrato.riversdk.core.share.SocialType;

/**
 * The jp37 award share: every social type may share with an award. The award server's host (ending
 * in "/") is the system property riversdk.awardHost, with the placeholder host as default; requests
 * are signed with the SDK's SECRETKEY.
 */
public class JPShareAction extends ShareAction {

    public JPShareAction(Activity activity, SocialType socialType, SDKCallback callback) {
        super(activity, socialType, callback);
    }

    @Override
    protected String getAwardHost() {
        // The property is read on each call rather than stored, and the default host applies
        // whenever it is unset.
        return System.getProperty("riversdk.awardHost", "https://share.example/");
    }

    @Override
    protected String getSecretKey() {
        return SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
    }

    @Override
    protected boolean isSupportShareAward(SocialType socialType) {
        // The socialType argument is ignored.
        return true;
    }
}
