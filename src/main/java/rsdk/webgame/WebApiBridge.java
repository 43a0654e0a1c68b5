/*
 * Exposes methods to the game page's script through the WebView's JavaScript interface and turns
 * each call into a call on the RSDKPlatform singleton, on MainActivity, on the cache helpers or on
 * a named GameConnection socket. Most requests arrive as JSON strings read with optString, so a
 * missing key becomes an empty string, and a malformed string only logs a stack trace. Results go
 * back either as a direct return value or later, by posting a javascript: URL to the WebView that
 * calls a function on RSDKClient, with the text passed through escapeJs or toJsString first. The
 * sockets map is the only state shared across calls. createWebSocket must run for a name before
 * connectWebSocket, sendWebSocketMessage or disconnectWebSocket use that name.
 */
package rsdk.webgame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rsdk.webgame.cache.CacheManager;
import rsdk.webgame.cachewebviewlib.CacheWebView;
import rsdk.webgame.connection.GameConnection;
import rsdk.webgame.connection.StatusListener;
import rsdk.webgame.util.DealGameInfo;
import rsdk.webgame.util.DeviceHelper;

/**
 * Each instance is tied to one WebView and the Context given with it. Several methods cast that
 * context to MainActivity, and the cache methods cast the WebView to CacheWebView, so the bridge
 * needs both of those concrete types.
 */
public class WebApiBridge {

    private Context context;
    private WebView webView;
    /**
     * Holds the URL from the last loadUrl call. The posted Runnable reads this field when it runs,
     * not when it was posted.
     */
    private String pendingUrl;
    private DealGameInfo dealGameInfo;

    /**
     * Connections are keyed by the name passed to createWebSocket, and that same name is the
     * script object that receives the socket's status callbacks.
     */
    private Map<String, GameConnection> webSockets;

    /**
     * Package-private, so only classes in rsdk.webgame can create a bridge. The DealGameInfo made
     * here is read later by getSubAppId for the stored area id.
     */
    WebApiBridge(Context c, WebView w) {
        context = c;
        webView = w;
        webSockets = new HashMap<String, GameConnection>();
        dealGameInfo = new DealGameInfo(context);
    }

    /**
     * The platform answers through the listener, possibly on another thread, so the result is
     * posted to the WebView. The script function is named functionName plus "Callback":
     * functionName "getToken" calls RSDKClient['getTokenCallback']('...'). callbackName is passed
     * to the platform, but it does not choose the script function.
     */
    @JavascriptInterface
    public void callCustomFunctionWithCallback(final String info, final String functionName,String callbackName) {
        RSDKPlatform.getInstance().callStringFunction(info, functionName, callbackName, new RSDKCustomFunctionListener() {
            @Override
            public void onCallBack(final String result) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // escapeJs keeps a quote or backslash in the name or the result from
                        // ending the single-quoted literal early.
                        webView.loadUrl("javascript:RSDKClient['" + escapeJs(functionName) + "Callback']('" + escapeJs(result) + "')");
                    }
                });
            }
        });
    }

    /**
     * Nothing is reported back to the page from here; any result is left to the platform.
     */
    @JavascriptInterface
    public void callFunction(String info, String functionName, String callbackName) {
        RSDKPlatform.getInstance().callFunction(info, functionName, callbackName);
    }

    /**
     * Gives the result both ways: it is returned at once to the calling script, and the same value
     * is delivered later to RSDKClient[functionName + 'Callback'] through the posted Runnable. A
     * page can therefore use either path.
     */
    @JavascriptInterface
    public String callStringFunction(String info, final String functionName, String callbackName) {
        final String result = RSDKPlatform.getInstance().callStringFunction(info, functionName, callbackName);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:RSDKClient['" + escapeJs(functionName) + "Callback']('" + escapeJs(result) + "')");
            }
        });
        return result;
    }

    /**
     * Turns the platform's boolean into a string code for the page: true is sent as '0' and false
     * as '2'.
     */
    @JavascriptInterface
    public void checkHasAd(String adCode) {
        RSDKPlatform.getInstance().checkHasAd(adCode,new RSDKPlatformInterface.checkAdListener(){
            @Override
            public void onCheckEnd(final boolean result){
                // The listener may fire off the WebView's thread, so the loadUrl call is posted
                // rather than made directly.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.checkHasAdCallback('" + (result==true?0:2) + "')");
                    }
                });
            }
        });
    }

    /**
     * Does nothing unless MainActivity.useCache is exactly the string "true", which guards the
     * cast to CacheWebView. A refreshFlag of "1" reloads the page after clearing, and any other
     * value, including null, leaves the page as it is.
     */
    @JavascriptInterface
    public void clearCache(final String refreshFlag) {
        if (!"true".equals(MainActivity.useCache)) {
            return;
        }
        // Bridge methods run on a JavaScript binder thread while WebView calls belong on its own
        // thread, so the clear and the reload are posted together and run in that order.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ((CacheWebView) webView).clearCache();
                if ("1".equals(refreshFlag)) {
                    webView.reload();
                }
            }
        });
    }

    /**
     * Unlike clearCache, this clears the CacheManager store and does not check
     * MainActivity.useCache.
     */
    @JavascriptInterface
    public void clearDirCache() {
        CacheManager.clear();
    }

    @JavascriptInterface
    public void clearFileCache(String url) {
        CacheManager.removeCache(url);
    }

    /**
     * Counterpart of openCustomCache, which hands CacheManager its effective time.
     */
    @JavascriptInterface
    public void closeCustomCache() {
        CacheManager.disable();
    }

    /**
     * info is the name registered earlier by createWebSocket. socketKey is passed to
     * GameConnection.open unchanged.
     */
    @JavascriptInterface
    public void connectWebSocket(String info, String socketKey) {
        GameConnection w = webSockets.get(info);
        w.open(socketKey);
    }

    /**
     * Only the "msg" value is copied: a missing key copies an empty string, and invalid JSON
     * leaves the clipboard untouched.
     */
    @JavascriptInterface
    public void copyToClipboard(String info) { //("{\"msg\":\"content to copy\"}
        String msg = "";
        try {
            JSONObject json = new JSONObject(info);
            msg = json.optString("msg");

            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("Label", msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Registers a GameConnection under the name info without opening it; connectWebSocket opens it
	 * later. Listener status strings map to RSDKCode constants on the script object with that
	 * name: "1" connected, "-1" connect failed, "-2" disconnected, "-3" timeout, "2" message
	 * received and "-99" error. Any other status is dropped.
	 */
	@JavascriptInterface
   public void createWebSocket(final String info) {
       final String name = info;
       GameConnection w = new GameConnection(context, new StatusListener() {
           @Override
           public void onStatus(String status, String message) {
               switch (status) {
                   case "1": //connected
                       // toJsString makes a double-quoted JSON literal, so a message such as say
                       // "hi" reaches the page with its quotes intact.
                       webView.loadUrl("javascript:" + name + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_SUCCEED," + toJsString(message) + ")");
                       break;
                   // connect failed
                   case "-1":
                       webView.loadUrl("javascript:" + name + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_FAIL," + toJsString(message) + ")");
                       break;
                   // connect disconnected
                   case "-2":
                       webView.loadUrl("javascript:" + name + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_DIS," + toJsString(message) + ")");
                       break;
                   //Connection time out
                   case "-3":
                       webView.loadUrl("javascript:" + name + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_TIMEOUT," + toJsString(message) + ")");
                       break;

                   case "2":
                       webView.loadUrl("javascript:" + name + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED," + toJsString(message) + ")");
                       break;

                   case "-99":
                       webView.loadUrl("javascript:" + name + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_ERROR," + toJsString(message) + ")");
                       break;
               }
           }
       });
       // Creating a second socket under the same name replaces the map entry, and the earlier
       // connection can no longer be reached through the bridge.
       webSockets.put(name, w);
   }

    /**
     * Uses the same useCache guard as clearCache. An IOException from deleteCache is only logged,
     * and the page receives no result either way.
     */
    @JavascriptInterface
    public void deleteCacheByUrl(String mUrl) {
        if (!"true".equals(MainActivity.useCache)) {
            return;
        }
        try {
            ((CacheWebView) webView).deleteCache(mUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the connection but leaves it in the map under the same name.
     */
    @JavascriptInterface
    public void disconnectWebSocket(String info) {
        GameConnection w = webSockets.get(info);
        w.close();
    }

    /**
     * Counterpart of setDebugEnabled; both go through MainActivity.
     */
    @JavascriptInterface
    public void disposeDebugEnabled() {
        Log.d("WebAPI", "disposeDebugEnabled");
        MainActivity parentAct = (MainActivity) context;
        parentAct.disableDebug();
    }

    /**
     * Ends the process at once, unlike goExit, which leaves shutdown to MainActivity.exitGame.
     */
    @JavascriptInterface
    public void forceAppExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * SDK_INT is returned as a decimal string; level 33, for example, gives "33".
     */
    @JavascriptInterface
    public String getAndroidAPILevel() {
        return Build.VERSION.SDK_INT + "";
    }

    @JavascriptInterface
    public String getDeviceId() {
        return "0";
    }

    /**
     * Gathers DeviceHelper and MainActivity values into one JSON object and delivers it only
     * through RSDKClient.getDeviceInfoCallback; the method returns nothing. versionCode is stored
     * as a number and every other field as a string. With a null context it returns before any
     * callback is posted.
     */
    @JavascriptInterface
    public void getDeviceInfo() {
        if (null == context) {
            return;
        }
        final JSONObject deviceInfo = new JSONObject();
        try {
            String operatorName = DeviceHelper.getOperatorName(context);
            String networkState = DeviceHelper.getNetworkState(context);
            String systemModel = DeviceHelper.getSystemModel();
            String deviceBrand = DeviceHelper.getDeviceBrand();
            String systemVersion = DeviceHelper.getSystemVersion();
            String packageName = MainActivity.getAppPackageName(context);
            String versionName = MainActivity.getAppVersionName(context);
            int versionCode = DeviceHelper.getVersionCode(context);

            deviceInfo.put("operatorName", operatorName);
            deviceInfo.put("networkState", networkState);
            deviceInfo.put("systemModel", systemModel);
            deviceInfo.put("deviceBrand", deviceBrand);
            deviceInfo.put("systemVersion", systemVersion);
            deviceInfo.put("packageName", packageName);
            deviceInfo.put("versionName", versionName);
            deviceInfo.put("versionCode", versionCode);

            // The object is filled before posting, and the Runnable only serializes and delivers
            // it.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:RSDKClient.getDeviceInfoCallback('" + deviceInfo.toString() + "')");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads what setDisableCache saved in the "setting" preferences. It is "0" if setDisableCache
     * never stored a value.
     */
    @JavascriptInterface
    public String getDisableCache() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("setDisableCache", "0");
    }

    /**
     * Reads what setEnableCacheForver saved. It defaults to "0" the same way as getDisableCache.
     */
    @JavascriptInterface
    public String getEnableCacheForver() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("setEnableCacheForver", "0");
    }

    /**
     * Returns "1" when isNetworkConnected finds an available active network, otherwise "0".
     */
    @JavascriptInterface
    public String getNetworkStatus() { //Judging whether the device is connected to the Internet
        if (isNetworkConnected(context)) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Chooses the sub app id by precedence: the platform's value, replaced by the stored area id
     * when that is non-empty, replaced in turn by MainActivity.abTestSubAppId when that is
     * non-empty. With platform "A", area "B" and ab test "C" the result is "C". This order differs
     * from resolveSubAppId, where the area id wins over the ab test id. The value is both returned
     * and posted to getSubAppIdCallback.
     */
    @JavascriptInterface
    public String getSubAppId() {
        String subappId =  RSDKPlatform.getInstance().getSubAppId();
        // Reads the "areaCommonSupAppId" key of the "LatsLoginInfo" entry kept by DealGameInfo.
        String areaSubappId = dealGameInfo.getGameInfo("LatsLoginInfo","areaCommonSupAppId");
        // return area subappId
        if(!"".equals(areaSubappId)){
            subappId = areaSubappId;
        }
        //  special process for ab test
        if(!"".equals(MainActivity.abTestSubAppId)){
            subappId = MainActivity.abTestSubAppId;
        }
        final String finalSubappId = subappId;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:RSDKClient.getSubAppIdCallback('" + finalSubappId + "')");
            }
        });
        return subappId;
    }

    /**
     * Returns the package's versionCode as a string and falls back to "1" if the package lookup
     * throws. The "getVersionCallback &&" guard in the posted script makes it do nothing when the
     * page defines no such function.
     */
    @JavascriptInterface
    public String getVersion() {
        String versionCode = "1";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int version = pi.versionCode;
            versionCode = version + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalVersion = versionCode;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:RSDKClient.getVersionCallback && RSDKClient.getVersionCallback('" + finalVersion + "')");
            }
        });
        return versionCode;
    }

    /**
     * Same lookup, fallback and guard as getVersion, but it reports to getVersionCodeCallback, so
     * pages using either name get the same number.
     */
    @JavascriptInterface
    public String getVersionCode() {
        String versionCode = "1";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int version = pi.versionCode;
            versionCode = version + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalVersion = versionCode;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:RSDKClient.getVersionCodeCallback && RSDKClient.getVersionCodeCallback('" + finalVersion + "')");
            }
        });
        return versionCode;
    }

    /**
     * Shutdown is left to MainActivity.exitGame, whereas forceAppExit kills the process directly.
     */
    @JavascriptInterface
    public void goExit() {
        MainActivity parentAct = (MainActivity) context;

		parentAct.exitGame();
    }

	@JavascriptInterface
	public Boolean isEscapeJavaScript() {
		//test javascript return true
		return true;
	}

    /**
     * Delegated to MainActivity; the context must be that activity or the cast throws.
     */
    @JavascriptInterface
    public void keepScreenOn() { //Keep screen on
        MainActivity parentAct = (MainActivity) context;
        parentAct.keepScreenOn();
    }

    /**
     * Navigates this same WebView to the "url" value. A missing key yields an empty string, which
     * is still passed to loadUrl.
     */
    @JavascriptInterface
    public void loadUrl(String info) { //("{\"url\":\"game json info\"}
        System.out.println("调用壳子loadUrl---->url:" + info);
        try {
            JSONObject json = new JSONObject(info);
            pendingUrl = json.optString("url");

            // Posted because WebView.loadUrl must run on the WebView's thread and not on the
            // binder thread that called the bridge.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(pendingUrl);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches analytics by eventCode: "-1" login, "-2" tutorial step, "-3" register, "-4"
     * payment, "-5" level update, "-7" tutorial and "-8" custom event. Any other code, "-6"
     * included, is parsed and then ignored. Each branch copies only the fields its platform call
     * needs into a fresh AnalyticsInfo and fills the sub app id through resolveSubAppId.
     */
    @JavascriptInterface
    public void logEvent(String eventCode, String info) {
        //{“gameUserId":"1","gameUserName":"","roleLevel":"1","roleVipLevel":"1","serverId":"10492","serverName":"add","registerTime":"1438219406576","price":"1.0","productCount":"1","coinNum":"0","currency":"USD","productType":"2","step":"","customEventName":"qwe"}"
        System.out.println("调用壳子统计方法---->eventCode:" + eventCode + " and eventInfo:" + info);

        try {
            JSONObject json = new JSONObject(info);
            // optString gives "" for absent keys, so every field below is a non-null string even
            // when the page leaves it out.
            String gameUserId = json.optString("gameUserId");
            String gameUserName = json.optString("gameUserName");
            String roleLevel = json.optString("roleLevel");
            String roleVipLevel = json.optString("roleVipLevel");
            String serverId = json.optString("serverId");
            String serverName = json.optString("serverName");
            String registerTime = json.optString("registerTime");
            String step = json.optString("step");
            String orderId = json.optString("orderId");
            String price = json.optString("price");
            String productCount = json.optString("productCount");
            String coinNum = json.optString("coinNum");
            String productType = json.optString("productType");
            String currency = json.optString("currency");
            String customEventName = json.optString("customEventName");
            String other = json.optString("other");
            String sub_app_id = json.optString("sub_app_id");

            if ("-1".equals(eventCode)) {
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setGameUserID(gameUserId);
                ai.setGameUserName(gameUserName);
                ai.setRoleLevel(roleLevel);
                ai.setRoleVipLevel(roleVipLevel);
                ai.setZoneID(serverId);
                ai.setZoneName(serverName);
                ai.setRegistTimestamp(registerTime);
                ai.setOther(other);

                // An empty id from the page is filled from MainActivity. If that still gives "",
                // the setter is skipped and AnalyticsInfo keeps whatever it holds by default.
                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }

                RSDKPlatform.getInstance().loginAnalytics(ai);

                // After the login analytics, scans the loaded plugin ids. If "600008" is among
                // them, its "startHome" function is called once, and break stops the scan at the
                // first match.
                Iterator<String> iterator = RSDKUser.getInstance().getPluginId().iterator();
                while (iterator.hasNext()) {
                    if ("600008".equals(iterator.next())) {
                        RSDKUser.getInstance().callFunction("600008", "startHome");
                        break;
                    }
                }
            } else if ("-2".equals(eventCode)) { //Guidance
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setGameUserID(gameUserId);
                ai.setZoneID(serverId);
                ai.setStep(step);
                ai.setOther(other);

                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }

                RSDKPlatform.getInstance().tutorialStepAnalytics(ai);
            } else if ("-3".equals(eventCode)) { //Can create roles
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setGameUserID(gameUserId);
                ai.setGameUserName(gameUserName);
                ai.setRoleLevel(roleLevel);
                ai.setRoleVipLevel(roleVipLevel);
                ai.setZoneID(serverId);
                ai.setZoneName(serverName);
                ai.setRegistTimestamp(registerTime);
                ai.setOther(other);

                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }

                RSDKPlatform.getInstance().registAnalytics(ai);
            } else if ("-4".equals(eventCode)) { //Payment
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setGameUserID(gameUserId);
                ai.setGameUserName(gameUserName);
                ai.setRoleLevel(roleLevel);
                ai.setRoleVipLevel(roleVipLevel);
                ai.setZoneID(serverId);
                ai.setZoneName(serverName);
                ai.setOrderID(orderId);
                // A payment without an orderId gets the current epoch milliseconds, as a decimal
                // string, as its order id, replacing the empty value set just above.
                if(TextUtils.isEmpty(orderId)){
                    ai.setOrderID(String.valueOf(System.currentTimeMillis()));
                }
                ai.setPrice(price);
                ai.setProductCount(productCount);
                ai.setCoinNum(coinNum);
                ai.setProductType(productType);
                ai.setCurrency(currency);
                ai.setOther(other);

                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }

                RSDKPlatform.getInstance().payAnalytics(ai);
            } else if ("-5".equals(eventCode)) { // upgrades
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setGameUserID(gameUserId);
                ai.setGameUserName(gameUserName);
                ai.setRoleLevel(roleLevel);
                ai.setRoleVipLevel(roleVipLevel);
                ai.setZoneID(serverId);
                ai.setZoneName(serverName);
                ai.setRegistTimestamp(registerTime);
                ai.setOther(other);

                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }

                RSDKPlatform.getInstance().updateAnalytics(ai);
            } else if ("-7".equals(eventCode)) { // game tutorial
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setGameUserID(gameUserId);
                ai.setZoneID(serverId);
                ai.setOther(other);
                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }
                RSDKPlatform.getInstance().tutorialAnalytics(ai);
            } else if ("-8".equals(eventCode)) { // custom event
                // A custom event sends only its name, "other" and the sub app id; no user, role or
                // zone fields are copied.
                AnalyticsInfo ai = new AnalyticsInfo();
                ai.setCustomEventName(customEventName);
                ai.setOther(other);
                sub_app_id = resolveSubAppId(sub_app_id);
                if(!"".equals(sub_app_id)){
                    ai.setSubAppId(sub_app_id);
                }
                RSDKPlatform.getInstance().customAnalytics(ai);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before the platform login starts, the cross-zone and ab test sub app ids are sent to the
     * plugins when present. Each LoginListener outcome is posted to RSDKClient.loginCallback with
     * an RSDKCode constant and an escaped message. The anti-addiction and switch-cancel callbacks
     * send nothing to the page.
     */
    @JavascriptInterface
    public void login(String info) { //Login
        if (MainActivity.crossZoneSwitch) {
            MainActivity.sendCommonSubAppIdToPlugin();
        }
        // isEmpty is called on abTestSubAppId directly, so that field must be non-null when login
        // runs.
        if (!MainActivity.abTestSubAppId.isEmpty()) { //有ab分组的subappid 要通知给插件
            MainActivity.sendABTestSubAppIdToPlugin();
        }

        RSDKPlatform.getInstance().login(info, new LoginListener() {
            @Override
            public void onAccountSwitchFail(final String message) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_FAIL,'" + escapeJs(message) + "')");
                    }
                });
            }

            @Override
            public void onAccountSwitchSuccess(final String message) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'" + escapeJs(message) + "')");
                    }
                });
            }

            // code is inserted unquoted, so it must already be a script expression such as a
            // number; only data is escaped.
            @Override
            public void onCustomFunctionCallbak(final String code, final String data) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.loginCallback(" + code + ",'" + escapeJs(data) + "')");
                    }
                });
            }

            @Override
            public void onLoginCancel(final String message) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_CANCEL,'" + escapeJs(message) + "')");
                    }
                });
            }

            @Override
            public void onLoginFail(final String message) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_FAIL,'" + escapeJs(message) + "')");
                    }
                });
            }

            // Sets MainActivity.debugFlag, which logout clears, and then builds the user JSON. If
            // a put throws, the object stays partly filled, but the callback is still posted with
            // it.
            @Override
            public void onLoginSuccess(UserInfo info) {
                MainActivity.debugFlag = true;
                final JSONObject userJson = new JSONObject();
                try {
                    userJson.put("userId", info.getUserId());
                    userJson.put("userType", info.getUserType());
                    userJson.put("prefix", info.getPrefix());
                    userJson.put("custom_data", info.getCustomData());
                    userJson.put("token", info.getToken());
                    userJson.put("rsdk_sign", info.getRsdkSign());
                    userJson.put("rsdk_login_time", info.getRsdkLoginTime());
                    // all_ab_subs is added only when MainActivity.allSubs is non-null; otherwise
                    // the key is absent.
                    if (null != MainActivity.allSubs) {//返回所有ab值
                        userJson.put("all_ab_subs", MainActivity.allSubs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,'" + escapeJs(userJson.toString()) + "')");
                    }
                });
            }

            @Override
            public void onAntiAddictionQueryAdult(String message) {
            }

            @Override
            public void onAntiAddictionQueryNoAdult(String message) {
            }

            @Override
            public void onAntiAddictionQueryNoCertification(String message) {
            }
            @Override
            public void onAccountSwitchCancel(String message){
            }
        });
    }

    /**
     * Starts the platform's account switch and clears the debugFlag set by a successful login.
     */
    @JavascriptInterface
    public void logout() {
        RSDKPlatform.getInstance().accountSwitch();
        MainActivity.debugFlag = false;
    }

    @JavascriptInterface
    public void openCustomCache(long effectiveTime) { //Effective time
        CacheManager.setEffectiveTime(effectiveTime);
    }

    @JavascriptInterface
    public void openUrl(String info) {
        String webSite = "";
        try {
            JSONObject json = new JSONObject(info);
            webSite = json.optString("url");
            if (webSite.equals("")) {
                webSite = "market://details?id=" + context.getPackageName();
            }
            Uri uri = Uri.parse(webSite);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the page's JSON into a ProductInfo; serverId becomes the zone id and gameUserName
     * becomes the role user name. Cancel, failure and success are each posted to
     * RSDKClient.payCallback with the matching RSDKCode constant.
     */
    @JavascriptInterface
    public void pay(String info) {
        try {
            JSONObject json = new JSONObject(info);
            String price = json.optString("price");
            String productId = json.optString("productId");
            String productName = json.optString("productName");
            String coinNum = json.optString("coinNum");
            String productCount = json.optString("productCount");
            String productType = json.optString("productType");
            String serverId = json.optString("serverId");
            String gameUserId = json.optString("gameUserId");
            String gameUserName = json.optString("gameUserName");
            String roleLevel = json.optString("roleLevel");
            String roleVipLevel = json.optString("roleVipLevel");
            String currency = json.optString("currency");
            String privateData = json.optString("privateData");
            String other = json.optString("other");

            ProductInfo pi = new ProductInfo();
            pi.setPrice(price);
            pi.setProductId(productId);
            pi.setProductName(productName);
            pi.setCoinNum(coinNum);
            pi.setProductCount(productCount);
            pi.setProductType(productType);
            pi.setZoneId(serverId);
            pi.setGameUserId(gameUserId);
            pi.setRoleUserName(gameUserName);
            pi.setRoleLevel(roleLevel);
            pi.setRoleVipLevel(roleVipLevel);
            pi.setCurrency(currency);
            pi.setPrivateData(privateData);
            pi.setOther(other);

            RSDKPlatform.getInstance().pay(pi, new PayListener() {
                @Override
                public void onPayCancel(final String message) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_CANCEL,'" + escapeJs(message) + "')");
                        }
                    });
                }

                @Override
                public void onPayFail(final String message) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_FAIL,'" + escapeJs(message) + "')");
                        }
                    });
                }

                @Override
                public void onPaySuccess(final String message) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_SUCCESS,'" + escapeJs(message) + "')");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an area change in a fixed order: the SDK language is set from "gameLanguage", the
     * whole JSON is forwarded to changedAreaCommonSupAppId, and then MainActivity reloads the
     * WebView for the new area id and language. The platform therefore has both values before the
     * reload starts.
     */
    @JavascriptInterface
    public void reciveCommonSubAppId(String json){
        Log.d("WebAPI",  json.toString());

        try {
            JSONObject jsonObj = new JSONObject(json);
            String area_subAppId = jsonObj.optString("commonSubAppId");
            String gameLanguage = jsonObj.optString("gameLanguage");
            RSDKPlatform.getInstance().callFunction("user", "sqSDKSetLocalLanguage", gameLanguage);
            //传给SDK
            RSDKPlatform.getInstance().callFunction("user", "changedAreaCommonSupAppId", json);

            MainActivity parentAct = (MainActivity) context;
            parentAct.reloadWebviewByChangeArea(area_subAppId,gameLanguage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends through the connection registered under info. createWebSocket must have run for that
     * name, and connectWebSocket normally opens it first.
     */
    @JavascriptInterface
    public void sendWebSocketMessage(String info, String message) {
        GameConnection w = webSockets.get(info);
        w.send(message);
    }

    /**
     * Only the "sub_app_id" key is used; MainActivity reloads the WebView with that id.
     */
    @JavascriptInterface
    public void setABTestFlag(String json) {
        Log.d("WebAPI",  json.toString());
        try {
            JSONObject jsonObj = new JSONObject(json);
            String ab_subAppId = jsonObj.optString("sub_app_id");
            MainActivity parentAct = (MainActivity) context;
            parentAct.reloadWebviewByChangeABTest(ab_subAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setDebugEnabled() {
        Log.d("WebAPI", "setDebugEnabled");
        MainActivity parentAct = (MainActivity) context;
        parentAct.enableDebug();
    }

    /**
     * "1" turns the CacheWebView cache off, and any other value turns it back on. The raw value is
     * then saved so getDisableCache can return it. When useCache is not "true", the method returns
     * early and nothing is stored.
     */
    @JavascriptInterface
    public void setDisableCache(String info) { //Whether it is invalid
        if (!"true".equals(MainActivity.useCache)) {
            return;
        }
        if ("1".equals(info)) {
            ((CacheWebView) webView).setEnableCache(false);
        } else {
            ((CacheWebView) webView).setEnableCache(true);
        }

        // commit writes synchronously, so getDisableCache sees the new value as soon as this
        // method returns.
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("setDisableCache", info).commit();
    }

    /**
     * Only stores the flag for getEnableCacheForver; nothing here changes how the WebView caches.
     */
    @JavascriptInterface
    public void setEnableCacheForver(String info) { // Valid
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("setEnableCacheForver", info).commit();
    }

	@JavascriptInterface
    public void setPushAlias(String alias) {
		RSDKPlatform.getInstance().setAlias(alias);
    }
	
    /**
     * Expects a JSON array of strings. If parsing fails partway, the tags read so far are still
     * sent, and a string that is not an array sends an empty list.
     */
    @JavascriptInterface
    public void setPushTags(String tagsJson) { //("[\"fish1\", \"fish2\"]")
        ArrayList<String> tags = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(tagsJson);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
        RSDKPlatform.getInstance().setTags(tags);
    }

    /**
     * Maps title, desc, link and imageurl onto ShareInfo and starts the share on the main thread
     * through PluginWrapper. Success and failure are posted back to RSDKClient.shareCallback.
     */
    @JavascriptInterface
    public void share(String info) {
        try {
            JSONObject shareJson = new JSONObject(info);
            String caption = shareJson.optString("title");
            String content = shareJson.optString("desc");
            String link = shareJson.optString("link");
            String imgUrl = shareJson.optString("imageurl");
            final ShareInfo shareInfo = new ShareInfo();
            shareInfo.setCaption(caption);
            shareInfo.setDescription(content);
            shareInfo.setLink(link);
            shareInfo.setPictureUrl(imgUrl);
            // The share is started on the main thread rather than on the binder thread that
            // delivered this call.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKPlatform.getInstance().share(shareInfo, new ShareListener() {
                        @Override
                        public void onShareFail(final String message) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL,'" + escapeJs(message) + "')");
                                }
                            });
                        }

                        @Override
                        public void onShareSuccess(final String message) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,'" + escapeJs(message) + "')");
                                }
                            });
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps every outcome as a JSON object {code, data} for RSDKClient.showAdCallback. Success
     * always uses code "0", and failure passes the platform's code through unchanged.
     */
    @JavascriptInterface
    public void showAd(String adCode) {
        Log.d("showAd", adCode);
        RSDKPlatform.getInstance().showAd(adCode, new RSDKPlatformInterface.AdListener() {

            @Override
            public void onFail(String code, String data) {
                final JSONObject returnData = new JSONObject();

                try {
                    returnData.put("code", code);
                    returnData.put("data", data);

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:RSDKClient.showAdCallback('" + escapeJs(returnData.toString()) + "')");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String data) {
                final JSONObject returnData = new JSONObject();

                try {
                    returnData.put("code", "0");
                    returnData.put("data", data);

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:RSDKClient.showAdCallback('" + escapeJs(returnData.toString()) + "')");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both outcomes call RSDKClient.startPushCallback with the message alone; no result code is
     * sent with it.
     */
    @JavascriptInterface
    public void startPush() {
        RSDKPlatform.getInstance().startPush(new PushListener() {
            @Override
            public void onPushInitFail(final String message) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.startPushCallback('" + escapeJs(message) + "')");
                    }
                });
            }

            @Override
            public void onPushInitSuccess(final String message) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:RSDKClient.startPushCallback('" + escapeJs(message) + "')");
                    }
                });
            }
        });
    }

    /**
     * Returns a complete double-quoted literal, quotes included, ready to drop into a script. Any
     * raw U+2028 or U+2029 is also replaced with its escape, because older JavaScript treats those
     * characters as line ends inside a string.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /** The text as it goes between single quotes in a script: the page's string has it as it came. */
    private static String escapeJs(String value) {
        // The backslash is doubled before the quote is escaped. Reversing the order would turn
        // it's into it\'s and then into it\\'s, which ends the literal at the quote. A null value
        // becomes the four letters null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Keeps a non-empty id from the page. Otherwise it prefers MainActivity's area common id, then
     * the ab test id, then "". For example, a page id of "", an empty area id and an ab test id
     * "X" give "X". Callers pass optString results, so sub_app_id is never null here.
     */
    private String resolveSubAppId(String sub_app_id) {
        if (!sub_app_id.isEmpty()) {
            return sub_app_id;
        }else{
            if( !TextUtils.isEmpty( MainActivity.getAreaCommonSupAppId())){//有跨区domainID 用跨区domianID
                return MainActivity.getAreaCommonSupAppId();
            }else if(!TextUtils.isEmpty(MainActivity.abTestSubAppId)){//没跨区domianID 用ab测试domainID
                return MainActivity.abTestSubAppId;
            }else{//都没有返回一个空字符串
                return "";
            }
        }
    }

    /**
     * Uses the NetworkInfo API: no active network gives false, otherwise isAvailable decides. Any
     * exception is logged and also gives false.
     */
    private boolean isNetworkConnected(Context cxt) {
        try {
            ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return false;
            } else {
                return ni.isAvailable();
            }

        } catch (Exception e) {
            Log.e("RSDKH5Game", e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

}
