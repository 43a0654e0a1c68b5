/*
 * Implements the shared half of the SDK's public API and leaves the login, init, logout,
 * user-center and server-report entry points abstract for concrete builds. Host activity lifecycle
 * calls fan out to singletons for ads, config, launch state, sharing and jobs. Purchases enter
 * through several overloads that all build a PurchaseInfo. They then pass the fast-click guard and
 * verifyPurchase before a purchase callback is registered and the business from
 * PurchaseChannelRegistry runs. onResume loads the SDK config that purchase, locale, SKU and init
 * code later read from SdkConfigManager, and onDestroy clears it together with the saved login.
 */
package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.AppInfoUtils;
import com.lanrato.riversdk.common.utils.JsonFormatter;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.deeplink.AppConfig;
import com.lanrato.riversdk.core.deeplink.DeepLinkHandler;
import com.lanrato.riversdk.core.auth.helper.AuthLoginHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.firebase.AppInstanceIdHelper;
import com.lanrato.riversdk.core.firebase.notification.FirebaseNotificationHandler;
import com.lanrato.riversdk.core.firebase.notification.SdkNotificationHandler;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.jobservice.JobServiceManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.base.LoginStatus;
import com.lanrato.riversdk.core.login.storage.LoginStorage;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.FloatViewModel;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseChannelRegistry;
import com.lanrato.riversdk.core.purchase.business.PurchaseSkuManager;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.ShareAction;
import com.lanrato.riversdk.core.share.ShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.social.helper.SocialLoginHelper;
import com.lanrato.riversdk.core.tracking.AdPlugin;
import com.lanrato.riversdk.core.util.LocaleUtils;
import com.lanrato.riversdk.core.util.PurchaseFlowUtils;
import com.lanrato.riversdk.core.view.ExitDialog;
import com.lanrato.riversdk.core.webveiew.config.WebViewCacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.router.Router;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * the base api implement
 */
@SdkAnnotation
public abstract class BaseSdkApiImpl implements SdkApi, PurchaseChannelRegistry.PurchaseListener {
    /**
     * Log tag used by every LogHelper call in this class.
     */
    public static final String TAG = "RiverSDKBaseApiImpl";
    /**
     * Optional extra share handler that subclasses may assign. It stays null otherwise, so
     * onActivityResult and onDestroy check it before forwarding.
     */
    protected ShareAction shareAction;
    /**
     * Receives the launch intent in onCreate and later intents in onNewIntent, so notification
     * taps are seen whether the activity is new or reused.
     */
    protected FirebaseNotificationHandler notificationHandler = new SdkNotificationHandler();

    /**
     * Registers this instance as the purchase listener at construction time, so every concrete API
     * object is known to PurchaseChannelRegistry before any purchase call reaches
     * getPurchaseBusiness.
     */
    public BaseSdkApiImpl(){
        PurchaseChannelRegistry.register(BaseSdkApiImpl.this);
    }

    /**
     * Always sets the global log tag, but only initialises LogHelper when isDebug is true. A
     * release build keeps the tag with no init call here.
     */
    protected void configSDKValue(Context context, String logTag, boolean isDebug) {
        LogHelper.LOG_TAG = logTag;
        if (isDebug){
            LogHelper.init(context, logTag, isDebug);
        }
    }

    /**
     * Maps a host Bundle to a PurchaseInfo; a null bundle yields an empty PurchaseInfo rather than
     * an exception. Keys do not match field names: "serverId" fills the server slot, "cpOrderId"
     * fills extStr and "remark" fills productGameId. Missing strings become "" and a missing
     * purchaseType becomes 1. Example: a bundle with only productId "p1" gives type 1, productId
     * "p1" and every other string empty.
     */
    public PurchaseInfo convertPurchaseInfo(Bundle bundle) {
        if (bundle == null){
            return new PurchaseInfo();
        }
        int purchaseType = bundle.getInt("purchaseType", 1);
        String roleId = bundle.getString("roleId", "");
        String roleName = bundle.getString("roleName", "");
        String roleLevel = bundle.getString("roleLevel", "");
        String serverName = bundle.getString("serverId", "");
        String productId = bundle.getString("productId", "");
        String extStr = bundle.getString("cpOrderId", "");
        String cpProductId = bundle.getString("cpProductId", "");
        String tagCurrency = bundle.getString("tagCurrency", "");
        String tagMoney = bundle.getString("tagMoney", "");
        String productDesc = bundle.getString("productDesc", "");
        String productGameId = bundle.getString("remark", "");

        // Goes through createPurchaseInfo, not the constructor, so the configured purchase mode is
        // applied here as well.
        PurchaseInfo purchaseInfo =  createPurchaseInfo(purchaseType, roleId, roleName, roleLevel, serverName, productId, extStr,
                cpProductId, tagCurrency, tagMoney, productDesc, productGameId);
        // openLimited is read after construction because createPurchaseInfo has no parameter for
        // it; absent means false.
        purchaseInfo.setOpenLimited(bundle.getBoolean("openLimited", false));
        return purchaseInfo;
    }

    /**
     * Builds the role data for the float view from a Bundle; null gives a default FloatViewModel.
     * The server comes from "serverCode" and the diamond count from "diamonds"; absent keys become
     * "".
     */
    public FloatViewModel convertRoleData(Bundle bundle) {
        if (bundle == null){
            return new FloatViewModel();
        }
        String serverId = bundle.getString("serverCode", "");
        String roleId = bundle.getString("roleId", "");
        String roleName = bundle.getString("roleName", "");
        String roleLevel = bundle.getString("roleLevel", "");
        String vipLevel = bundle.getString("vipLevel", "");
        String diamond = bundle.getString("diamonds", "");
        String castleLevel = bundle.getString("castleLevel", "");
        return new FloatViewModel(serverId, roleId, roleName, roleLevel, vipLevel, diamond, castleLevel);
    }


    /**
     * Central factory used by both the Bundle and the positional purchase paths, so the
     * PURCHASE_MODE lookup lives in one place. Arguments are positional, so the order at each call
     * site decides which field a value lands in.
     */
    protected PurchaseInfo createPurchaseInfo(int purchaseType,
                                              String roleId,
                                              String roleName,
                                              String roleLevel,
                                              String serverId,
                                              String productId,
                                              String extStr,
                                              String cpProductId,
                                              String tagCurrency,
                                              String tagMoney,
                                              String productDesc,
                                              String productGameId) {
        PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseType, roleId, roleName, roleLevel, serverId, productId, extStr,
                cpProductId, tagCurrency, tagMoney, productDesc, productGameId);
        // PURCHASE_MODE falls back to "1" when the loaded config lacks it.
        String purchaseMode = SdkConfigManager.getInstance().getConfigData().getStringData("PURCHASE_MODE", "1");
        purchaseInfo.setPurchaseMode(purchaseMode);
        return purchaseInfo;
    }

    /**
     * Reports an error through a ResultCallback and does nothing when the callback is null. "msg"
     * is added only for a non-empty message. Example: code 500 with msg "" calls onResult(500,
     * {}), while msg "timeout" gives {msg=timeout}.
     */
    protected void errorCallback(int code, String msg, ResultCallback callback){
        if (callback != null){
            Map<String, String> dataMap = new HashMap<>();
            if (StringUtils.isNotEmpty(msg)) {
                dataMap.put("msg", msg);
            }
            callback.onResult(code, dataMap);
        }
    }

    /**
     * Forwards to the abstract four-argument report with empty roleId and roleName.
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverId) {
        sqSDKReportServerCode(activity, serverId, "", "");
    }

    /**
     * No-op in the base class; the Bundle is ignored.
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, Bundle bundle) {

    }

    /**
     * Passes a null callback, so implementations of the two-argument init must handle callback ==
     * null.
     */
    @Override
    public void sqSDKInit(Activity activity) {
        sqSDKInit(activity, null);
    }

    @Override
    public abstract void sqSDKInit(Activity activity, SDKCallback callback);

    /**
     * Turns full logging on when either a login is saved on the device or the app config is in
     * debug mode; otherwise LogHelper is initialised with logging off. onDestroy clears the saved
     * login, so a later call after destruction depends only on the debug flag.
     */
    public void initLogParams(Context context, String logTag) {
        LogHelper.LOG_TAG = logTag;
        boolean isLogin = new LoginStorage().isLoginSaved(context);
        boolean isDebug = AppConfig.isDebug();
        if (isLogin|| isDebug){
            LogHelper.init(context, logTag, true);
        } else {
            LogHelper.init(context, logTag, false);
        }
    }

    /**
     * Picks the SDK locale in priority order: a non-zero language already held by LaunchTracker,
     * then the numeric LANGUAGE config value, then the config's language and country codes.
     */
    protected void initSDKLocale(Context context) {
        //1.check the language from the launch
        int language = LaunchTracker.getInstance().getLanguage();
        // Zero is the "not set" value for the tracked language; any other id is turned into a
        // Configuration and applied directly.
        if (language !=0){
            Configuration configuration = LocaleUtils.createConfiguration(context, language);
            LocaleUtils.applyLocale(configuration.locale.getLanguage(), configuration.locale.toString());
        } else {
            //2. check the language from the sdkConfig
            String language_str = SdkConfigManager.getInstance().getConfigData().getStringData("LANGUAGE");
            if (StringUtils.isNotEmpty(language_str)){
                // LANGUAGE must be a decimal integer string, as Integer.valueOf parses it. Storing
                // it back in LaunchTracker makes the next call take the first branch without
                // rereading the config.
                int languageId = Integer.valueOf(language_str);
                LaunchTracker.getInstance().setLanguage(languageId);
                Configuration configuration = LocaleUtils.createConfiguration(context, languageId);
                LocaleUtils.applyLocale(configuration.locale.getLanguage(), configuration.locale.toString());
            } else {
                //3. using default
                String languageCode = SdkConfigManager.getInstance().getLanguageCode();
                String countryCode = SdkConfigManager.getInstance().getCountryCode();
                // The fallback joins the two codes with a hyphen, e.g. language "en" and country
                // "US" apply "en" with tag "en-US".
                LocaleUtils.applyLocale(languageCode, languageCode+"-"+countryCode);
            }
        }
    }

    /**
     * 初始化资源预加载
     * @param context 上下文
     * @param packageName 缓存目录名
     */
    public void initWebInterceptor(Context context, String packageName, Class handlerClazz) {
        // Builds a web resource cache under the app's cache directory, e.g. packageName "game"
        // gives <cacheDir>/game. Assets come from the "static" asset folder.
        WebViewCacheExtensionConfig config = new WebViewCacheExtensionConfig();
        String cachePath = context.getCacheDir().getAbsolutePath() + File.separator + packageName;

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);
        builder.setAssetDir("static")
                .setCacheExtensionConfig(config)
                .setCachePath(cachePath);

        WebViewCacheInterceptor interceptor = null;
        try {
            // The interceptor type is chosen at runtime: getConstructor only finds a public
            // constructor taking exactly a WebViewCacheInterceptor.Builder. Any reflection error
            // is printed, and interceptor is then still null when passed to init.
            Constructor constructor = handlerClazz.getConstructor(WebViewCacheInterceptor.Builder.class);
            interceptor = (WebViewCacheInterceptor) constructor.newInstance(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init must run before getStaticResourceList, since the list request and closeIntercept
        // both go through this singleton.
        WebViewCacheInterceptorInst.getInstance()
                .init(interceptor);

        // 静态替换资源列表的请求和更新
        WebViewCacheInterceptorInst.getInstance()
                .getStaticResourceList(new RequestCallback<CacheEntryData>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // If the static resource list cannot be fetched, interception is switched
                        // off instead of serving from an unrefreshed list.
                        WebViewCacheInterceptorInst.getInstance().closeIntercept();
                        LogHelper.i(TAG, "getStaticResourceList onError msg=" + errMsg);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // Same shutdown on an HTTP-level failure as on onError, so either failure
                        // path leaves interception closed.
                        WebViewCacheInterceptorInst.getInstance().closeIntercept();
                        LogHelper.i(TAG, "getStaticResourceList onFailure msg=" + msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, CacheEntryData data) {
                        // Success only logs; the CacheEntryData is not used here.
                        LogHelper.i(TAG, "getStaticResourceList success");
                    }
                });

    }
    @Override
    public void onStart(Activity activity) {
        // Forwards the start event to the ad plugin.
        AdPlugin.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        // Facebook init and a reload of the SDK config happen on every resume. The config is named
        // by class-name string, and later reads of PURCHASE_MODE, LANGUAGE, store and API keys
        // rely on this load.
        AdPlugin.getInstance().initFacebook(activity);
        SdkConfigManager.getInstance().load(activity,"com.lanrato.riversdk.core.config.SDKConfig");

        LaunchTracker.getInstance().resume(activity);
        // Log output is tied to the application context, not the activity, so it outlives this
        // activity instance.
        LogHelper.resumePrint(activity.getApplicationContext());
    }

    @Override
    public void onCreate(Activity activity) {
        // Logs the signing key hash, which is entered in the Facebook developer console when
        // configuring the app.
        String keyHash = AppInfoUtils.getKeyHash(activity);//打印app的key hash，在facebook平台使用时，后台配置key hash时使用
        LogHelper.i(TAG, "the app keyhash: " + keyHash);

        Intent launchIntent = activity.getIntent();
        // The launch intent goes first to deep-link handling, then to the ad plugin's resume hook,
        // then to the notification handler. Firebase is initialised afterwards, before the
        // instance id is reported and remote config is fetched.
        DeepLinkHandler.handleIntent(activity, launchIntent);
        AdPlugin.getInstance().onResume(activity);
        notificationHandler.handleLaunchIntent(activity, launchIntent);
        AdPlugin.getInstance().initFirebase(activity);
        AppInstanceIdHelper.reportInstanceId(activity.getApplicationContext());
        RemoteConfigManager.getInstance().fetchAndReport(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only notification handling sees intents delivered to an existing activity; deep links
        // are handled from onCreate's launch intent.
        notificationHandler.handleNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {

        // Forwards the pause event to the ad plugin.
        AdPlugin.getInstance().onActivityPaused(activity);
    }


    @Override
    public void onDestroy(Activity activity) {

        // Tears down routing first, then ad state, config, launch tracking and the saved login. As
        // a result, getConfigData reads and sqSDKhasLogin-related state must be rebuilt by the
        // next onResume and login.
        Router.getInstance().destroy();

        AdPlugin.getInstance().onActivityDestroyed(activity);
        SdkConfigManager.getInstance().clear();
        LaunchTracker.getInstance().release(activity.getApplicationContext());
        LoginStorage storage = new LoginStorage();
        // Clearing the stored login here also changes initLogParams, which enables logging when a
        // login is saved.
        storage.clearLogin(activity.getApplicationContext());

        // Every share component is disposed with the application context, including the optional
        // shareAction.
        ShareManager.getInstance().dispose(activity.getApplicationContext());

        FacebookShare.getInstance().dispose(activity.getApplicationContext());
        if (shareAction!=null){
            shareAction.dispose(activity.getApplicationContext());
        }

        // Background jobs are stopped last, after the components that may queue them are disposed.
        JobServiceManager.getInstance().shutdown();
    }

    @Override
    public void onStop(Activity activity) {
        // Forwards the stop event to the ad plugin.
        AdPlugin.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is passed to all four handlers in this order, whatever the requestCode;
        // none of them stops the others.
        LoginStatus.onActivityResult(activity, requestCode, resultCode, data);

        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        FacebookShare.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        if (shareAction != null) {
                shareAction.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Event reporting stubs: the base class ignores these calls.
     */
    @Override
    public void sqSDKReportGoogleEvent(Context context, String googleAdsId, String eventName) {

    }

    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double valueToSum, String propertys) {

    }

    /**
     * Shorter overload that fixes purchaseType to 1. Its extStr goes into the sid position and
     * productDesc into the extStr position of the eleven-argument version, with cpProductId "".
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity,
                                   String roleId,
                                   String roleName,
                                   String roleLevel,
                                   String serverId,
                                   String productId,
                                   String extStr,
                                   String productDesc,
                                   SDKCallback callback) {
        sqSDKInAppPurchase(activity,roleId,roleName,roleLevel,serverId,productId,extStr,"",productDesc,1,callback);
    }

    /**
     * Deprecated share entry points do nothing and never invoke the callback.
     */
    @Deprecated
    @Override
    public void sqSDKFacebookShare(Activity activity,String shareTitle, String description, String contentUrl, String imgUrl, String hashtag, SDKCallback callback) {

    }

    @Deprecated
    @Override
    public void sqSDKKakaoShare(Activity activity, String shareTitle, String description, String url, String imgUrl, String contentId, SDKCallback callback) {

    }

    /**
     * Facebook login, like auto, guest and logout below, has no base behaviour and must be
     * implemented by each concrete API.
     */
    @Override
    public abstract void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    /**
     * Platform login, bind and view stubs from here on do nothing in the base class and never call
     * their callbacks.
     */
    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {

    }
    @Override
    public void sqSDKLineLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKNaverLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {

    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String socialTitle, String socialContent, String roleName) {

    }

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType appPlatformType, SDKCallback callback) {

    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType appPlatformType, SDKCallback callback) {

    }

    @Override
    public void sqSDKOpenGameHelper(Activity activity) {

    }

    /**
     * Only stores the orientation in LaunchTracker; no activity is rotated here.
     */
    @Override
    public void setScreenOrientation(int screenOrientation) {
        LaunchTracker.getInstance().setOrientation(screenOrientation);
    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        // Naver credentials are read from string resources only while the platform is
        // unconfigured. Later calls skip straight to presenting the view.
        if (!PlatformInfo.platforms.get(PlatformInfo.Platform.NAVER).isConfigured()) {
            String cafeId = ResourceUtils.getString(activity.getApplicationContext(), "riversdk_naver_cafeId");
            String clientId = ResourceUtils.getString(activity.getApplicationContext(), "riversdk_naver_clientId");
            String clientSecret = ResourceUtils.getString(activity.getApplicationContext(), "riversdk_naver_clientSecret");

            LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView cafeId=" + cafeId);
            LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView clientId=" + clientId);
            // Logs only whether the secret exists, never its value.
            LogHelper.i(TAG,"sqSDKPresentNaverSDKMainView clientSecret is set=" + StringUtils.isNotEmpty(clientSecret));


            // All three values are required. If any is empty, an error is logged and nothing is
            // shown; there is no callback to report it.
            if (StringUtils.isNotEmpty(clientId) && StringUtils.isNotEmpty(cafeId) && StringUtils.isNotEmpty(clientSecret)) {
                // Stores the credentials with the app name, so the next call takes the configured
                // branch.
                PlatformInfo.setNaverConfig(cafeId,clientId,clientSecret, AppInfoUtils.getAppName(activity.getApplicationContext()));
                SocialLoginHelper socialLoginHelper = new SocialLoginHelper();
                socialLoginHelper.setPlatform(PlatformInfo.Platform.NAVER).present(activity);
            } else {
                LogHelper.e(TAG,"sqSDKPresentNaverSDKMainView the params is empty!");
            }


        } else {
            SocialLoginHelper socialLoginHelper = new SocialLoginHelper();
            socialLoginHelper.setPlatform(PlatformInfo.Platform.NAVER).present(activity);
        }
    }

    @Override
    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    @Override
    public abstract void sqSDKGuestLogin(Activity activity, SDKCallback callback);


    /**
     * Callback setters are no-ops here; the callbacks are not stored.
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {

    }
    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback callback) {

    }

    @Override
    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    @Override
    public void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKOpenLink(Activity activity, String webUrl, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {

    }
    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {

    }


    @Override
    public void sqSDKPresentNoticeView(Context activity, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback) {

    }

    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {

    }

    @Override
    public abstract void sqSDKLogout(Context activity, SDKCallback callback);

    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String url, String id, String extra) {

    }

    /**
     * The eight-argument share variant is a no-op; only the six-argument one below shares.
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType shareType, String shareTitle, String description, String url, String imgUrl, String contentId, SDKCallback callback) {

    }

    @Override
    public void sqSDKShareToSocialAPP(final Activity activity, final SocialType shareType, final String shareTitle, final String description, final String url, final SDKCallback callback) {
        // Sharing runs on TaskExecutor rather than the caller's thread, so the arguments are final
        // to be captured by the Runnable. Any result reaches the callback from ShareManager.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ShareManager.getInstance().shareToSocialApp(activity,shareType,shareTitle,description,url,callback);
            }
        });
    }

    @Override
    public void sqSDKTrackGameEvent(String eventName, String gameEvent, String extStr) {
        // Logs the raw values, then hands them to RiverDataMonitor unchanged.
        LogHelper.i(TAG,"sqSDKTrackGameEvent " + "eventName=" + eventName + ",eventKey="+gameEvent+",eventValue="+extStr);
        RiverDataMonitor.getInstance().trackGameEvent(eventName,gameEvent,extStr);

    }

    @Override
    public void sqSDKSetGameVersion(String gameVersion) {
        // The game version is kept by RiverDataMonitor for later event reports.
        RiverDataMonitor.getInstance().setGameVersion(gameVersion);
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int language) {
        LogHelper.i(TAG,"sqSDKSetLocalLanguage iso = " + language);
        //配置系统信息，后面用到的时候再从中获取
        LaunchTracker.getInstance().setLanguage(language);
        Configuration configuration = LocaleUtils.createConfiguration(activity.getApplicationContext(), language);
        LocaleUtils.applyLocale(configuration.locale.getLanguage(), configuration.locale.toString());
    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, final String shareTitle, String description, final SDKCallback callback) {
        // Facebook friend invite and friend info are delegated to ShareManager, which reports
        // through the given callback.
        ShareManager.getInstance().inviteFacebookFriends(activity,shareTitle,description,callback);
    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, final SDKCallback callback) {
        ShareManager.getInstance().getFacebookFriendInfo(activity,callback);
    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent, final SDKCallback callback) {
        // Deep-link results are mapped onto the SDK callback: both error kinds go through
        // errorCallback with their own code, while success passes the parsed map and status
        // straight through.
        ShareManager.getInstance().handleDeepLink(activity, intent, new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                errorCallback(errCode, errMsg, callback);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                errorCallback(statusCode, msg, callback);
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> response) {
                callback.onResult(statusCode, response);
            }
        });
    }


    @Override
    public void sqSDKExitGame(Activity activity, SDKCallback callback) {
        // The exit dialog takes the callback; this class does not finish the activity itself.
        ExitDialog.show(activity,callback);
    }

    @Override
    public boolean sqSDKhasLogin() {
        // Reads LoginStatus, whereas verifyPurchase checks LaunchTracker.isLoggedIn.
        return LoginStatus.isLoggedIn();
    }

    /**
     * Outcome of verifyPurchase. valid decides whether handlePurchase continues, and statusCode
     * and msg are shown by the error dialog when it does not.
     */
    protected static class PurchaseVerifyResult{
        private boolean valid;
        private int statusCode;
        private String msg;

        public PurchaseVerifyResult() {
        }

        public PurchaseVerifyResult(boolean valid, int statusCode, String msg) {
            this.valid = valid;
            this.statusCode = statusCode;
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public boolean isVaild() {
            return valid;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setVaild(boolean valid) {
            this.valid = valid;
        }
    }

    /**
     * Ten-argument overload that inserts an empty cpProductId and otherwise passes values on in
     * the same order.
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverCode, String productId, String sid, String extStr, int purchaseType,
                                   SDKCallback callback) {
        sqSDKInAppPurchase(activity, roleId, roleName, roleLevel,
                serverCode, productId, sid, "",
                extStr, purchaseType, callback);
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverCode, String productId, String sid, String cpProductId,
                                   String extStr, int purchaseType, SDKCallback callback) {
        // Repeated taps within the fast-click window are dropped silently; the callback is not
        // called for the dropped request.
        if (ActivityUtils.isFastClick()) {
            LogHelper.w(TAG, "sqSDKInAppPurchase click too fast!");
            return;
        }
        // Positional mapping: sid goes into the extStr slot and the caller's extStr into
        // productGameId. Currency, money and description are left "". Example: productId "gem_60",
        // sid "o1", extStr "x" yields extStr "o1" and productGameId "x".
        PurchaseInfo purchaseInfo = createPurchaseInfo(purchaseType,
                roleId,
                roleName,
                roleLevel,
                serverCode,
                productId,
                sid,
                cpProductId,
                "",
                "",
                "",
                extStr);
        handlePurchase(activity, purchaseInfo, callback);
    }

    @Override
    public void sqSDKInAppPurchase(final Activity activity, final Bundle bundle, final SDKCallback callback) {
        // Same fast-click guard as the positional path, so both entry points drop rapid repeats.
        if (ActivityUtils.isFastClick()) {
            LogHelper.w(TAG, "sqSDKInAppPurchase click too fast!");
            return;
        }
        PurchaseInfo purchaseInfo = convertPurchaseInfo(bundle);
        handlePurchase(activity, purchaseInfo, callback);
    }

    /**
     * 处理购买
     *
     * @param activity     上下文
     * @param purchaseInfo 购买传参实体
     * @param callback     购买回调
     */
    protected void handlePurchase(Activity activity, PurchaseInfo purchaseInfo, final SDKCallback callback) {
        // The theme color is fetched first because both the error dialog and the purchase callback
        // need it.
        int themeColor = getPurchaseErrDialogThemeColorRes(activity.getApplicationContext());
        PurchaseVerifyResult purchaseVerifyResult = verifyPurchase(activity, purchaseInfo);
        // An invalid request shows the error dialog with the verify result's code and message and
        // stops before any callback is registered or purchase started.
        if (!purchaseVerifyResult.isVaild()) {
            PurchaseFlowUtils.showPurchaseError(activity, themeColor, purchaseInfo,
                    purchaseVerifyResult.getStatusCode(), purchaseVerifyResult.getMsg(), callback);
            return;
        }
        SDKCallbackInstance callbackInst = SDKCallbackInstance.getInstance();
        // The purchase callback is registered before purchase() starts, so a result delivered
        // through SDKCallbackInstance finds it. It replaces any earlier PURCHASE registration held
        // there.
        callbackInst.registerCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE,
                PurchaseFlowUtils.createPurchaseCallback(activity, purchaseInfo, themeColor, callback));
        // The business comes from the registry this instance joined in its constructor.
        PurchaseBusiness purchaseBusiness = getPurchaseBusiness();
        purchaseBusiness.purchase(activity, purchaseInfo, callback);
    }


    /**
     * Checks login state before parameters. Logged in with a valid PurchaseInfo gives (true, 1,
     * "SUCCESS"). Logged in with null or invalid info gives (false, 0, the localized purchase
     * error). Not logged in gives (false, 0, "[10002]" followed by the localized login prompt).
     */
    protected PurchaseVerifyResult verifyPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        PurchaseVerifyResult purchaseVerifyResult;
        int statusCode = 0;
        String verifyMsg = "SUCCESS";
        if (LaunchTracker.getInstance().isLoggedIn()) {
            if (purchaseInfo != null && purchaseInfo.isVaild()) {
                purchaseVerifyResult = new PurchaseVerifyResult(true, 1, verifyMsg);
            } else {
                LogHelper.w(TAG, "handlePurchase params is invalid!!");
                verifyMsg = ResourceUtils.getString(activity, "r1_gp_purchase_error");
                purchaseVerifyResult = new PurchaseVerifyResult(false, statusCode, verifyMsg);
            }

        } else {
            // 还未登录
            LogHelper.w(TAG, "handlePurchase not login!");
            statusCode = 0;
            verifyMsg = "[10002]" + ResourceUtils.getString(activity, "r1_toast_login_info");
            purchaseVerifyResult = new PurchaseVerifyResult(false, statusCode, verifyMsg);
        }
        return purchaseVerifyResult;
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int skuType, List<String> productIds, SDKCallback callback) {
        Context context = activity.getApplicationContext();
        final Map map = new HashMap();
        // A null or empty list is answered at once with code 0 and a message, without querying any
        // store.
        if (productIds == null || productIds.size() == 0) {
            LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList is empty");
            map.put("msg", "the skuList is empty!");
            callback.onResult(0, map);
            return;
        }

        PurchaseSkuManager purchaseSkuManager = PurchaseSkuManager.getInstance();
        PlatformInfo.Platform platform = null;
        String storeId = SdkConfigManager.getInstance().getConfigData().getStringData("RiverSDK.Store");
        // Only the exact store id "oneStore" selects OneStore, setting its app id and API key. Any
        // other value, including a missing one, uses Google Play with GOOGLE_API_KEY. The keys are
        // set on PlatformInfo before the query that needs them.
        if ("oneStore".equals(storeId)) {
            String oneStoreApiKey = SdkConfigManager.getInstance().getConfigData().getStringData("ONESTORE_API_KEY");
            PlatformInfo.setOneStoreConfig(SdkConfigManager.getInstance().getConfigData().getStringData("ONESTORE_APPID"), oneStoreApiKey);
            platform = PlatformInfo.Platform.ONESTORE;
        } else {
            String googleApiKey = SdkConfigManager.getInstance().getConfigData().getStringData("GOOGLE_API_KEY");
            PlatformInfo.setGoogleApiKey(googleApiKey);
            platform = PlatformInfo.Platform.GOOGLEPLAY;
        }

        purchaseSkuManager.querySkuDetails(context, platform, skuType, productIds, new PurchaseCallback<JSONObject>() {
            @Override
            public void onCancel() {
                // Cancel and error both go through onFailure, so every failure reaches the caller
                // as result code 0 with "msg". The store code, e.g. -1 for cancel, is not passed
                // on.
                onFailure(-1, "cancel");
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extra) {
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                map.put("msg", msg);
                callback.onResult(0, map);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // On success the JSON response is flattened to a string map and returned with code
                // 1.
                Map<String, String> product = JsonFormatter.toMap(response);
                callback.onResult(1, product);
            }
        });

    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIds, SDKCallback callback) {
        // Defaults skuType to 1.
        sqSDKRequestGoogleSkuDetail(activity, 1, productIds, callback);
    }

    @Override
    public abstract void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    /**
     * Sets the Facebook app id from the SDK config loaded in onResume, then starts a Facebook
     * login through AuthLoginHelper with the given context.
     */
    public void facebookInit(final Context context) {
        SdkConfigManager configManager = SdkConfigManager.getInstance();
        PlatformInfo.setFacebookAppId(configManager.getConfigData().getStringData("FACEBOOK_APP_ID"));
        new AuthLoginHelper().setPlatform(PlatformInfo.Platform.FACEBOOK).login(context);
    }

    public PurchaseBusiness getPurchaseBusiness() {
        // Returns whichever business PurchaseChannelRegistry currently holds; handlePurchase uses
        // it without a null check.
        return PurchaseChannelRegistry.getBusiness();
    }

    /**
     * Builds the init result only when a callback exists and always reports code 1. pid and
     * channelId come from the passed DataBundle, while gid and ptCode come from the global SDK
     * config. Missing keys are whatever getStringData returns for them.
     */
    public void handleInit(Context context,
                           DataBundle bundle,
                           SDKCallback callback) {
        String productId = bundle.getStringData("RiverSDK.Pid");
        String platform = bundle.getStringData("RiverSDK.PublishPlatform");
        if (callback != null) {
            Map<String, String> loadslist = new HashMap<>();
            loadslist.put("packageName", context.getPackageName());

            String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
            loadslist.put("gid", gameId);
            String ptCode = SdkConfigManager.getInstance().getConfigData().getStringData("PTCODE");
            loadslist.put("ptCode", ptCode);
            String device = SdkConfigManager.getInstance().getDeviceModel();
            loadslist.put("device", device);
            loadslist.put("pid", productId);
            loadslist.put("channelId", platform);

            LogHelper.i(TAG,"---init callback params---");
            // The whole map is logged between two markers so it can be found in the log output.
            LogHelper.i(TAG,loadslist);
            LogHelper.i(TAG,"---init callback params---");

            callback.onResult(1, loadslist);
        }
    }

    /**
     * Hook for subclasses to supply the color resource for purchase error dialogs. The base
     * returns -1, which handlePurchase passes unchanged to both the error dialog and the purchase
     * callback.
     */
    protected int getPurchaseErrDialogThemeColorRes(Context context) {
        return -1;
    }
}
