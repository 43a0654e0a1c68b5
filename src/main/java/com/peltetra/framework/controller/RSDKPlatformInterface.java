/*
 * Abstract game-facing contract that a platform implementation fills in. init takes the app
 * credentials and reports through InitListener. Later requests for login, pay, share, social data,
 * push and ads each answer through the listener passed with them. The lifecycle hooks and the
 * analytics calls return nothing and take no listener.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/**
 * The game-facing API of the RSDK platform.
 */
public abstract class RSDKPlatformInterface {

    /**
     * The single answer of checkHasAd: whether an ad of the requested type is available.
     */
    public interface checkAdListener {
        void onCheckEnd(boolean hasAd);
    }

    /**
     * Result of showAd. A failure carries a code string as well as its data.
     */
    public interface AdListener {
        void onSuccess(String data);

        void onFail(String code, String data);
    }

    public abstract void setDebug(boolean isDebug);

    public abstract void init(Context context, String appKey, String appSecret, String privateKey, InitListener initlistener);

    public abstract void getFriendsInfo(GetFriendsInfoListener listener);

    public abstract void getMyInfo(GetMyInfoListener listener);

    public abstract void share(ShareInfo info, ShareListener listener);

    public abstract void invite(String message, InviteListener listener);

    /**
     * Per ControlTime, pay and login share one throttle, so a pay within a second of the last
     * accepted login or pay counts as too frequent.
     */
    public abstract void pay(ProductInfo info, PayListener listener);

    public abstract void bindAccount(BindAccountListener listener);

    /**
     * Has no listener of its own. LoginListener is the only listener type here with account-switch
     * callbacks.
     */
    public abstract void accountSwitch();

    public abstract void exit(ExitListener listener);

    /**
     * customData is the value UserWrapper falls back to for custom_data when the token exchange
     * gets none.
     */
    public abstract void login(String customData, LoginListener listener);

    public abstract void hideToolBar();

    public abstract void showToolBar(int place);

    public abstract void startPush(PushListener listener);

    public abstract void closePush();

    public abstract void setAlias(String alias);

    public abstract void delAlias(String alias);

    public abstract void setTags(ArrayList<String> tags);

    public abstract void delTags(ArrayList<String> tags);

    public abstract void setGameUserInfo(GameUserInfo info);

    /**
     * The lifecycle hooks take the same arguments as the Activity callbacks of the same names.
     */
    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onDestory();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onPause();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The analytics calls differ only in the event kind. All of them carry their data in one
     * AnalyticsInfo.
     */
    public abstract void loginAnalytics(AnalyticsInfo info);

    public abstract void registAnalytics(AnalyticsInfo info);

    public abstract void updateAnalytics(AnalyticsInfo info);

    public abstract void onlineAnalytics(AnalyticsInfo info);

    public abstract void tutorialAnalytics(AnalyticsInfo info);

    public abstract void tutorialStepAnalytics(AnalyticsInfo info);

    public abstract void customAnalytics(AnalyticsInfo info);

    public abstract void payAnalytics(AnalyticsInfo info);

    /**
     * These two return their ids directly instead of through a listener.
     */
    public abstract String getSubAppId();

    public abstract String getChannelAppId();

    /**
     * Has no listener of its own. Its three possible answers exist only as LoginListener
     * callbacks.
     */
    public abstract void antiAddictionQuery();

    /**
     * Unlike most methods here, it returns its answer directly and needs an Activity.
     */
    public abstract String getCurrencyInfo(Activity activity);

    public abstract void rgShare(ShareInfo info, ShareListener listener);

    public abstract void showCustomerService(CustomerServiceInfo info);

    public abstract void checkHasAd(String adType, checkAdListener listener);

    public abstract void showAd(String adType, AdListener listener);
}
