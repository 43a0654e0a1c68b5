/*
 * Connects a game to loaded plugins for login, payment, push, sharing, social calls, analytics,
 * customer service and ads, as one lazily built singleton. init() reads the keys, may run a
 * permission check, checks the network, registers a plugin-load callback and one listener per
 * plugin family, and then starts the plugin system. Two flags must both be set before public calls
 * go ahead: mLoadPluginEnd, set when plugin loading ends, and mInitSuccessed, set by the first
 * plugin that reports init success. Each public call stores its listener in a field, and the
 * family listener later calls it when the plugin reports a result code. A plugin id is recorded
 * per family when exactly one candidate exists.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import payment.stats.ReportClient;
import payment.stats.ReportEntry;
import rsdk.webgame.cachewebviewlib.util.JsonHelper;
import payment.stats.LogFactory;
import payment.stats.HttpRequestBuilder;
import payment.stats.AnalyticsValidator;
import payment.stats.PermissionChecker;
import payment.stats.ResourceHelper;
import payment.stats.UidHelper;
import analytics.DotAnalytics;

import com.peltetra.framework.LoadPluginCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RSDKPlatform extends RSDKPlatformInterface {
    private static final String TAG = "RSDKPlatform";
    /**
     * Set by checkIsDebugMode during init(). When true, every public call also sends a ReportEntry
     * through ReportClient, and pay and some analytics methods run their AnalyticsValidator
     * checks.
     */
    private static boolean isDebugModel;
    /**
     * Set to true by the IAP success callback when PluginWrapper.payAnalyticsInfo is present; this
     * class only ever sets it to true.
     */
    public static boolean payAnalyticsByRsdk;

    // Empty until loadEnd fills it: a plugin may report init (and taTrackEvent read it) before.
    private ArrayList<String> mAnalyticsPluginIdList = new ArrayList<String>();
    /**
     * Stays null until loadEnd runs initPluginIdList, which fills it from plugin type 3.
     * getFriendsInfo, getMyInfo and invite check whether its size is one to choose between the
     * call without a plugin id and the call that names mCurrentSocialPluginId.
     */
    private ArrayList<String> mSocialPluginIdList;

    /**
     * The user plugin that login, account switch, exit, toolbar, bind and the "user" custom
     * functions go to. It is set by initPluginIdList or the login paths when exactly one
     * login-capable plugin exists, by getOnlyUserPluginId as a fallback, or through the setter.
     */
    private String mCurrentLoginPluginId;
    /**
     * Set by pay() when exactly one IAP plugin exists, or through setCurrentPayPluginId. The "iap"
     * custom functions go to this plugin.
     */
    private String mCurrentpayPluginId;
    /**
     * Set by share() and rgShare() when exactly one share plugin exists. The "share" custom
     * functions go to this plugin.
     */
    private String mCurrentSharePluginId;
    /**
     * Set by initPluginIdList, getMyInfo or invite when the social list has exactly one entry.
     * getFriendsInfo and the "social" custom functions use it when the list has some other size.
     */
    private String mCurrentSocialPluginId;
    /**
     * The type-0 plugin that supports isCustomerServicePlugin. If several do, the last one in list
     * order wins. showChatService and showCustomerService need it to be non-empty.
     */
    private String mCurrentCustomerServicePluginId;
    /**
     * The type-0 plugin that supports isAdPlugin but not isCustomerServicePlugin. checkHasAd and
     * showAd work only when it is set.
     */
    private String mAdPluginId;

    /**
     * Holds the wrapper built in init() rather than the caller's listener, so that every init
     * success first replays the deferred lifecycle calls.
     */
    private InitListener mInitlistener;
    /**
     * Each of these listeners is stored by the public method that starts an operation and is
     * called later by the family listener in setListener when the plugin reports the matching
     * result code. A newer call replaces the older listener.
     */
    private ShareListener mSharelistener;
    private ShareListener rgSharelistener;
    private GetMyInfoListener mGetMyInfolistener;
    private InviteListener mInvitelistener;
    private GetFriendsInfoListener mGetFriendsInfolistener;
    private PayListener mPayListener;
    private LoginListener mLoginListener;
    private BindAccountListener mBindAccountListener;
    private PushListener mPushListener;
    private ExitListener mExitListener;

    /**
     * initSuccess() needs both flags. The load callback sets this one, a plugin init-success
     * callback sets mInitSuccessed, and whichever of the two runs when the other is already set
     * delivers onInitSuccess.
     */
    private boolean mLoadPluginEnd = false;
    private boolean mInitSuccessed = false;
    /**
     * Filled from the login-success JSON. mPid goes into the pay map as "Pid" and into
     * setGameUserInfo. mPrefixPid is pid_prefix followed by pid, for example "ab" and "123" give
     * "ab123", and is sent as platform_user_id in analytics. Both stay "" before any login.
     */
    private String mPid = "";
    private String mPrefixPid = "";
    private String mPidPre = "";

    /**
     * Set by init() either from its arguments or from manifest meta-data, then passed to
     * initPluginSystem and, in debug mode, to ReportClient.
     */
    private String mAppKey = "";
    private String mAppSecret = "";
    private String mPrivateKey = "";

    /**
     * Analytics plugin ids that initPluginIdList moves to the front and to the back of
     * mAnalyticsPluginIdList. taTrackEvent looks for the second one.
     */
    private static String CyroZaPluginID = "700005";
    private static String ThinkingDataPluginID = "700297";

    /**
     * Shared rate limiter. When getCurrentState() returns true, pay() and login() reject the call
     * with a too-frequent message before doing anything else.
     */
    private ControlTime mControlTime;

    /**
     * The Activity passed to init(). It is used for meta-data lookups, the network and exit
     * dialogs and the permission check, and showExitView casts it back to Activity.
     */
    private Context mContext;

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance() first touches
     * SingletonHolder, and class initialization makes that creation happen once even across
     * threads.
     */
    private static class SingletonHolder {
        private static final RSDKPlatform INSTANCE = new RSDKPlatform();
    }

    /**
     * Private so getInstance() is the only way in. ControlTime is fetched once here and kept for
     * the rate checks in pay() and login().
     */
    private RSDKPlatform() {
        mInitlistener = null;
        mControlTime = ControlTime.getInstance();
    }

    public static RSDKPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reflects the value chosen by the last init(). Before any init() it is false, the default of
     * a static boolean.
     */
    public static boolean getIsDebugModel() {
        return isDebugModel;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmPidPre(String mPidPre) {
        this.mPidPre = mPidPre;
    }

    public void setCurrentLoginPluginId(String mCurrentLoginPluginId) {
        this.mCurrentLoginPluginId = mCurrentLoginPluginId;
    }

    public void setCurrentSharePluginId(String mCurrentSharePluginId) {
        this.mCurrentSharePluginId = mCurrentSharePluginId;
    }

    /**
     * Logs every change so the selected pay plugin can be traced, which matters because the "iap"
     * custom functions go to this id.
     */
    public void setCurrentPayPluginId(String mCurrentpayPluginId) {
        LogFactory.getLogger("PROCEDURE").debug("setCurrentPayPluginId() invoked:" + mCurrentpayPluginId);
        this.mCurrentpayPluginId = mCurrentpayPluginId;
    }

    public String getCurrentPayPluginId() {
        LogFactory.getLogger("PROCEDURE").debug("getCurrentPayPluginId() invoked:" + mCurrentpayPluginId);
        return mCurrentpayPluginId;
    }

    /**
     * True only after plugin loading has ended and at least one user, IAP, share or social plugin
     * has reported init success. onDestory clears only mInitSuccessed, so this returns false again
     * after it.
     */
    private boolean initSuccess() {
        return mInitSuccessed && mLoadPluginEnd;
    }

    @Override
    public void setDebug(boolean isDebug) {
        RSDK.getInstance().setDebug(isDebug);
    }

    /**
     * Entry point the game calls first. A repeated call after success answers at once. Otherwise
     * the keys are resolved and validated, and the private init() runs either directly or after
     * the permission checker reports success. A non-Activity context throws a RuntimeException.
     */
    @Override
    public void init(final Context context, String appKey, String appSecret, String privateKey, final InitListener initlistener) {
        // onInitSuccess first replays any onStart or onResume that arrived before init finished,
        // then calls the game's listener. Failure passes straight through.
        mInitlistener = new InitListener() {
            @Override
            public void onInitSuccess(String message) {
                delayCallLifecycle();
                initlistener.onInitSuccess(message);
            }

            @Override
            public void onInitFail(String message) {
                initlistener.onInitFail(message);
            }
        };
        // Stored before the already-initialized check, so a second init() with a new Activity
        // still replaces the context used for dialogs and casts.
        mContext = context;
        // Repeated init after success: the new wrapper is already installed, so the game gets
        // onInitSuccess and any deferred lifecycle calls run, but the plugin system is not started
        // again.
        if (initSuccess()) {
            LogFactory.getLogger("PROCEDURE").debug("init success already!");
            mInitlistener.onInitSuccess("init success");
            return;
        }

        // Resets the log buffer and tags so the entries that follow are grouped under the INIT
        // step.
        LogFactory.setTag("RSDK");
        LogFactory.clear();
        LogFactory.setSubTag("INIT");

        LogFactory.getLogger("PROCEDURE").debug("init() invoked");

        // The later dialogs and the cast in showExitView need an Activity. mContext and
        // mInitlistener have already been replaced when this exception is thrown.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context cannot be cast to Activity");
        }

        // The manifest meta-data fallback applies only when all three keys are empty. If any one
        // is given, the three arguments are used as they are and initKeyIsEmpty does not run. For
        // example, appKey "k" with empty secret and private key skips both the lookup and the
        // check.
        if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(privateKey)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appKey = appInfo.metaData.getString("RSDKClient_APP_KEY");
                appSecret = appInfo.metaData.getString("RSDKClient_APP_SECRET");
                privateKey = appInfo.metaData.getString("RSDKClient_PRIVATE_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                AnalyticsValidator.showToast("初始化失败，初始化参数错误");
                e.printStackTrace();
            }
            // If a key is still empty after the lookup, a toast names the first missing one and
            // the game receives onInitFail("params error").
            if (initKeyIsEmpty(appKey, appSecret, privateKey)) {
                mInitlistener.onInitFail("params error");
                return;
            }
        }
        mAppKey = appKey;
        mAppSecret = appSecret;
        mPrivateKey = privateKey;

        // On API 23 and higher, when the PERMISSIONS_CHECKER meta-data flag is true, init() runs
        // only from the checker's success callback. Otherwise it runs at once.
        if (needCheckPermission()) {
            // If the checker reports failure, init() never runs and the game gets neither
            // onInitSuccess nor onInitFail from this path.
            PermissionChecker.getInstance().check(mContext, new PermissionChecker.Callback() {
                @Override
                public void onSuccessed() {
                    Log.d(TAG, "mPermissionsChecker onSuccess--");
                    init();
                }

                @Override
                public void onFailed() {
                    Log.e(TAG, "mPermissionsChecker onFailed--");
                    PermissionChecker.getInstance().stop();
                }
            });
            PermissionChecker.getInstance().stop();
        }else{
            init();
        }
    }

    /**
     * Returns the boolean meta-data PERMISSIONS_CHECKER. The result is false below API 23, when
     * the entry is missing (Bundle.getBoolean defaults to false) or when the package cannot be
     * found.
     */
    private boolean needCheckPermission() {
        boolean isOpenPermissionChecker = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    isOpenPermissionChecker = appInfo.metaData.getBoolean("PERMISSIONS_CHECKER");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            isOpenPermissionChecker = false;
        }
        Log.d(TAG, "isOpenPermissionChecker:" + isOpenPermissionChecker);
        return isOpenPermissionChecker;
    }

    /**
     * initial stage
     */
    private void init() {
        // The order of steps matters. The network check comes first, because without a network
        // init stops before any plugin work. The load callback and the family listeners are
        // installed before initPluginSystem so that neither loadEnd nor early plugin init
        // callbacks arrive with no one to receive them.
        if (isNetworkOff()) {
            return;
        }
        HttpRequestBuilder.init(mContext);
        //DOT ANALYTICS INIT
        initDotAnalytics();
        // Runs when the plugin system finishes loading. It marks loading as ended, builds the
        // per-family plugin id lists, sends the boot analytics event, and then, on the main
        // thread, reports success if a plugin has already reported init success.
        PluginWrapper.loadPluginCallback = new LoadPluginCallback() {

            @Override
            public void loadEnd() {
                Log.d(TAG, "LoadPluginEnd!");
                // Set before initPluginIdList, so the flag is already true while the lists are
                // being built.
                mLoadPluginEnd = true;
                initPluginIdList();
                //boot rsdk  analytics event
                bootAnalytics();
                // Covers the case where a plugin reported init success before loading ended;
                // setInitsuccess could not deliver success then because mLoadPluginEnd was false.
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInitSuccessed) {
                            mInitlistener.onInitSuccess("init success");
                        }
                    }
                });
            }
        };
        setListener();

        // Starts loading the plugins with the resolved keys. Results come back through the
        // listeners installed by setListener and through loadPluginCallback.
        RSDK.getInstance().initPluginSystem(
                mContext,
                mAppKey,
                mAppSecret,
                mPrivateKey,
                "");
        /*EventDebug*/
        checkIsDebugMode();
        if (isDebugModel) {
            // In debug mode the reporting client is set up with the same keys, and the first
            // report records the init call together with those keys.
            ReportClient.init(mContext, mAppKey, mAppSecret, mPrivateKey);
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("appKey", mAppKey);
                eventExt.put("appSecret", mAppSecret);
                eventExt.put("privateKey", mPrivateKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("init", "初始化-必接", eventExt);
            ReportClient.report(reportEntry);
        }
    }

    /**
     * DotAnalytics is set up before the plugin system starts, so the plugin callbacks that follow
     * can log through it.
     */
    private void initDotAnalytics() {
        DotAnalytics.getInstance().init(mContext);
        DotAnalytics.getInstance().logRsdkEvent("init", "");
    }

    /**
     * Returns true and shows a prompt when no connected network is found; it also clears
     * mInitSuccessed. onInitFail("network fail") reaches the game only when the user taps the
     * positive button. The dialog is cancelable, so dismissing it another way reports nothing.
     */
    private boolean isNetworkOff() {
        if (!networkReachable(mContext)) {
            mInitSuccessed = false;
            int style;
            // Picks the device-default alert theme on API 22 and higher and the plain dialog theme
            // below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                style = android.R.style.Theme_DeviceDefault_Dialog_Alert;
            } else {
                style = android.R.style.Theme_Dialog;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, style);
            alertDialog.setTitle(ResourceHelper.getString(mContext, "RSDK_TEXT_PROMPT")).setMessage(ResourceHelper.getString(mContext, "RSDK_TEXT_NETWORK_UNREACHABLE"))
                    .setCancelable(true)
                    .setPositiveButton(ResourceHelper.getString(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RSDKPlatform.this.mInitlistener.onInitFail("network fail");
                        }
                    });
            AlertDialog alert = alertDialog.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Builds the plugin lists once loading has ended. Type 4 plugins are analytics, in a fixed
     * order; type 3 plugins are social; type 0 plugins are sorted into customer service, ad and
     * login candidates.
     */
    private void initPluginIdList() {
        mAnalyticsPluginIdList = PluginWrapper.getPluginIdList(4);
        // Analytics events go to plugins in list order. After these two moves, the
        // CyroZaPluginID plugin receives each event first and the ThinkingDataPluginID plugin
        // last, while the others keep their relative order. For example, [A, T, B, P] becomes [P,
        // A, T, B] and then [P, A, B, T], where P is the CyroZa id and T the ThinkingData id.
        mAnalyticsPluginIdList = movePluginId2TopOfPluginList(mAnalyticsPluginIdList, CyroZaPluginID);//put pt sdk to top;
        mAnalyticsPluginIdList = movePluginID2BottomOfPluginList(mAnalyticsPluginIdList, ThinkingDataPluginID);//put thinkingdata sdk to bottom;
        mSocialPluginIdList = PluginWrapper.getPluginIdList(3);
        // A single social plugin is preselected for callFunction, as the login plugin below.
        if (mSocialPluginIdList.size() == 1) {
            mCurrentSocialPluginId = mSocialPluginIdList.get(0);
        }
        //for Customer Service plugin or ad plugin
        ArrayList<String> pluginIdList = PluginWrapper.getPluginIdList(0);
        ArrayList<String> loginPluginIdList = new ArrayList<String>();
        for (String pluginId : pluginIdList) {
            // set Customer Service Plugin Id
            if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
                mCurrentCustomerServicePluginId = pluginId;
            } else if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isAdPlugin")) {
                mAdPluginId = pluginId;
            } else {
                loginPluginIdList.add(pluginId);
            }
        }
        // With zero or several login candidates, no login plugin is chosen here; loginToRsdk or
        // getOnlyUserPluginId may choose one later.
        if (loginPluginIdList.size() == 1) {
            mCurrentLoginPluginId = loginPluginIdList.get(0);
        }
    }

    /**
     * Moves the first occurrence of pluginId to the end of the list, changing the list in place
     * and returning it. An id that is not in the list leaves it unchanged. Any second copy stays
     * where it was, because remove() drops only one element. The list is logged before and after
     * the move.
     */
    private ArrayList<String> movePluginID2BottomOfPluginList(ArrayList<String> pluginIdList, String pluginId) {
        LogFactory.getLogger("movePluginID2BottomOfPluginList").warn("");
        Iterator<String> iterator = pluginIdList.iterator();
        while (iterator.hasNext()) {
            LogFactory.getLogger("origin PluginList").warn(iterator.next().toString());
        }
        if (pluginIdList.contains(pluginId)) {
            if (pluginIdList.remove(pluginId)) {
                // add(size, x) appends, so this has the same effect as add(x).
                pluginIdList.add(pluginIdList.size(), pluginId);
            }
            Iterator<String> movedIterator = pluginIdList.iterator();
            while (movedIterator.hasNext()) {
                LogFactory.getLogger("movePluginID2BottomOfPluginList").warn(movedIterator.next().toString());
            }
        }
        return pluginIdList;
    }

    /**
     * Same as the move-to-bottom method except that the id is inserted at index 0, so it becomes
     * the first receiver of each analytics event.
     */
    private ArrayList<String> movePluginId2TopOfPluginList(ArrayList<String> pluginIdList, String pluginId) {
        LogFactory.getLogger("movePluginId2TopOfPluginList").warn("");
        Iterator<String> iterator = pluginIdList.iterator();
        while (iterator.hasNext()) {
            LogFactory.getLogger("origin PluginList").warn(iterator.next().toString());
        }
        if (pluginIdList.contains(pluginId)) {
            if (pluginIdList.remove(pluginId)) {
                pluginIdList.add(0, pluginId);
            }
            Iterator<String> movedIterator = pluginIdList.iterator();
            while (movedIterator.hasNext()) {
                LogFactory.getLogger("movePluginId2TopOfPluginList").warn(movedIterator.next().toString());
            }
        }
        return pluginIdList;
    }

    /**
     * determine network state
     */
    private boolean networkReachable(Context context) {
        // Reports whether the active network is connected. The result is false when there is no
        // active network, and also when any exception is thrown, such as a SecurityException if
        // the app cannot read network state.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null)
                return false;
            return info.isConnected();
        } catch (Exception e) {
            LogFactory.getLogger("TIPS").warn(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Installs one listener for each plugin family: user, IAP, push, share and social. Each
     * listener turns the plugin's integer result code into a DotAnalytics event and a call on the
     * listener field stored by the matching public method.
     */
    private void setListener() {
        /*user*/
        RSDKUser.getInstance().setListener(new RSDKListener() {

            // Result codes from the user plugin. Code 0 counts toward init success. Code 2 carries
            // the login JSON. Codes 7 and 15 both mean a successful switch, and 8 and 16 a failed
            // one. 22, 32 and 34 are bind results, 35 to 37 are anti-addiction results, and 12
            // ends the process.
            @Override
            public void onCallBack(int resultCode, String message) {
                LogFactory.getLogger("USER-CALLBACK").debug("[UserPlugin code:" + resultCode + ",msg:" + message + "]");
                // A null message becomes "" so that the event logs and the later listener calls
                // never receive null.
                if (message == null) {
                    message = "";
                }
                switch (resultCode) {
                    case 0: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_INIT_SUCCESS", message);
                        // Sends a ThinkingData event through taTrackEvent, then marks init as
                        // successful for the user family.
                        RSDKPlatform.this.taTrackEvent("rsdk_init_success");
                        setInitsuccess("UserPlugin Init Success");
                        break;
                    }

                    case 1: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_INIT_FAIL", message);
                        RSDKPlatform.this.taTrackEvent("rsdk_init_fail");
                        mInitlistener.onInitFail("UserPlugin InitFail");
                        break;
                    }

                    // Parses the login JSON. optString returns "" for missing keys, and bind_list
                    // defaults to "[]". For example, {"pid_prefix":"ab","pid":"123"} gives mPid
                    // "123" and mPrefixPid "ab123". Text that is not JSON ends in
                    // onLoginFail("DATA FORM ERROR") and the switch breaks.
                    case 2: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_LOGIN_SUCCESS", message);
                        LogFactory.getLogger("USER-CALLBACK").debug("登陆成功回调");
                        String pidPre;
                        String userType;
                        String thirdUserId;
                        String customData;
                        String rsdkSign;
                        String loginTime;
                        String extInfo;
                        String bindList;
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            pidPre = jsonObject.optString("pid_prefix");
                            mPid = jsonObject.optString("pid");
                            mPrefixPid = pidPre + mPid;
                            userType = jsonObject.optString("user_type");
                            thirdUserId = jsonObject.optString("third_userid");
                            customData = jsonObject.optString("custom_data");
                            rsdkSign = jsonObject.optString("rsdk_sign");
                            loginTime = jsonObject.optString("rsdk_login_time");
                            extInfo = jsonObject.optString("ext_info");
                            bindList = jsonObject.optString("bind_list", "[]");
                        } catch (Exception e) {
                            LogFactory.getLogger("TIPS").warn(message);
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            break;
                        }
                        //准备第三方用户Id
                        String facebookUserId = null;
                        // The Facebook user id is looked up only when user_type is "2" and the
                        // current login plugin supports getFacebookUserID; otherwise it is passed
                        // as null.
                        if ("2".equals(userType)
                                && !TextUtils.isEmpty(mCurrentLoginPluginId)
                                && RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "getFacebookUserID")) {
                            facebookUserId = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "getFacebookUserID");
                        }
                        //准备uid
                        String uid = UidHelper.getUid(mPid);

                        UserInfo userInfo = new UserInfo(mPrefixPid, userType, facebookUserId, pidPre, mPid,
                                thirdUserId, customData, uid, rsdkSign, loginTime, extInfo);
                        userInfo.bindList = bindList;
                        mLoginListener.onLoginSuccess(userInfo);
                        break;
                    }
                    case 5: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_LOGIN_FAIL", message);
                        mLoginListener.onLoginFail(message);
                        break;
                    }
                    case 6: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_LOGIN_CANCEL", message);
                        mLoginListener.onLoginCancel(message);
                        break;
                    }
                    // A logout result is reported to the game through onAccountSwitchSuccess, the
                    // same call as a successful account switch (code 15).
                    case 7: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_LOGOUT_SUCCESS", message);
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    }
                    case 15: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_ACCOUNTSWITCH_SUCCESS", message);
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    }

                    case 8: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_LOGOUT_FAIL", message);
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    }
                    case 16: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_ACCOUNTSWITCH_FAIL", message);
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    }
                    case 22: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_TYPE_BIND_ACCOUNT", message);
                        mBindAccountListener.onBindSuccess(message);
                        break;
                    }
                    case 35: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_ANTI_ADDICTIONQUERY_NO_CERTIFICATION", message);
                        mLoginListener.onAntiAddictionQueryNoCertification(message);
                        break;
                    }
                    case 36: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_ANTI_ADDICTIONQUERY_ADULT", message);
                        mLoginListener.onAntiAddictionQueryAdult(message);
                        break;
                    }
                    case 37: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_ANTI_ADDICTIONQUERY_NO_ADULT", message);
                        mLoginListener.onAntiAddictionQueryNoAdult(message);
                        break;
                    }
                    case 32: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_BIND_ACCOUNT_FAIL", message);
                        mBindAccountListener.onBindFail(message);
                        break;
                    }
                    case 34: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_BIND_ACCOUNT_CANCEL", message);
                        mBindAccountListener.onBindcancel();
                        break;
                    }
                    // Tells the game that the SDK is exiting, then ends the process with status 0.
                    // The break after it is never reached.
                    case 12: {
                        DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_EXIT_PAGE", message);
                        mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    }
                    // Any code not handled above is forwarded as a string only when a login
                    // listener exists. For example, code 40 gives onCustomFunctionCallbak("40",
                    // message) and the event name "USER_ACTION_RET_DEFAULT40".
                    default: {
                        if (mLoginListener != null) {
                            DotAnalytics.getInstance().logRsdkEvent("USER_ACTION_RET_DEFAULT" + resultCode, message);
                            mLoginListener.onCustomFunctionCallbak(resultCode + "", message);
                        }
                    }
                }
            }
        });

        /*iap*/
        RSDKIAP.getInstance().setListener(new RSDKListener() {

            // Results from the IAP plugin. The pay state is reset before every result code,
            // including the init codes 5 and 6. Code 0 is success, 2 is cancel, and any other code
            // apart from 5 and 6 is reported as failure.
            @Override
            public void onCallBack(int resultCode, String message) {
                LogFactory.getLogger("IAP-CALLBACK").debug("[IAPPlugin code:" + resultCode + ",msg:" + message + "]");
                RSDKIAP.getInstance().resetPayState();
                switch (resultCode) {
                    case 0:
                        DotAnalytics.getInstance().logRsdkEvent("IAP_PAYRESULT_SUCCESS", message);
                        if (mPayListener == null) {
                            break;
                        }
                        // pay analytics with the data kept by rsdk
                        if (PluginWrapper.payAnalyticsInfo != null) {
                            payAnalyticsByRsdk = true;
                            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                            analyticsInfo.setGameUserID(PluginWrapper.payAnalyticsInfo.getGameUserId());
                            analyticsInfo.setGameUserName(PluginWrapper.payAnalyticsInfo.getRoleUserName());
                            analyticsInfo.setRoleLevel(PluginWrapper.payAnalyticsInfo.getRoleLevel());
                            analyticsInfo.setRoleVipLevel(PluginWrapper.payAnalyticsInfo.getRoleVipLevel());
                            analyticsInfo.setZoneID(PluginWrapper.payAnalyticsInfo.getZoneId());
                            analyticsInfo.setZoneName("");
                            analyticsInfo.setOrderID("");
                            analyticsInfo.setPrice(PluginWrapper.payAnalyticsInfo.getPrice());
                            analyticsInfo.setCoinNum("1");
                            analyticsInfo.setProductCount("1");
                            analyticsInfo.setProductType("gold");
                            analyticsInfo.setCurrency(PluginWrapper.payAnalyticsInfo.getCurrency());
                            analyticsInfo.setOther("");
                            RSDKPlatform.getInstance().payAnalytics(analyticsInfo);
                        }
                        mPayListener.onPaySuccess("pay success");
                        break;
                    case 2:
                        DotAnalytics.getInstance().logRsdkEvent("IAP_PAYRESULT_CANCEL", message);
                        if (mPayListener == null) {
                            break;
                        }
                        mPayListener.onPayCancel("pay cancel");
                        break;
                    case 5:
                        //IAPPlugin init success callback
                        DotAnalytics.getInstance().logRsdkEvent("IAP_PAYRESULT_INIT_SUCCESS", message);
                        // IAP init success counts toward init in the same way as the user, share
                        // and social plugins; setInitsuccess keeps only the first of these
                        // reports.
                        setInitsuccess("IAPPlugin InitSuccess");
                        break;
                    case 6:
                        DotAnalytics.getInstance().logRsdkEvent("IAP_PAYRESULT_INIT_FAIL", message);
                        if (mInitlistener == null) {
                            break;
                        }
                        mInitlistener.onInitFail("IAPPlugin InitFail");
                        break;
                    default:
                        DotAnalytics.getInstance().logRsdkEvent("IAP_PAYRESULT_DEFAULT code:" + resultCode, message);
                        if (mPayListener == null) {
                            break;
                        }
                        mPayListener.onPayFail("pay cancel");
                        break;
                }
            }
        });
        /*push*/
        RSDKPush.getInstance().setListener(new RSDKListener() {

            // Push results. Code 1 delivers the token text to onPushInitSuccess if startPush
            // stored a listener. Code 0 (a received message) and every other code are only logged.
            // No push code counts toward init success.
            @Override
            public void onCallBack(int resultCode, String message) {
                LogFactory.getLogger("PUSH-CALLBACK").debug(message);
                switch (resultCode) {
                    case 1:
                        //PushPlugin InitSuccess callback
                        DotAnalytics.getInstance().logRsdkEvent("PUSH_ACTION_RET_RECEIVETOKEN", message);
                        if (mPushListener != null) {
                            mPushListener.onPushInitSuccess(message);
                        }
                        break;

                    case 0:
                        DotAnalytics.getInstance().logRsdkEvent("PUSH_ACTION_RET_RECEIVEMESSAGE", message);
                        break;
                    default:
                        DotAnalytics.getInstance().logRsdkEvent("PUSH_ACTION_RET_DEFAULT code：" + resultCode, message);
                        break;
                }
            }
        });
        /*share*/
        RSDKShare.getInstance().setListener(new RSDKListener() {

            // Share results. Code 0 counts toward init success, code 23 reports a successful share
            // and code 1 a failed one, each to the listener stored by share() or rgShare(). Other
            // codes are only logged.
            @Override
            public void onCallBack(int resultCode, String message) {
                LogFactory.getLogger("SHARE-CALLBACK").debug("code:" + resultCode + ",message:" + message);

                switch (resultCode) {
                    case 0:
                        DotAnalytics.getInstance().logRsdkEvent("SHARE_ACTION_RET_INIT_SUCCESS", message);
                        setInitsuccess("Share InitSuccess");
                        break;

                    case 23:
                        DotAnalytics.getInstance().logRsdkEvent("SHARE_ACTION_RET_SHARE_SUCCESS", message);
                        if (mSharelistener != null) {
                            mSharelistener.onShareSuccess(message);
                        }
                        break;

                    case 1:
                        DotAnalytics.getInstance().logRsdkEvent("SHARE_ACTION_RET_SHARE_FAIL", message);
                        if (mSharelistener != null) {
                            mSharelistener.onShareFail(message);
                        }
                        break;
                    default:
                        DotAnalytics.getInstance().logRsdkEvent("SHARE_ACTION_RET_DEFAULT code：" + resultCode, message);
                }
            }
        });
        /*social & invitation*/
        RSDKSocial.getInstance().setListener(new RSDKListener() {

            // Social results. Code 0 counts toward init success. Codes 24, 26 and 29 go to the
            // invite, friends and my-info listeners when those are set. Code 30 and all other
            // codes are only logged.
            @Override
            public void onCallBack(int resultCode, String message) {
                LogFactory.getLogger("SOCIAL-CALLBACK").debug("[Socialplugin code:" + resultCode + ",message:" + message + "]");
                if (message == null) {
                    message = "";
                }
                switch (resultCode) {
                    case 0:
                        DotAnalytics.getInstance().logRsdkEvent("SOCIAL_ACTION_RET_INIT_SUCCESS", message);
                        setInitsuccess("Social InitSuccess");
                        break;

                    case 24:
                        DotAnalytics.getInstance().logRsdkEvent("SOCIAL_ACTION_TYPE_INVITE_FRIEND", message);
                        if (mInvitelistener != null) {
                            mInvitelistener.onInviteSuccess(message);
                        }
                        break;

                    case 26:
                        DotAnalytics.getInstance().logRsdkEvent("SOCIAL_ACTION_TYPE_FB_GET_FRIEND", message);
                        if (mGetFriendsInfolistener != null) {
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(message);
                        }
                        break;

                    case 29:
                        DotAnalytics.getInstance().logRsdkEvent("SOCIAL_ACTION_TYPE_FB_GET_MYINFO", message);
                        if (mGetMyInfolistener != null) {
                            mGetMyInfolistener.onGetMyInfoSuccess(message);
                        }
                        break;
                    case 30:
                        DotAnalytics.getInstance().logRsdkEvent("SOCIAL_ACTION_TYPE_GETSOCIL_BACKTOGAME_USERID", message);
                        break;
                    default:
                        DotAnalytics.getInstance().logRsdkEvent("SOCIAL_ACTION_TYPE_DEFAULT code：" + resultCode, message);
                }
            }
        });
    }

    /**
     * The first init-success report from any family sets mInitSuccessed, and later reports are
     * ignored. If loading has not ended when the posted check runs, nothing is sent now and the
     * load callback delivers success later with its own message. msg names the reporting family,
     * for example "IAPPlugin InitSuccess".
     */
    private void setInitsuccess(final String msg) {
        Log.d(TAG, "setInitsuccess,msg=" + msg + ",mLoadPluginEnd=" + mLoadPluginEnd);
        if (!mInitSuccessed) {//prevent pay plugin and user plugin both call back data
            mInitSuccessed = true;
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadPluginEnd) {
                        mInitlistener.onInitSuccess(msg);
                    }
                }
            });
        }
    }

    /**
     * Returns true and shows a toast naming the first empty key, checked in the order appKey,
     * appSecret, privateKey. For example, appKey "k" with a null appSecret produces the appSecret
     * message. It returns false only when all three are non-empty.
     */
    private boolean initKeyIsEmpty(String appKey, String appSecret, String privateKey) {
        String initErrorMsg = "初始化失败，参数错误";
        if (TextUtils.isEmpty(appKey)) {
            initErrorMsg += "：appKey不能为null或空字符串";
        } else if (TextUtils.isEmpty(appSecret)) {
            initErrorMsg += "：appSecret不能为null或空字符串";
        } else if (TextUtils.isEmpty(privateKey)) {
            initErrorMsg += "：privateKey不能为null或空字符串";
        } else {
            return false;
        }
        AnalyticsValidator.showToast(initErrorMsg);
        return true;
    }

    /**
     * Requests the friend list from the social plugin with the fields "picture,name,installed".
     * The result arrives through social code 26. The debug report is made before the init check,
     * so calls that fail that check are still reported.
     */
    @Override
    public void getFriendsInfo(GetFriendsInfoListener mGetFriendsInfolistener) {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("getFriendsInfo", "获取好友信息", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("getFriendsInfo", "");
        }

        LogFactory.getLogger("PROCEDURE").debug("getFriendsInfo invoked");

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            mGetFriendsInfolistener.onGetFriendsInfoFail("please call init first!");
            return;
        }
        this.mGetFriendsInfolistener = mGetFriendsInfolistener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fields", "picture,name,installed");
            jsonObject.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(jsonObject.toString());
            // With exactly one social plugin the call names no plugin id. Otherwise the list is
            // logged and the call goes to whatever mCurrentSocialPluginId holds at this point.
            if (mSocialPluginIdList.size() == 1) {
                RSDKSocial.getInstance().callFunction("getFriendsInfo", param);
            } else {
                LogFactory.getLogger("TIPS").warn("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    LogFactory.getLogger("TIPS").warn("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "getFriendsInfo", param);
            }
        } catch (Exception e) {
            mGetFriendsInfolistener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getFriendsInfo with the fields "id,picture,name". The result arrives through
     * social code 29. With exactly one social plugin, that plugin is also recorded as the current
     * social plugin.
     */
    @Override
    public void getMyInfo(GetMyInfoListener mGetMyInfolistener) {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("getMyInfo", "获取我的信息", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("getMyInfo", "");
        }

        LogFactory.getLogger("PROCEDURE").debug("getMyInfo invoked");

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            mGetMyInfolistener.onGetMyInfoFail("please call init first!");
            return;
        }
        this.mGetMyInfolistener = mGetMyInfolistener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fields", "id,picture,name");
            jsonObject.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(jsonObject.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("getMyInfo", param);
            } else {
                LogFactory.getLogger("TIPS").warn("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    LogFactory.getLogger("TIPS").warn("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "getMyInfo", param);
            }
        } catch (Exception e) {
            mGetMyInfolistener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends a share request and stores the listener for share codes 23 and 1. The init check runs
     * before the listener is stored, so a premature call fails only on the listener passed in.
     */
    @Override
    public void share(ShareInfo info, ShareListener mSharelistener) {

        LogFactory.getLogger("PROCEDURE").debug("share() invoked");

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            mSharelistener.onShareFail("please call init first!");
            return;
        }

        this.mSharelistener = mSharelistener;
        LogFactory.getLogger("PARAM-SHARE").json(new com.google.gson.Gson().toJson(info));

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("shareInfo", new com.google.gson.Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("share", "分享", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("share", new com.google.gson.Gson().toJson(info));
        }

        // The plugin receives a single map entry "data" holding a JSON string with the keys
        // callbackHandler, caption, description, link and picture.
        Map<String, String> infoMap = new HashMap<String, String>();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("callbackHandler", info.getCallback());
            jsonObj.put("caption", info.getCaption());
            jsonObj.put("description", info.getDescription());
            jsonObj.put("link", info.getLink());
            jsonObj.put("picture", info.getPictureUrl());

            infoMap.put("data", jsonObj.toString());
        } catch (Exception e) {

            mSharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        // With exactly one share plugin, the plugin is recorded and called by id; with any other
        // count, the call names no plugin id.
        ArrayList<String> sharePluginIdList = RSDKShare.getInstance().getPluginId();
        if (sharePluginIdList.size() == 1) {
            mCurrentSharePluginId = sharePluginIdList.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, infoMap);
        } else {
            LogFactory.getLogger("PROCEDURE").debug("multi share function :" + sharePluginIdList.size());
            for (int i = 0; i < sharePluginIdList.size(); i++) {
                LogFactory.getLogger("TIPS").warn("sharePluginIdList " + i + ":" + sharePluginIdList.get(i));
            }
            RSDKShare.getInstance().share(infoMap);
        }
    }

    //邀请函
    @Override
    public void invite(String message, InviteListener mInvitelistener) {

        // Sends an invitation through the social plugin. A null message is sent as "". The result
        // arrives through social code 24. The debug report and DotAnalytics event are sent even
        // when the init check fails.
        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("invite", "邀请", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("invite", message);
        }

        LogFactory.getLogger("PROCEDURE").debug("invite() invoked");
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            mInvitelistener.onInviteFail("please call init first!");
            return;
        }
        this.mInvitelistener = mInvitelistener;

        JSONObject jsonObj = new JSONObject();
        String msg = message == null ? "" : message;
        try {
            jsonObj.put("message", msg);
            HashMap<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("data", jsonObj.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().inviteFriend(infoMap);
            } else {
                LogFactory.getLogger("TIPS").warn("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    LogFactory.getLogger("TIPS").warn("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().inviteFriend(mCurrentSocialPluginId, infoMap);
            }
        } catch (Exception e) {
            mInvitelistener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Starts a payment. The steps run in this order: reset the logs, check the rate limit, check
     * init, store the listener, validate in debug mode, build the map, then choose the plugin. A
     * rate-limited call is rejected even before init.
     */
    @Override
    public void pay(ProductInfo info, PayListener payListener) {
        LogFactory.clear();
        LogFactory.setSubTag("PAY");
        LogFactory.getLogger("PROCEDURE").debug("pay() invoked");

        //限制频繁操作
        if (mControlTime.getCurrentState()) {
            payListener.onPayFail("操作太频繁，请稍后再试");
            return;
        }
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            payListener.onPayFail("please call init first!");
            return;
        }

        this.mPayListener = payListener;
        LogFactory.getLogger("PARAM-PAY").json(new com.google.gson.Gson().toJson(info));

        //参数校验
        if (isDebugModel && !AnalyticsValidator.checkProductInfo(info)) {
            return;
        }

        //整理参数
        Map<String, String> infoMap = info.toMap();
        // The platform pid from the last login is added under "Pid"; before any login it is "".
        infoMap.put("Pid", mPid);

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("productInfo", new com.google.gson.Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("pay", "支付-必接", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("pay", new com.google.gson.Gson().toJson(info));
        }

        // With exactly one IAP plugin, it is recorded as the current pay plugin and called by id.
        // With zero or several, payForProduct runs without an id and the recorded id keeps its
        // earlier value.
        ArrayList<String> iapPluginIdList = RSDKIAP.getInstance().getPluginId();
        if (iapPluginIdList.size() == 1) {
            mCurrentpayPluginId = iapPluginIdList.get(0);
            RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, infoMap);
        } else {
            LogFactory.getLogger("PROCEDURE").debug("multi pay function :" + iapPluginIdList.size());
            for (int i = 0; i < iapPluginIdList.size(); i++) {
                LogFactory.getLogger("TIPS").warn("iapPluginIdList " + i + ":" + iapPluginIdList.get(i));
            }
            RSDKIAP.getInstance().payForProduct(infoMap);
        }
    }

    /**
     * Calls a named plugin method that returns nothing. type selects the plugin family and the
     * plugin id recorded for it (for analytics, every analytics plugin in list order), and an
     * unknown type does nothing. A null or empty param calls the method without an argument.
     */
    public void callFunction(String type, String methodName, String param) {

        // The debug report records the type, method and raw param before any parsing, so calls
        // with an unknown type are reported as well.
        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("functionType", type);
                eventExt.put("functionName", methodName);
                eventExt.put("functionParam", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("callFunction", "自定义方法-无返回值", eventExt);
            ReportClient.report(reportEntry);
        }
        boolean hasParam = (param != null && !param.isEmpty());
        RSDKParam rsdkParam = null;
        if (hasParam) {
            // The event name joins the type and method: type "user" with method "foo" and a param
            // gives "callFunction_params_user_foo", and the same call without a param gives
            // "callFunction_user_foo".
            DotAnalytics.getInstance().logRsdkEvent(new StringBuilder().append("callFunction_params_")
                    .append(type).append("_")
                    .append(methodName).toString(), param);
            // A param that JsonHelper accepts as a JSON object is passed as that object. Anything else
            // is passed as the raw string.
            try {
                rsdkParam = new RSDKParam(new JsonHelper(param));
                LogFactory.getLogger("TIPS").warn("调用无返回值自定义方法，传入参数格式为 json 串");
            } catch (JSONException e) {
                LogFactory.getLogger("TIPS").warn("调用无返回值自定义方法，传入参数格式非 json 串");
                rsdkParam = new RSDKParam(param);
            }
        } else {
            DotAnalytics.getInstance().logRsdkEvent(new StringBuilder().append("callFunction_")
                    .append(type).append("_")
                    .append(methodName).toString(), param);
        }

        // Each family uses the plugin id recorded for it, which may be null or empty if no plugin
        // was chosen. The form with a param is used only when hasParam is true.
        if ("user".equals(type)) {
            if (hasParam) RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, methodName, rsdkParam);
            else RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, methodName);
        } else if ("iap".equals(type)) {
            if (hasParam) RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, methodName, rsdkParam);
            else RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, methodName);
        } else if ("social".equals(type)) {
            if (hasParam) RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, methodName, rsdkParam);
            else RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, methodName);
        } else if ("share".equals(type)) {
            if (hasParam) RSDKShare.getInstance().callFunction(mCurrentSharePluginId, methodName, rsdkParam);
            else RSDKShare.getInstance().callFunction(mCurrentSharePluginId, methodName);
        } else if ("analytics".equals(type)) {
            // Analytics goes to every id in list order. The list is empty until loading ends, and
            // then no plugin is called.
            for (String anaPluginId : mAnalyticsPluginIdList) {
                if (hasParam) RSDKAnalytics.getInstance().callFunction(anaPluginId, methodName, rsdkParam);
                else RSDKAnalytics.getInstance().callFunction(anaPluginId, methodName);
            }
        }
    }

    /**
     * Uses the same routing as callFunction but returns the plugin's string; for analytics, that
     * of the last analytics plugin that has the method. An unknown type returns "".
     */
    public String callStringFunction(String type, String methodName, String param) {

        // Same reporting, event naming and param parsing as callFunction, with the event prefix
        // callStringFunction. The user, iap, social and share branches return the plugin's value
        // as it comes back.
        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("functionType", type);
                eventExt.put("functionName", methodName);
                eventExt.put("functionParam", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("callStringFunction", "自定义方法-有返回值", eventExt);
            ReportClient.report(reportEntry);
        }
        boolean hasParam = (param != null && !param.isEmpty());
        RSDKParam rsdkParam = null;
        if (hasParam) {
            DotAnalytics.getInstance().logRsdkEvent(new StringBuilder().append("callStringFunction_params_")
                    .append(type).append("_")
                    .append(methodName).toString(), param);
            try {
                LogFactory.getLogger("TIPS").warn("调用有返回值自定义方法，传入参数格式为 json 串");
                rsdkParam = new RSDKParam(new JsonHelper(param));
            } catch (JSONException e) {
                LogFactory.getLogger("TIPS").warn("调用自返回值定义方法，传入参数格式非 json 串");
                rsdkParam = new RSDKParam(param);
            }
        } else {
            DotAnalytics.getInstance().logRsdkEvent(new StringBuilder().append("callStringFunction_")
                    .append(type).append("_")
                    .append(methodName).toString(), param);
        }

        if ("user".equals(type)) {
            String ret = null;
            if (hasParam) {
                ret = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, rsdkParam);
            } else {
                ret = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName);
            }
            return ret;
        } else if ("iap".equals(type)) {
            String ret = null;
            if (hasParam) {
                ret = RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName, rsdkParam);
            } else {
                ret = RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName);
            }
            return ret;
        } else if ("social".equals(type)) {
            String ret = null;
            if (hasParam) {
                ret = RSDKSocial.getInstance().callStringFunction(mCurrentSocialPluginId, methodName, rsdkParam);
            } else {
                ret = RSDKSocial.getInstance().callStringFunction(mCurrentSocialPluginId, methodName);
            }
            return ret;
        } else if ("share".equals(type)) {
            String ret = null;
            if (hasParam) {
                ret = RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName, rsdkParam);
            } else {
                ret = RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName);
            }
            return ret;
        } else if ("analytics".equals(type)) {
            // Starts as "" and is overwritten by each analytics plugin that supports the method,
            // so the result comes from the last supporter in list order. For example, with [P, A,
            // T] where A and T support it, T's value is returned; if none does, "" is returned.
            String ret = "";
            for (String anaPluginId : mAnalyticsPluginIdList) {
                if (!RSDKAnalytics.getInstance().isFunctionSupported(anaPluginId, methodName)) {
                    continue;
                }
                if (hasParam) {
                    ret = RSDKAnalytics.getInstance().callStringFunction(anaPluginId, methodName, rsdkParam);
                } else {
                    ret = RSDKAnalytics.getInstance().callStringFunction(anaPluginId, methodName);
                }
            }
            return ret;
        }

        return "";
    }

    /**
     * Asynchronous form of the custom call: the plugin delivers its result to listener. There is
     * no analytics branch, so the types "analytics" and unknown types return without passing
     * listener anywhere, and this code never calls it.
     */
    public void callStringFunction(String type, String methodName, String param, final RSDKCustomFunctionListener listener) {

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("functionType", type);
                eventExt.put("functionName", methodName);
                eventExt.put("functionParam", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("callStringFunctionWithCallback", "自定义方法-异步回调", eventExt);
            ReportClient.report(reportEntry);
        }

        boolean hasParam = (param != null && !param.isEmpty());
        RSDKParam rsdkParam = null;
        if (hasParam) {
            // Parsing matches the other custom calls, a JSON object or else the raw string, but
            // without the log lines. The event prefix is callStringFunction_listener.
            DotAnalytics.getInstance().logRsdkEvent(new StringBuilder().append("callStringFunction_listener_params_")
                    .append(type).append("_")
                    .append(methodName).toString(), param);
            try {
                rsdkParam = new RSDKParam(new JsonHelper(param));
            } catch (JSONException e) {
                rsdkParam = new RSDKParam(param);
            }
        } else {
            DotAnalytics.getInstance().logRsdkEvent(new StringBuilder().append("callStringFunction_listener_")
                    .append(type).append("_")
                    .append(methodName).toString(), param);
        }

        if ("user".equals(type)) {
            if (hasParam) {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, listener, rsdkParam);
            } else {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, methodName, listener);
            }
        } else if ("iap".equals(type)) {
            if (hasParam) {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName, listener, rsdkParam);
            } else {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, methodName, listener);
            }
        } else if ("social".equals(type)) {
            if (hasParam) {
                RSDKSocial.getInstance().callStringFunction(mCurrentSocialPluginId, methodName, listener, rsdkParam);
            } else {
                RSDKSocial.getInstance().callStringFunction(mCurrentSocialPluginId, methodName, listener);
            }
        } else if ("share".equals(type)) {
            if (hasParam) {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName, listener, rsdkParam);
            } else {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, methodName, listener);
            }
        }
    }

    /**
     * Starts account binding on the current login plugin. The steps are: check init, store the
     * listener, require a login plugin id, check support, then call on the main thread with an
     * empty JSON object "{}". The result arrives through user codes 22, 32 and 34.
     */
    @Override
    public void bindAccount(BindAccountListener bindAccountListener) {
        LogFactory.getLogger("PROCEDURE").debug("bindAccount() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("bindAccount", "绑定账号", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("bindAccount", "");
        }

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            bindAccountListener.onBindFail("please call init first!");
            return;
        }
        this.mBindAccountListener = bindAccountListener;

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            bindAccountListener.onBindFail("you have not login yet");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    RSDKParam param = new RSDKParam(jsonObject.toString());
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                }
            });

        } else {
            bindAccountListener.onBindFail("plugin unsupport bindaccount");
        }
    }

    /**
     * Logs the player out through the login plugin. login() must have stored a listener first, or
     * the call is only logged. If no login plugin is recorded, the sole user plugin is adopted
     * when there is one. accountSwitch is preferred, then logout, and a plugin with neither is
     * reported to the game as a switch that succeeded.
     */
    @Override
    public void accountSwitch() {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("accountSwitch", "注销账号-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("accountSwitch", "");
        }

        LogFactory.getLogger("PROCEDURE").debug("accountSwitch() invoked");

        if (mLoginListener == null) {
            LogFactory.getLogger("TIPS").warn("you have not call login yet");
            return;
        }
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        }

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String pluginId = getOnlyUserPluginId();
            if (pluginId == null) {
                mLoginListener.onAccountSwitchFail("you have not login yet!");
                LogFactory.getLogger("TIPS").warn("plugin unsupport");
                return;
            } else {
                mCurrentLoginPluginId = pluginId;
            }
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "accountSwitch")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
        } else if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "logout")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
        } else {
            mLoginListener.onAccountSwitchSuccess("Account Switch Success");
        }
    }

    /**
     * Asks the login plugin to show its exit flow. Without init, the call returns without calling
     * the listener. The game gets onGameExit when no single login plugin can be found or the
     * plugin lacks exit. Otherwise the plugin's answer arrives later, as user code 12 or through
     * showExitView.
     */
    @Override
    public void exit(ExitListener exitListener) {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("exit", "退出-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("exit", "");
        }

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }
        this.mExitListener = exitListener;

        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String pluginId = getOnlyUserPluginId();
            if (pluginId == null) {
                exitListener.onGameExit();
                return;
            } else {
                mCurrentLoginPluginId = pluginId;
            }
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                        }
                    }
            );
        } else {
            exitListener.onGameExit();
        }

    }

    /**
     * Returns the id only when plugin type 0 has exactly one entry and that entry is neither a
     * customer service nor an ad plugin; every other case returns null. For example, [L] gives L,
     * while [L, C] gives null even though L could log in.
     */
    private String getOnlyUserPluginId() {
        // 0: user plugins
        ArrayList<String> loginPluginIdList = PluginWrapper.getPluginIdList(0);
        if (loginPluginIdList.size() == 1) {
            String pluginId = loginPluginIdList.get(0);
            if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin") ||
                    RSDKUser.getInstance().isFunctionSupported(pluginId, "isAdPlugin")) {
                return null;
            } else {
                return pluginId;
            }
        } else {
            return null;
        }
    }


    /**
     * Starts login. The checks run in this order: null context (toast only, no callback), init,
     * then the rate limit. customData becomes "" when null, and the listener is stored before the
     * plugin is called. Results arrive through user codes 2, 5 and 6.
     */
    @Override
    public void login(String customData, LoginListener loginListener) {
        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("customData", customData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("login", "登录-必接", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("login", customData);
        }

        LogFactory.clear();
        LogFactory.setSubTag("USER");
        LogFactory.getLogger("PROCEDURE").debug("login() invoked");


        if (mContext == null) {
            AnalyticsValidator.showToast("登录失败，参数错误：activity 不能为 null");
            return;
        }
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            loginListener.onLoginFail("please call init first!");
            return;
        }
        if (mControlTime.getCurrentState()) {
            loginListener.onLoginFail("操作太频繁,稍后再试");
            LogFactory.getLogger("TIPS").warn("操作太频繁,稍后再试");
            return;
        }
        customData = customData == null ? "" : customData;
        this.mLoginListener = loginListener;
        loginToRsdk(customData);
    }

    /**
     * customData is handed to UserWrapper before a plugin is chosen. A single type-0 plugin that
     * is an ad plugin is recorded as the ad plugin, and no login starts, so the game gets no
     * callback. With no type-0 plugin, the call is only logged.
     */
    private void loginToRsdk(String customData) {

        UserWrapper.setCustomData(customData);
        ArrayList<String> loginPluginIdList = PluginWrapper.getPluginIdList(0);
        if (loginPluginIdList.size() == 1) {
            String pluginId = loginPluginIdList.get(0);
            //判断是否为广告插件
            if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isAdPlugin")) {
                LogFactory.getLogger("TIPS").warn("mAdPluginId: " + pluginId);
                mAdPluginId = pluginId;
            } else {
                mCurrentLoginPluginId = loginPluginIdList.get(0);
                RSDKUser.getInstance().login(mCurrentLoginPluginId);
            }
        } else if (loginPluginIdList.size() > 1) {//多个时，使用[移除法]排除不支持的插件
            LogFactory.getLogger("TIPS").warn("loginPluginIdList size = " + loginPluginIdList.size());
            for (int i = 0; i < loginPluginIdList.size(); i++) {
                LogFactory.getLogger("TIPS").warn("loginPluginIdList " + i + ":" + loginPluginIdList.get(i));
            }
            multipleLoginToRsdk(loginPluginIdList);
        } else {
            LogFactory.getLogger("TIPS").warn("No UserPlugin Found");
        }
    }

    /**
     * Filters out customer service and ad plugins. If exactly one remains, it becomes the current
     * login plugin and login is called by id; otherwise login("", "") runs and
     * mCurrentLoginPluginId is left unchanged. For example, [C, L1] logs in with L1, while [L1,
     * L2] takes the empty-id call.
     */
    private void multipleLoginToRsdk(ArrayList<String> pluginIdList) {
        // if user have more than one login plugin in hand
        ArrayList<String> loginPluginIdList = new ArrayList<String>();
        for (String pluginId : pluginIdList) {
            if (!RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin") && !RSDKUser.getInstance().isFunctionSupported(pluginId, "isAdPlugin")) {
                loginPluginIdList.add(pluginId);
            }
        }
        if (loginPluginIdList.size() == 1) {
            mCurrentLoginPluginId = loginPluginIdList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
        } else {
            RSDKUser.getInstance().login("", "");
        }
    }


    /**
     * No init check here; whether anything happens depends on the login plugin recorded at this
     * moment supporting hideToolBar.
     */
    @Override
    public void hideToolBar() {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("hideToolBar", "隐藏浮窗", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("hideToolBar", "");
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    /**
     * place is wrapped in an RSDKParam and passed on as it is, only when the current login plugin
     * supports showToolBar.
     */
    @Override
    public void showToolBar(int place) {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("showToolBar", "显示浮窗", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("showToolBar", "" + place);
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")) {
            RSDKParam param = new RSDKParam(place);
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar", param);
        }
    }

    /**
     * Unlike most methods, the init check comes before the debug report. The listener is stored
     * for push code 1, which delivers the token.
     */
    @Override
    public void startPush(PushListener mPushListener) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            mPushListener.onPushInitFail("please call init first!");
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("startPush", "开始推送", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("startPush", "");
        }

        this.mPushListener = mPushListener;
        RSDKPush.getInstance().startPush();
    }

    /**
     * Without init, this push call and the alias and tag calls below return silently, and no debug
     * report is made.
     */
    @Override
    public void closePush() {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("closePush", "关闭推送", null);
            ReportClient.report(reportEntry);
            DotAnalytics.getInstance().logRsdkEvent("closePush", "");
        }
        RSDKPush.getInstance().closePush();
    }


    @Override
    public void setAlias(String alias) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("setAlias", "设置别名", null);
            ReportClient.report(reportEntry);
            DotAnalytics.getInstance().logRsdkEvent("setAlias", "");
        }
        // Alias and tag values go to the push plugin as they are, with no check for null or empty.
        RSDKPush.getInstance().setAlias(alias);
    }

    @Override
    public void delAlias(String alias) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("delAlias", "删除别名", null);
            ReportClient.report(reportEntry);
            DotAnalytics.getInstance().logRsdkEvent("delAlias", "");
        }
        RSDKPush.getInstance().delAlias(alias);
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("setTags", "设置标签", null);
            ReportClient.report(reportEntry);
            DotAnalytics.getInstance().logRsdkEvent("setTags", "");
        }
        RSDKPush.getInstance().setTags(tags);
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("delTags", "删除标签", null);
            ReportClient.report(reportEntry);
            DotAnalytics.getInstance().logRsdkEvent("delTags", "");
        }
        RSDKPush.getInstance().delTags(tags);
    }

    /**
     * Passes the role data to the login plugin. The DotAnalytics event is logged before the init
     * check. A missing user id, user name, zone id or zone name only logs info and returns. isNew
     * and logType both take the event type, level becomes its string form, and the pay, backday
     * and guide flags are fixed at "0".
     */
    @Override
    public void setGameUserInfo(GameUserInfo info) {
        DotAnalytics.getInstance().logRsdkEvent("setGameUserInfo", new com.google.gson.Gson().toJson(info));
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        if (TextUtils.isEmpty(info.getGameUserId()) || TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneID()) || TextUtils.isEmpty(info.getZoneName())) {
            LogFactory.getLogger("TIPS").warn(info.toString());
            return;
        }

        LogFactory.getLogger("PARAM-SETGAMEUSERINFO").json(new com.google.gson.Gson().toJson(info));
        com.peltetra.framework.GameUserInfo gameUserInfo = new com.peltetra.framework.GameUserInfo();
        gameUserInfo.platformUserID = mPid;
        gameUserInfo.isPayUser = "0";
        gameUserInfo.gameUserID = info.getGameUserId();
        gameUserInfo.zoneID = info.getZoneID();
        gameUserInfo.gameUserName = info.getGameUserName();
        gameUserInfo.zoneName = info.getZoneName();
        gameUserInfo.backday = "0";
        gameUserInfo.inGuide = "0";
        gameUserInfo.isNew = info.getEventType();
        gameUserInfo.level = String.valueOf(info.getLevel());
        gameUserInfo.logType = info.getEventType();

        // extData is a JSON object {"createTime": value} only when a create time is given, for
        // example "123" gives {"createTime":"123"}. Otherwise it is "".
        JSONObject extData = null;
        if (!TextUtils.isEmpty(info.getCreateTime())) {
            extData = new JSONObject();
            try {
                extData.put("createTime", info.getCreateTime());
            } catch (JSONException e) {
                extData = null;
            }
        }
        gameUserInfo.extData = extData == null ? "" : extData.toString();
        RSDKUser.setGameUserInfo(mCurrentLoginPluginId, gameUserInfo);
    }

    /**
     * Shared payload for the login, register and update events. An empty level or VIP level
     * becomes "0", a null sub app id and an empty other field become "", and platform_user_id is
     * the prefixed pid, which is "" before login.
     */
    private HashMap<String, String> formatUserAnalticsDataToMap(AnalyticsInfo analyticInfo) {
        HashMap<String, String> customEventMap = new HashMap<>();
        customEventMap.put("game_user_id", analyticInfo.getGameUserID());
        customEventMap.put("game_user_name", analyticInfo.getGameUserName());
        customEventMap.put("platform_user_id", mPrefixPid);
        customEventMap.put("timestamp", analyticInfo.getRegistTimestamp());
        customEventMap.put("level", TextUtils.isEmpty(analyticInfo.getRoleLevel()) ? "0" : analyticInfo.getRoleLevel());
        customEventMap.put("vip_level", TextUtils.isEmpty(analyticInfo.getRoleVipLevel()) ? "0" : analyticInfo.getRoleVipLevel());
        customEventMap.put("server_id", analyticInfo.getZoneID());
        customEventMap.put("server_name", analyticInfo.getZoneName());
        customEventMap.put("sub_app_id", analyticInfo.getSubAppId() == null ? "" : analyticInfo.getSubAppId());
        customEventMap.put("other", TextUtils.isEmpty(analyticInfo.getOther()) ? "" : analyticInfo.getOther());

        return customEventMap;
    }

    /**
     * Replays onStart and then onResume if either arrived before init finished. It runs from the
     * onInitSuccess wrapper, which this class reaches only when both init flags are set, so the
     * replayed calls pass their own initSuccess check. Each flag is cleared after its call.
     */
    private void delayCallLifecycle() {
        Log.d(TAG, "delay Call Lifecycle");
        if (RSDKStatus.isNeedCallStart) {
            onStart();
            RSDKStatus.isNeedCallStart = false;
        }
        if (RSDKStatus.isNeedCallResume) {
            onResume();
            RSDKStatus.isNeedCallResume = false;
        }
    }

    /**
     * This and the other lifecycle forwards below, apart from onStart and onResume, reach
     * PluginWrapper whether or not init has finished.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogFactory.getLogger("PROCEDURE").debug("onWindowFocusChanged() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onWindowFocusChanged", "生命周期方法-onWindowFocusChanged-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onWindowFocusChanged", "");
        }
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        LogFactory.getLogger("PROCEDURE").debug("onRestart() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onRestart", "生命周期方法-onRestart-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onRestart", "");
        }

        PluginWrapper.onRestart();
    }

    /**
     * Before init finishes, the call is remembered in RSDKStatus instead of forwarded, and
     * delayCallLifecycle replays it on success. The debug report is made only for forwarded calls.
     */
    @Override
    public void onStart() {
        LogFactory.getLogger("PROCEDURE").debug("onStart() invoked");

        if (!initSuccess()) {
            LogFactory.getLogger("PROCEDURE").debug("onStart() failed, please wait RSDK inited");
            RSDKStatus.isNeedCallStart = true;
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onStart", "生命周期方法-onStart-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onStart", "");
        }
        PluginWrapper.onStart();
    }

    /**
     * Clearing mInitSuccessed makes initSuccess() false again, so later public calls fail their
     * init check and the next init() starts over. mLoadPluginEnd stays true. The plugins are then
     * torn down and the RSDK instance released.
     */
    @Override
    public void onDestory() {
        LogFactory.getLogger("PROCEDURE").debug("onDestory() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onDestory", "生命周期方法-onDestory-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onDestory", "");
        }
        mInitSuccessed = false;
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    @Override
    public void onStop() {
        LogFactory.getLogger("PROCEDURE").debug("onStop() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onStop", "生命周期方法-onStop-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onStop", "");
        }
        PluginWrapper.onStop();
    }

    /**
     * Deferred like onStart when init has not finished, and replayed after onStart by
     * delayCallLifecycle.
     */
    @Override
    public void onResume() {
        LogFactory.getLogger("PROCEDURE").debug("onResume() invoked");

        if (!initSuccess()) {
            RSDKStatus.isNeedCallResume = true;
            return;
        }

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onResume", "生命周期方法-onResume-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onResume", "");
        }
        PluginWrapper.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogFactory.getLogger("PROCEDURE").debug("onNewIntent() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onNewIntent", "生命周期方法-onNewIntent-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onNewIntent", "");
        }
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogFactory.getLogger("PROCEDURE").debug("onActivityResult() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onActivityResult", "生命周期方法-onActivityResult-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onActivityResult", "");
        }
        PluginWrapper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPause() {
        LogFactory.getLogger("PROCEDURE").debug("onPause() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onPause", "生命周期方法-onPause-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onPause", "");
        }
        PluginWrapper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogFactory.getLogger("PROCEDURE").debug("onRequestPermissionsResult() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("onRequestPermissionsResult", "生命周期方法-onRequestPermissionsResult-必接", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("onRequestPermissionsResult", "");
        }
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Debug mode needs Wrapper.isDebugMode() to be true and, in addition, the class named by the
     * literal to load. If Class.forName throws, debug mode is turned off.
     */
    private static void checkIsDebugMode() {
        isDebugModel = Wrapper.isDebugMode();
        Log.d(TAG, "isDebugModel" + isDebugModel);
        if (isDebugModel) {
            try {
                Class.forName("c.f.a.b");
            } catch (Exception e) {
                Log.d(TAG, "No DebugLogUtil，isDebugModel = false");
                e.printStackTrace();
                isDebugModel = false;
            }
        }
    }

    /**
     * Called from loadEnd after initPluginIdList, so the activated_app event with an empty map
     * reaches every analytics plugin in the reordered list.
     */
    private void bootAnalytics() {
        DotAnalytics.getInstance().logRsdkEvent("bootAnalytics", "");
        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "activated_app", new HashMap<String, String>());
        }
    }

    /**
     * Logs completed_login to every analytics plugin. Validation runs only in debug mode, so
     * release builds send the map unchecked. Here the DotAnalytics event is logged only in debug
     * mode, while register and update log it every time.
     */
    @Override
    public void loginAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("loginAnalytics() invoked");
        LogFactory.getLogger("PARAM-LOGINANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));

        //参数校验
        if (isDebugModel && !AnalyticsValidator.checkUserAnalyticsData(analyticInfo, "登录")) {
            return;
        }
        HashMap<String, String> customEventMap = formatUserAnalticsDataToMap(analyticInfo);

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("loginAnalytics", "登录统计-必接", eventExt);
            ReportClient.report(reportEntry);
            DotAnalytics.getInstance().logRsdkEvent("loginAnalytics", new com.google.gson.Gson().toJson(analyticInfo));
        }

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "completed_login", customEventMap);
        }
    }


    /**
     * Same payload and checks as loginAnalytics, under the event name completed_registration.
     */
    @Override
    public void registAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("registAnalytics() invoked");
        LogFactory.getLogger("PARAM-REGISTANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));
        DotAnalytics.getInstance().logRsdkEvent("registAnalytics", new com.google.gson.Gson().toJson(analyticInfo));

        //参数校验
        if (isDebugModel && !AnalyticsValidator.checkUserAnalyticsData(analyticInfo, "注册")) {
            return;
        }
        //输出统计
        HashMap<String, String> customEventMap = formatUserAnalticsDataToMap(analyticInfo);

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("registAnalytics", "注册统计-必接", eventExt);
            ReportClient.report(reportEntry);
        }

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "completed_registration", customEventMap);
        }

    }

    /**
     * Same payload and checks as loginAnalytics, under the event name user_update.
     */
    @Override
    public void updateAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("updateAnalytics() invoked");
        LogFactory.getLogger("PARAM-UPDATEANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));
        DotAnalytics.getInstance().logRsdkEvent("updateAnalytics", new com.google.gson.Gson().toJson(analyticInfo));

        //参数校验
        if (isDebugModel && !AnalyticsValidator.checkUserAnalyticsData(analyticInfo, "升级")) {
            return;
        }
        //输出统计
        HashMap<String, String> customEventMap = formatUserAnalticsDataToMap(analyticInfo);

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("updateAnalytics", "升级统计", eventExt);
            ReportClient.report(reportEntry);
        }

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "user_update", customEventMap);
        }

    }

    /**
     * Heartbeat event, validated in every build. The user id and zone id must be non-empty, and
     * the zone id must be all digits: "12" passes, "s1" fails with a toast. The payload holds only
     * the user id, server id, sub app id and other field.
     */
    @Override
    public void onlineAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("onlineAnalytics() invoked");
        LogFactory.getLogger("PARAM-ONLINEANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));
        DotAnalytics.getInstance().logRsdkEvent("onlineAnalytics", new com.google.gson.Gson().toJson(analyticInfo));

        //参数校验
        if (TextUtils.isEmpty(analyticInfo.getGameUserID())) {
            AnalyticsValidator.showToast("在线时长统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(analyticInfo.getZoneID())) {
            AnalyticsValidator.showToast("在线时长统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        } else if (!analyticInfo.getZoneID().matches("^[0-9]*$")) {
            AnalyticsValidator.showToast("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        //输出统计
        HashMap<String, String> customEventMap = new HashMap<>();
        customEventMap.put("game_user_id", analyticInfo.getGameUserID());
        customEventMap.put("server_id", analyticInfo.getZoneID());
        customEventMap.put("sub_app_id", analyticInfo.getSubAppId() == null ? "" : analyticInfo.getSubAppId());
        customEventMap.put("other", TextUtils.isEmpty(analyticInfo.getOther()) ? "" : analyticInfo.getOther());

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("onlineAnalytics", "在线统计", eventExt);
            ReportClient.report(reportEntry);
        }

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "heartbeat", customEventMap);
        }

    }

    /**
     * completed_tutorial with the same checks and payload as onlineAnalytics. The debug report is
     * made before validation, so invalid calls are reported too.
     */
    @Override
    public void tutorialAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("tutorialAnalytics() invoked");
        LogFactory.getLogger("PARAM-TUTORIALANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));
        JSONObject eventExt = new JSONObject();

        if (isDebugModel) {
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("tutorialAnalytics", "新手引导完成统计", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("tutorialAnalytics", new com.google.gson.Gson().toJson(analyticInfo));
        }

        //参数校验
        if (TextUtils.isEmpty(analyticInfo.getGameUserID())) {
            AnalyticsValidator.showToast("新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(analyticInfo.getZoneID())) {
            AnalyticsValidator.showToast("新手引导完成统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        } else if (!analyticInfo.getZoneID().matches("^[0-9]*$")) {
            AnalyticsValidator.showToast("新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        //输出统计
        HashMap<String, String> customEventMap = new HashMap<>();
        customEventMap.put("game_user_id", analyticInfo.getGameUserID());
        customEventMap.put("server_id", analyticInfo.getZoneID());
        customEventMap.put("sub_app_id", analyticInfo.getSubAppId() == null ? "" : analyticInfo.getSubAppId());
        customEventMap.put("other", TextUtils.isEmpty(analyticInfo.getOther()) ? "" : analyticInfo.getOther());

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "completed_tutorial", customEventMap);
        }

    }

    /**
     * tutorial_step adds a step value, which must also be non-empty and all digits. For example,
     * step "3" passes and "3a" is rejected with a toast before anything is logged.
     */
    @Override
    public void tutorialStepAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("tutorialStepAnalytics() invoked");
        LogFactory.getLogger("PARAM-TUTORIALSTEPANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));
        JSONObject eventExt = new JSONObject();

        if (isDebugModel) {
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("tutorialStepAnalytics", "新手引导步数统计", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("tutorialStepAnalytics", new com.google.gson.Gson().toJson(analyticInfo));

        }

        //参数校验
        if (TextUtils.isEmpty(analyticInfo.getGameUserID())) {
            AnalyticsValidator.showToast("新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(analyticInfo.getZoneID())) {
            AnalyticsValidator.showToast("新手引导步数统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        } else if (!analyticInfo.getZoneID().matches("^[0-9]*$")) {
            AnalyticsValidator.showToast("新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        } else if (TextUtils.isEmpty(analyticInfo.getStep())) {
            AnalyticsValidator.showToast("新手引导步数统计失败，参数错误：step不能为null或空字符串");
            return;
        } else if (!analyticInfo.getStep().matches("^[0-9]*$")) {
            AnalyticsValidator.showToast("新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成");
            return;
        }
        //输出统计
        HashMap<String, String> customEventMap = new HashMap<>();
        customEventMap.put("game_user_id", analyticInfo.getGameUserID());
        customEventMap.put("server_id", analyticInfo.getZoneID());
        customEventMap.put("step", analyticInfo.getStep());
        customEventMap.put("sub_app_id", analyticInfo.getSubAppId() == null ? "" : analyticInfo.getSubAppId());
        customEventMap.put("other", TextUtils.isEmpty(analyticInfo.getOther()) ? "" : analyticInfo.getOther());

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "tutorial_step", customEventMap);
        }

    }

    //channel param
    @Override
    public String getSubAppId() {

        // Read from RSDK's static state; no init check is made.
        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("getSubAppId", "获取渠道ID", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("getSubAppId", "");
        }

        return RSDK.getSubAppId();
    }

    //father channel app_id
    @Override
    public String getChannelAppId() {

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("getChannelAppId", "获取分包的母包ID", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("getChannelAppId", "");
        }

        return RSDK.getChannelAppId();
    }

    /**
     * Logs a "custom" event with no validation. custom_event_name is passed even when null, and
     * the sub app id and other field default to "".
     */
    @Override
    public void customAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("customAnalytics() invoked");
        LogFactory.getLogger("PARAM-CUSTOMANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));

        HashMap<String, String> customEventMap = new HashMap<>();
        customEventMap.put("custom_event_name", analyticInfo.getCustomEventName());
        customEventMap.put("sub_app_id", analyticInfo.getSubAppId() == null ? "" : analyticInfo.getSubAppId());
        customEventMap.put("other", TextUtils.isEmpty(analyticInfo.getOther()) ? "" : analyticInfo.getOther());

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("customAnalytics", "自定义事件统计", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("customAnalytics", new com.google.gson.Gson().toJson(analyticInfo));
        }

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "custom", customEventMap);
        }

    }

    /**
     * Logs completed_pay. The defaults are: level "1" (the user events use "0"), VIP level "0",
     * currency "CNY", transaction count "1" and content type "gold". num_items comes from the coin
     * count with no default. For example, an empty currency is sent as "CNY".
     */
    @Override
    public void payAnalytics(AnalyticsInfo analyticInfo) {
        LogFactory.getLogger("PROCEDURE").debug("payAnalytics() invoked");
        LogFactory.getLogger("PARAM-PAYANALYTICS").json(new com.google.gson.Gson().toJson(analyticInfo));

        //参数校验
        if (isDebugModel && !AnalyticsValidator.checkAnalyticsInfo(analyticInfo)) {
            return;
        }

        HashMap<String, String> customEventMap = new HashMap<>();
        //角色相关参数
        customEventMap.put("game_user_id", analyticInfo.getGameUserID());
        customEventMap.put("game_user_name", analyticInfo.getGameUserName());
        customEventMap.put("platform_user_id", mPrefixPid);
        customEventMap.put("level", TextUtils.isEmpty(analyticInfo.getRoleLevel()) ? "1" : analyticInfo.getRoleLevel());
        customEventMap.put("vip_level", TextUtils.isEmpty(analyticInfo.getRoleVipLevel()) ? "0" : analyticInfo.getRoleVipLevel());
        customEventMap.put("server_id", analyticInfo.getZoneID());
        customEventMap.put("server_name", analyticInfo.getZoneName());

        customEventMap.put("game_orderid", analyticInfo.getOrderID());
        customEventMap.put("currency", TextUtils.isEmpty(analyticInfo.getCurrency()) ? "CNY" : analyticInfo.getCurrency());
        customEventMap.put("price", analyticInfo.getPrice());
        customEventMap.put("num_items", analyticInfo.getCoinNum());
        customEventMap.put("num_transactions", TextUtils.isEmpty(analyticInfo.getProductCount()) ? "1" : analyticInfo.getProductCount());
        customEventMap.put("content_type", TextUtils.isEmpty(analyticInfo.getProductType()) ? "gold" : analyticInfo.getProductType());
        customEventMap.put("sub_app_id", analyticInfo.getSubAppId() == null ? "" : analyticInfo.getSubAppId());
        customEventMap.put("other", TextUtils.isEmpty(analyticInfo.getOther()) ? "" : analyticInfo.getOther());

        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("analyticsInfo", new com.google.gson.Gson().toJson(analyticInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("payAnalytics", "支付统计-必接", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("payAnalytics", new com.google.gson.Gson().toJson(analyticInfo));
        }

        for (String anaPluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(anaPluginId, "completed_pay", customEventMap);
        }

    }

    // sends a ThinkingData track event through the analytics plugin
    private void taTrackEvent(String taEventName) {
        // Sends a ThinkingData event through callFunction, which calls taAction on every analytics
        // plugin, in list order, with {"functionName":"taTrack","eventName":...}. The presence
        // check only decides whether anything is sent at all; an empty list, as before loading
        // ends, sends nothing.
        LogFactory.getLogger("PROCEDURE").debug("taTrackEvent() invoked! " + taEventName);
        if (!mAnalyticsPluginIdList.contains(ThinkingDataPluginID)) {
            LogFactory.getLogger("PROCEDURE").debug("No thinkingdata pluginID! " + taEventName);
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("functionName", "taTrack");
            param.put("eventName", taEventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RSDKPlatform.getInstance().callFunction("analytics", "taAction", param.toString());
    }

    /**
     * Asks the login plugin for the player's real-name status. Results arrive through user codes
     * 35, 36 and 37. A missing login listener, unfinished init, no login plugin or lack of support
     * each end the call with no callback.
     */
    @Override
    public void antiAddictionQuery() {
        LogFactory.getLogger("PROCEDURE").debug("antiAddictionQuery() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("antiAddictionQuery", "实名状态查询", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("antiAddictionQuery", "");
        }

        if (mLoginListener == null) {
            LogFactory.getLogger("TIPS").warn("you have not login yet");
            return;
        }
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "antiAddictionQuery")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }
    }

    /**
     * Returns the login plugin's customAction string. The result is "" when init has not finished,
     * no login plugin is recorded or the plugin does not support customAction.
     */
    @Override
    public String getCurrencyInfo(Activity activity) {
        LogFactory.getLogger("PROCEDURE").debug("getCurrencyInfo() invoked");

        if (isDebugModel) {
            ReportEntry reportEntry = new ReportEntry("getCurrencyInfo", "获取币种", null);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("getCurrencyInfo", "");
        }

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return "";
        }
        if (!TextUtils.isEmpty(mCurrentLoginPluginId)) {
            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
                return RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction");
            }
        } else {
            LogFactory.getLogger("TIPS").warn("plugin unsupport");
        }
        return "";
    }


    /**
     * Variant of share() that checks for a null listener (toast) and a null info (toast plus
     * onShareFail) and always logs a DotAnalytics event. The payload and plugin choice are the
     * same as in share().
     */
    @Override
    public void rgShare(final ShareInfo info, final ShareListener sharelistener) {
        LogFactory.getLogger("PROCEDURE").debug("share() invoked");

        DotAnalytics.getInstance().logRsdkEvent("rgShare", new com.google.gson.Gson().toJson(info));
        if (sharelistener == null) {
            AnalyticsValidator.showToast("分享失败，参数错误：sharelistener不能为null");
            return;
        }
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            sharelistener.onShareFail("please call init first!");
            return;
        }
        this.mSharelistener = sharelistener;

        if (info == null) {
            AnalyticsValidator.showToast("分享失败，参数错误：ShareInfo不能为null");
            sharelistener.onShareFail("info cannot be null");
            return;
        }
        LogFactory.getLogger("PARAM-SHARE").json(new com.google.gson.Gson().toJson(info));
        if (isDebugModel) {
            JSONObject eventExt = new JSONObject();
            try {
                eventExt.put("shareInfo", new com.google.gson.Gson().toJson(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportEntry reportEntry = new ReportEntry("rgShare", "Rgame-分享", eventExt);
            ReportClient.report(reportEntry);

            DotAnalytics.getInstance().logRsdkEvent("share", new com.google.gson.Gson().toJson(info));
        }

        Map<String, String> infoMap = new HashMap<String, String>();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("callbackHandler", info.getCallback());
            jsonObj.put("caption", info.getCaption());
            jsonObj.put("description", info.getDescription());
            jsonObj.put("link", info.getLink());
            jsonObj.put("picture", info.getPictureUrl());

            infoMap.put("data", jsonObj.toString());
        } catch (Exception e) {
            sharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        ArrayList<String> sharePluginIdList = RSDKShare.getInstance().getPluginId();
        if (sharePluginIdList.size() == 1) {
            mCurrentSharePluginId = sharePluginIdList.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, infoMap);
        } else {
            LogFactory.getLogger("PROCEDURE").debug("multi share function :" + sharePluginIdList.size());
            for (int i = 0; i < sharePluginIdList.size(); i++) {
                LogFactory.getLogger("TIPS").warn("sharePluginIdList " + i + ":" + sharePluginIdList.get(i));
            }
            RSDKShare.getInstance().share(infoMap);
        }

    }

    /**
     * Passes the key and value straight to DotAnalytics, with no init or debug check.
     */
    public void gameEventDotAnalytics(String onEventKey, String onEventValue) {
        DotAnalytics.getInstance().logGameEvent(onEventKey, onEventValue);
    }

    /**
     * Opens the chat view of the customer service plugin. It needs init, a non-empty game user id,
     * user name and zone id, a recorded customer service plugin and support for showChatService.
     * It sends roleId, roleName, level and zoneId as JSON.
     */
    public void showChatService(CustomerServiceInfo info) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        Log.i("Chat-PARAMS", info.toString());

        if (TextUtils.isEmpty(info.getGameUserId())) {
            AnalyticsValidator.showToast("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(info.getGameUserName())) {
            AnalyticsValidator.showToast("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(info.getZoneId())) {
            AnalyticsValidator.showToast("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }

        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            LogFactory.getLogger("TIPS").warn("no mCurrentCustomerServicePluginId");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showChatService")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roleId", info.getGameUserId());
                jsonObject.put("roleName", info.getGameUserName());
                jsonObject.put("level", info.getLevel());
                jsonObject.put("zoneId", info.getZoneId());
                RSDKParam param = new RSDKParam(jsonObject.toString());
                RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showChatService", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogFactory.getLogger("TIPS").warn("showChatService unSupport");
        }

    }

    /**
     * Same checks and payload as showChatService, but calls showFAQs on the customer service
     * plugin.
     */
    @Override
    public void showCustomerService(CustomerServiceInfo info) {
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }

        Log.i("CS-PARAMS", info.toString());

        if (TextUtils.isEmpty(info.getGameUserId())) {
            AnalyticsValidator.showToast("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(info.getGameUserName())) {
            AnalyticsValidator.showToast("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        } else if (TextUtils.isEmpty(info.getZoneId())) {
            AnalyticsValidator.showToast("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }

        if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
            LogFactory.getLogger("TIPS").warn("no mCurrentCustomerServicePluginId");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roleId", info.getGameUserId());
                jsonObject.put("roleName", info.getGameUserName());
                jsonObject.put("level", info.getLevel());
                jsonObject.put("zoneId", info.getZoneId());
                RSDKParam param = new RSDKParam(jsonObject.toString());
                RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogFactory.getLogger("TIPS").warn("showFAQs unSupport");
        }
    }

    /**
     * Answers only whether an ad plugin was recorded; adType does not change the result. Without
     * init or without a listener, no answer is given.
     */
    @Override
    public void checkHasAd(final String adType, final checkAdListener listener) {
        LogFactory.getLogger("PROCEDURE").debug("checkHasAd() invoked");
        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            return;
        }
        if (listener == null) {
            LogFactory.getLogger("TIPS").warn("check ad listener can't be null");
            return;
        }

        boolean ret = false;
        if (TextUtils.isEmpty(mAdPluginId)) {
            LogFactory.getLogger("TIPS").warn("no mAdPluginId,no ad function");
            ret = false;
        } else {
            ret = true;
        }

        listener.onCheckEnd(ret);
    }

    /**
     * Error codes sent to the listener: "3" means not initialized, "4" no ad plugin, "5" showAd
     * not supported, "2" a plugin reply that is not JSON. The plugin's reply is a JSON object:
     * code "0" gives onSuccess(data), and any other code is forwarded, so
     * {"code":"7","data":"busy"} gives onFail("7","busy").
     */
    @Override
    public void showAd(String adType, final RSDKPlatformInterface.AdListener listener) {
        LogFactory.getLogger("PROCEDURE").debug("showAd() invoked");

        if (!initSuccess()) {
            LogFactory.getLogger("TIPS").warn("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mAdPluginId)) {
            LogFactory.getLogger("TIPS").warn("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }
        if (listener == null) {
            LogFactory.getLogger("TIPS").warn("ad listener can't be null");
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mAdPluginId, "showAd")) {
            RSDKParam param = new RSDKParam(adType.toString());
            RSDKUser.getInstance().callStringFunction(mAdPluginId, "showAd", new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.optString("code");
                        String data = json.optString("data");
                        if ("0".equals(code)) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(code, data);
                        }
                    } catch (JSONException e) {
                        listener.onFail("2", "json error");
                    }
                }
            }, param);
        } else {
            LogFactory.getLogger("TIPS").warn("showAd unSupport");
            listener.onFail("5", "showAd unSupport");
        }
    }

    /**
     * Shows a confirm dialog. Confirming calls onSdkExit on the listener stored by exit(), sends
     * the task to the back, kills the process and calls System.exit(1). The negative button only
     * closes the dialog.
     */
    public void showExitView() {
        DotAnalytics.getInstance().logRsdkEvent("showExitView", "");

        int style;
        // The theme choice follows the network dialog, but uses the light alert theme on API 22
        // and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            style = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        } else {
            style = android.R.style.Theme_Dialog;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, style);

        alertDialog.setTitle(ResourceHelper.getString(mContext, "RSDK_EXIT_TITLE"));
        alertDialog.setMessage(ResourceHelper.getString(mContext, "RSDK_EXIT_MESSAGE"))
                .setCancelable(true)
                .setPositiveButton(ResourceHelper.getString(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExitListener.onSdkExit();
                        ((Activity) RSDKPlatform.this.mContext).moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton(ResourceHelper.getString(mContext, "RSDK_EXIT_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialog.create();

        alert.show();
    }
}
