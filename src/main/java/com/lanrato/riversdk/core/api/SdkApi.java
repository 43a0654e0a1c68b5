/*
 * Defines the full set of requests a game can make of a channel: init, login, purchase, share,
 * event reports, the SDK's own views and the Activity lifecycle. Many requests come in overloads
 * that differ only by how many details they take. RiverSDKApi reaches just one overload of each,
 * while a channel has to implement them all. The callbacks return either a status code with string
 * parameters (SDKCallback) or view show and dismiss events (ShowViewCallback).
 */
package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

/**
 * What the game can ask of the SDK; each channel implements it (see BaseSdkApiImpl).
 */
public interface SdkApi {
    /**
     * Three overloads report the game server; they take a server id alone, a Bundle, or a server
     * code with role id and name.
     */
    void sqSDKReportServerCode(Activity activity, String serverId);

    void sqSDKReportServerCode(Activity activity, Bundle bundle);

    /**
     * Same as the next method but without a callback, so the caller gets no init result.
     */
    void sqSDKInit(Activity activity);

    void sqSDKInit(Activity activity, SDKCallback callback);

    /**
     * The lifecycle methods below mirror the Activity callbacks of the same names and need to be
     * called from them.
     */
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onCreate(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Report an event to Google with an ads id, or to Facebook with a sum value and a properties
     * string.
     */
    void sqSDKReportGoogleEvent(Context context, String googleAdsId, String eventName);

    void sqSDKReportFacebookEvent(Context context, String eventName, double valueToSum, String propertys);

    /**
     * The oldest purchase form. The other overloads add sid, cpProductId and purchaseType, or pack
     * everything in a Bundle.
     */
    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String extStr, String productDesc, SDKCallback callback);

    void sqSDKFacebookShare(Activity activity, String shareTitle, String description, String contentUrl, String imgUrl, String hashtag, SDKCallback callback);

    void sqSDKKakaoShare(Activity activity, String shareTitle, String description, String url, String imgUrl, String contentId, SDKCallback callback);

    /**
     * Each platform login has its own method, and bind and unbind below pick the platform by
     * UserType instead.
     */
    void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    void sqSDKHuaweiLogin(Activity activity, SDKCallback callback);

    void sqSDKGoogleLogin(Activity activity, SDKCallback callback);

    void sqSDKTwitterLogin(Activity activity, SDKCallback callback);

    void sqSDKLineLogin(Activity activity, SDKCallback callback);

    void sqSDKNaverLogin(Activity activity, SDKCallback callback);

    void sqSDKPresentOnlineChatView(Activity activity);

    void sqSDKPresentFacebookSocialCenter(Activity activity, String socialTitle, String socialContent, String roleName);

    void sqSDKBindPlatform(Activity activity, UserType appPlatformType, SDKCallback callback);

    void sqSDKUnbindPlatform(Activity activity, UserType appPlatformType, SDKCallback callback);

    void sqSDKOpenGameHelper(Activity activity);

    void setScreenOrientation(int screenOrientation);

    void sqSDKPresentNaverSDKMainView(Activity activity);

    /**
     * Automatic, guest and view-based logins all report through SDKCallback; sqSDKhasLogin tells
     * whether a login has happened.
     */
    void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    /**
     * Sets a callback held for later account switches, not the result of one call.
     */
    void sqSDKSetSwitchAccountCallback(SDKCallback callback);

    void sqSDKSetAccountBindCallback(SDKCallback callback);

    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback callback);

    void sqSDKOpenLink(Activity activity, String webUrl, ShowViewCallback callback);

    void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback);

    void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);

    /**
     * Takes a Context, although the parameter is named activity, so it can be called without an
     * Activity; the same holds for sqSDKLogout below.
     */
    void sqSDKPresentNoticeView(Context activity, ShowViewCallback callback);

    void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback);

    void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

    void sqSDKLogout(Context activity, SDKCallback callback);

    void sqSDKOpenWebFloatView(Activity activity, String url, String id, String extra);

    /**
     * The longer share overload adds an image URL and a content id to the shorter one below.
     */
    void sqSDKShareToSocialAPP(Activity activity, SocialType shareType, String shareTitle, String description, String url, String imgUrl, String contentId, SDKCallback callback);

    void sqSDKShareToSocialAPP(Activity activity, SocialType shareType, String shareTitle, String description, String url, SDKCallback callback);

    void sqSDKTrackGameEvent(String eventName, String gameEvent, String extStr);

    void sqSDKSetGameVersion(String gameVersion);

    /**
     * The language is an int code, and its meaning is set by the channel.
     */
    void sqSDKSetLocalLanguage(Activity activity, int language);

    void sqSDKInviteFBFriends(Activity activity, String shareTitle, String description, SDKCallback callback);

    void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback);

    void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback);

    void sqSDKExitGame(Activity activity, SDKCallback callback);

    /**
     * Returns at once instead of calling back.
     */
    boolean sqSDKhasLogin();

    /**
     * These two differ only by cpProductId, which sits between sid and extStr in the longer form.
     */
    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverCode, String productId, String sid, String extStr, int purchaseType, SDKCallback callback);

    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverCode, String productId, String sid, String cpProductId, String extStr, int purchaseType, SDKCallback callback);

    void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback);

    /**
     * skuType lets the caller choose the kind of product to look up; the overload below leaves it
     * to the channel.
     */
    void sqSDKRequestGoogleSkuDetail(Activity activity, int skuType, List<String> productIds, SDKCallback callback);

    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIds, SDKCallback callback);

    void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);
}
