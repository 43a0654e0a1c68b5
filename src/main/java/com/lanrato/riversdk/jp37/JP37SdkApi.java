/*
 * Adapts the SDK's game-facing calls to the jp37 channel on top of BaseSdkApiImpl. Init loads the
 * configuration into SdkConfigManager and then sets up the parts that read it. Every login goes to
 * the JpLoginManager singleton and comes back through one adapter that sends success to
 * JpLoginManager and both failure kinds to errorCallback. Role reports store the role in
 * LaunchTracker, where sharing later reads it, so a server code report should come before a share.
 * Account pages open through WebPageLauncher, with the view callback parked in
 * SDKCallbackInstance.
 */
package com.lanrato.riversdk.jp37;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.api.BaseSdkApiImpl;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.module.init.CoreInitializer;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.tracking.AdPlugin;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.jp37.login.JpLoginManager;
import com.lanrato.riversdk.jp37.purchase.business.JPPurchaseBusinessImpl;
import com.lanrato.riversdk.jp37.share.JPShareAction;
import com.lanrato.riversdk.jp37.web.BusinessCallUtil;
import com.lanrato.riversdk.jp37.web.WebPageLauncher;
import com.lanrato.riversdk.jp37.webview.JP37WebviewInterceptor;

import java.util.Map;

import org.json.JSONObject;

/**
 * The jp37 channel: logins through JpLoginManager, its account pages, its passport server and
 * its web resource cache.
 */
public class JP37SdkApi extends BaseSdkApiImpl {
    public static final String TAG = "JP37SdkApi";
    /** The channel's purchases; made with the API, it registers itself as the purchase business. */
    private final PurchaseBusiness purchaseBusiness = new JPPurchaseBusinessImpl();

    /**
     * Loads the configuration, sets logging, language and the web cache, then answers with the
     * init map.
     */
    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        // Config loads first, since the ad init and handleInit below read it back from
        // SdkConfigManager.
        SdkConfigManager.getInstance().load(activity, CoreInitializer.SDK_CONFIG_CLASS);
        initLogParams(activity, "RiverSDK-jp37");
        initSDKLocale(activity);
        // Passes the channel's own interceptor class, so the web cache uses JP37WebviewInterceptor
        // rather than the base one.
        initWebInterceptor(activity, "jp37", JP37WebviewInterceptor.class);
        // The ad SDKs start with the SDK's config; their request parameters carry the app.
        Bundle adRequest = new Bundle();
        adRequest.putString("packageName", activity.getPackageName());
        // The ad SDKs get the same config object that handleInit passes on.
        AdPlugin.getInstance().init(activity, SdkConfigManager.getInstance().getConfigData(), adRequest);
        // Runs last, after the calls above have returned, so the game's callback comes once they
        // are set up.
        handleInit(activity, SdkConfigManager.getInstance().getConfigData(), callback);
    }

    /**
     * Hands a login result to the game: the user map with code 1, or the failure with "msg".
     */
    private RequestCallback<Map<String, String>> loginCallback(final SDKCallback callback) {
        return new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> userInfo) {
                // The user map is not passed straight to the game; JpLoginManager decides what the
                // game receives.
                JpLoginManager.getInstance().dispatchResult(userInfo, callback);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Failure and error reach the game the same way, with the statusCode kept.
                errorCallback(statusCode, msg, callback);
            }

            @Override
            public void onError(int statusCode, String msg) {
                errorCallback(statusCode, msg, callback);
            }
        };
    }

    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        // Uses whatever login was stored earlier; the explicit logins below differ only in their
        // UserType.
        JpLoginManager.getInstance().autoLogin(activity, loginCallback(callback));
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        JpLoginManager.getInstance().login(activity, UserType.ANYNOMOUS_TYPE, false, loginCallback(callback));
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        JpLoginManager.getInstance().login(activity, UserType.FACEBOOK_TYPE, false, loginCallback(callback));
    }

    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        JpLoginManager.getInstance().login(activity, UserType.GOOGLE_TYPE, false, loginCallback(callback));
    }

    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {
        JpLoginManager.getInstance().login(activity, UserType.TWITTER_TYPE, false, loginCallback(callback));
    }

    /**
     * Forgets the login and signs out of its platform.
     */
    @Override
    public void sqSDKLogout(Context context, final SDKCallback callback) {
        // The type of the current login tells clearAndSwitchLogin which platform to sign out of.
        UserType loginType = LaunchTracker.getInstance().getLoginType();
        JpLoginManager.getInstance().clearAndSwitchLogin(context, loginType, resultCallback(callback));
    }

    private RequestCallback<Map<String, String>> resultCallback(final SDKCallback callback) {
        return new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> result) {
                // A null callback is allowed: the result is then dropped.
                if (callback != null) {
                    callback.onResult(statusCode, result);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                errorCallback(statusCode, msg, callback);
            }

            @Override
            public void onError(int statusCode, String msg) {
                errorCallback(statusCode, msg, callback);
            }
        };
    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        // Only stored here; the callback is called later, when an account switch happens.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, callback);
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        openPage(activity, WebViewUtil.WebType.ACCOUNT, callback);
    }

    @Override
    public void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback callback) {
        openPage(activity, WebViewUtil.WebType.USERCENTER_BIND, callback);
    }

    private void openPage(Activity activity, WebViewUtil.WebType webType, ShowViewCallback callback) {
        // A null callback registers nothing; both pages use the USERCENTER slot.
        if (callback != null) {
            SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.USERCENTER, callback);
        }
        WebPageLauncher.openWebView(activity, webType, null);
    }

    /**
     * Keeps the role in play and reports it to the passport server.
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        // Stored before anything else. sqSDKShareToSocialAPP later reads this server id and role
        // back from LaunchTracker.
        LaunchTracker.getInstance().setRoleInfo(serverCode, roleId, roleName);
        // The server may have a dialog for this role; its links open in the SDK's pages.
        CustomDialogManager.getInstance().setLinkOpener(new WebPageLauncher());
        // The opener is set before the config loads, so a dialog shown from it already opens links
        // through WebPageLauncher.
        CustomDialogManager.getInstance().loadDialogConfig(activity);
        // In the game now: a tapped notification's cached data is handled, and the notification
        // permission is asked for by its schedule.
        notificationHandler.reportServerCode(activity);
        notificationHandler.checkPermissionStatus(activity);
        // The report is fire-and-forget: each outcome is only logged, and the game is not told.
        BusinessCallUtil.reportServerCodeAndRoleInfo(activity, serverCode, roleId, roleName,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject data) {
                        LogHelper.i(TAG, "server code reported");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        LogHelper.w(TAG, "report server code failed: " + msg);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        LogHelper.w(TAG, "report server code error: " + msg);
                    }
                });
    }

    /**
     * Shares with an award through the award server: the award is contentId, the image imgUrl (a
     * local file, or empty), the role the one in play; the server gives the shared text and link.
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType shareType, String shareTitle, String description,
                                      String url, String imgUrl, String contentId, SDKCallback callback) {
        // Reuses the server id and role stored by sqSDKReportServerCode; before any report, they
        // are whatever LaunchTracker holds at that point.
        LaunchTracker tracker = LaunchTracker.getInstance();
        // shareAction is inherited and replaced on each share, so only the latest share stays
        // referenced.
        shareAction = new JPShareAction(activity, shareType, callback);
        shareAction.shareImageWithAward(new ShareAwardInfo(contentId, tracker.getServerId(), tracker.getRoleId(),
                tracker.getRoleName()), imgUrl);
    }
}
