/*
 * Hosts a web game in a full-screen WebView and drives its start-up. onCreate reads manifest
 * metadata, picks a cached or plain layout, sets up the WebView, then initializes the RSDKPlatform
 * SDK. Once init succeeds, fetchGameUrl asks a remote endpoint for the game URL, which comes back
 * either as A/B-test JSON or as plain text. When the cross-zone switch is on, country, language
 * and area parameters are added before loading. Region state lives in static fields that only
 * saveAreaInfo writes, and it is kept across launches through DealGameInfo under "LatsLoginInfo";
 * failed fetches fall back to reloadGame, and lifecycle events are forwarded to the SDK and to the
 * page's JavaScript.
 */
package rsdk.webgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import payment.stats.ResourceHelper;

import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKUser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rsdk.webgame.cache.CacheManager;
import rsdk.webgame.cachewebviewlib.CacheWebView;
import rsdk.webgame.util.DealGameInfo;
import rsdk.webgame.util.DeviceHelper;
import rsdk.webgame.util.GetPackageInfo;
import rsdk.webgame.util.HttpHelper;

public class MainActivity extends Activity {
    private static String webViewTag = "WV_MAIN_ACTIVITY";
    public static boolean debugFlag = false;
    /**
     * Read from CROSS_ZONE_SWITCH in initSdk; when true, every game load goes through
     * buildFinalUrl with region query parameters.
     */
    public static Boolean crossZoneSwitch = false;
    private static String multiAreaTag = "MultiArea";
    private static String abTestTag = "ABTestLogic";
    /**
     * Kept as a string because it is filled with String.valueOf of a metadata value; only the
     * exact text "true" enables the cache layout, so a missing key, which gives "null", means off.
     */
    public static String useCache = "false";
    private String gameUrl;
    private String testUrl;
    private ApplicationInfo appInfo;
    /**
     * Starts from the "flag" preferences in onCreate and is overwritten when the
     * fetchFullscreenFlag response arrives; hideSystemUi reads it on every focus gain.
     */
    private boolean fullscreen = true;
    private boolean useBug5497New = false;
    /**
     * Endpoint from "GetGameUrl"; if it contains "ab_url" it is treated as an A/B endpoint
     * answering JSON, otherwise its body is taken as the game URL itself.
     */
    private String getGameUrl;
    private String checkFullscreenUrl;
    private String appKey;
    private String appSecret;
    private String privateKey;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Static so static helpers and other classes can reach the current view; each onCreate
     * replaces it.
     */
    public static WebView webView;
    /**
     * Filled by parseGameUrl from the all_subs text of an A/B response; null until such a response
     * is parsed.
     */
    public static JSONArray allSubs;
    public static String abTestSubAppId = "";
    public static String commonSupAppId = "";
    public static String countryCode = "";
    public static String gameLanguage = "";
    public static String area = "";
    DealGameInfo dealGameInfo;
    /**
     * Set only in initSdk, when saved region info is complete; loadGameUrl and reloadGame use it
     * to choose between the saved region and a lookup or the manifest defaults.
     */
    public static Boolean isCrossAreaLoaded = false;
    public static String crossZoneSupAppIdUrl = "";
    public static String defaultSubAppId = "";
    public static String defaultCountryCode = "";
    public static String defaultLanguage = "";
    public Context context;
    /**
     * Any message it receives re-applies immersive mode; hideUiDelayed posts what 0 and
     * onWindowFocusChanged removes it.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            hideSystemUi();
        }
    };

    /**
     * Removing pending message 0 first keeps repeated focus gains from queuing several hides; a
     * delay of 0 still runs the hide after the current focus callback returns.
     */
    private void hideUiDelayed(){
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,0);
    }

    /**
     * Reached only with the cross-zone switch on, after a plain game URL is fetched. With saved
     * region info it loads at once with isFirstLogin=true; otherwise it first looks up the region
     * for the device country.
     */
    private void loadGameUrl(){
        if(isCrossAreaLoaded){
            String finalUrl = buildFinalUrl(gameUrl,commonSupAppId,countryCode,gameLanguage,area,true);
            loadUrl(finalUrl);
        }else{
            // This local shadows the static countryCode: it is the device's country, not the saved
            // one.
            String countryCode = GetPackageInfo.getCountryCode(context);
            fetchCrossAreaSubAppId(countryCode);
        }
    }

    /**
     * Runs after SDK init succeeds. With no endpoint configured it skips the network and loads the
     * manifest game URL through reloadGame.
     */
    private void fetchGameUrl() {
        if(TextUtils.isEmpty(getGameUrl)){
            reloadGame();
            return;
        }
        String finalUrl = "";
        boolean isABUrl = false;
        if(getGameUrl.contains("ab_url")){
            isABUrl = true;
            // The A/B request identifies the device by id; the millisecond timestamp makes every
            // request URL distinct.
            finalUrl = getGameUrl + "?os=android&action=geturl&device_id="+DeviceHelper.getDeviceId(context)+"&ts="+System.currentTimeMillis();
        }else{
            // The plain request passes the package name and version name as query parameters.
            finalUrl = getGameUrl+ "?os="+"android"+"&bundleIdentifier="+getAppPackageName(context)+"&version="+getAppVersionName(context);
        }
        Log.d(webViewTag,"FinalGetUrl:"+finalUrl);
        // The anonymous callback can only capture a final local, so the flag is copied here.
        final boolean abUrlCaptured = isABUrl;
        HttpHelper.get(finalUrl, new HttpHelper.HttpResponseCallback() {
            @Override
            public void onFailure(String error) {
                reloadGame();
            }

            @Override
            public void onSuccess(String response) {
                if(abUrlCaptured){
                    // parseGameUrl returns "" for a non-ok status or bad JSON, having already
                    // shown a toast, and stores abTestSubAppId and allSubs on success. The A/B URL
                    // is loaded as given, without region parameters, even when the cross-zone
                    // switch is on.
                    String url = parseGameUrl(response);
                    if(url.isEmpty()){
                        reloadGame();
                    }else{
                        loadUrl(url);
                    }
                }else{
                    // Any body containing "http" is taken as the URL and replaces gameUrl, so
                    // later reloadGame calls and the link routing in shouldOverrideUrlLoading use
                    // the server's URL; a body without it falls back to reloadGame.
                    if(response.contains("http") ){
                        gameUrl = response;
                        if(crossZoneSwitch) {
                            loadGameUrl();
                        }else {
                            loadUrl(gameUrl);
                        }
                    }else {
                        reloadGame();
                    }
                }
            }
        });
    }

    /**
     * Asks the region endpoint which common sub-app id and area serve this country. With no
     * endpoint configured it only shows a toast and returns without loading a page.
     */
    private void fetchCrossAreaSubAppId(final String countryCode){
        if(TextUtils.isEmpty(crossZoneSupAppIdUrl)){
            showToast("get cross area subappid url is empty");
            return;
        }
        String finalUrl = "";
        finalUrl = crossZoneSupAppIdUrl + "?os="+"android" + "&countryCode=" + countryCode;
        HttpHelper.get(finalUrl, new HttpHelper.HttpResponseCallback() {
            @Override
            public void onFailure(String error) {
                showToast(error);
                reloadGame();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields "" when a field is missing, so an incomplete response is
                    // still saved and loaded rather than failing.
                    String common_subappid = jsonObject.optString("common_subappid");
                    String area = jsonObject.optString("area");
                    // The language always comes from the device, not from the server response.
                    String gameLanguage = GetPackageInfo.getDeviceLanguage();
                    saveAreaInfo(common_subappid,countryCode,gameLanguage,area);
                    dealGameInfo.saveCompleteGameInfo("LatsLoginInfo",common_subappid,countryCode,gameLanguage,area);
                    // buildFinalUrl reads the static commonSupAppId and countryCode, which
                    // saveAreaInfo has just set to this response's values.
                    String finalUrl = buildFinalUrl(gameUrl,commonSupAppId,MainActivity.countryCode,gameLanguage,area,true);
                    loadUrl(finalUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    reloadGame();
                }
            }
        });
    }

    /**
     * Static accessor for the page bridge or SDK; returns "" until saveAreaInfo has run.
     */
    public static String getAreaCommonSupAppId() {
        Log.d(multiAreaTag, "getAreaCommonSupAppId invoked! areaCommonSupAppId => " + commonSupAppId);
        return commonSupAppId;
    }


    /**
     * Reads the useBug5497NewVersion metadata flag; a missing key gives false. onCreate uses the
     * result to choose between KeyboardResizer and Bug5497Workaround.
     */
    private boolean isBug5497NewVersion() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean("useBug5497NewVersion");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressLint("NewApi")
    private void hideSystemUi() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so older devices keep only the
        // FLAG_FULLSCREEN window flag set in onCreate.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if(fullscreen){
                // The layout flags let content draw behind the hidden bars, and sticky immersive
                // mode hides the bars again after the user swipes them in.
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                Log.d("TEST", "hideUi! ");
                getWindow().getDecorView().setSystemUiVisibility(uiOption);
            }
        }
    }

    /**
     * String.valueOf turns a missing metadata key into the text "null" rather than null.
     * dealGameInfo must exist before this runs because the cross-zone branch reads saved login
     * info from it; onCreate creates it first.
     */
    private void initSdk() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            appKey = String.valueOf(appInfo.metaData.get("RSDKClient_APP_KEY"));
            appSecret = String.valueOf(appInfo.metaData.get("RSDKClient_APP_SECRET"));
            privateKey = String.valueOf(appInfo.metaData.get("RSDKClient_PRIVATE_KEY"));
            gameUrl = String.valueOf(appInfo.metaData.get("RSDKClient_GAME_URL"));
            testUrl = String.valueOf(appInfo.metaData.get("RSDKClient_TEST_URL"));
            // This inner try lets SDK init continue even if reading these two keys throws.
            try {
                crossZoneSwitch = appInfo.metaData.getBoolean("CROSS_ZONE_SWITCH");
                getGameUrl = appInfo.metaData.getString("GetGameUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(crossZoneSwitch){
                crossZoneSupAppIdUrl = appInfo.metaData.getString("CrossZoneGetCommonSupAppIdUrl");
                // The default sub-app id is stored as an int in the manifest and converted to text
                // here.
                defaultSubAppId = String.valueOf(appInfo.metaData.getInt("CrossZoneDefaultCommonAreaSubAppID"));
                defaultCountryCode = appInfo.metaData.getString("CrossZoneDefaultCommonCountryCode");
                defaultLanguage = GetPackageInfo.getDeviceLanguage();
                Log.d(multiAreaTag,"SupAppIdUrl:"+crossZoneSupAppIdUrl+",SubAppID:"+defaultSubAppId+",CountryCode:"+defaultCountryCode);
                String deviceCountry = dealGameInfo.getGameInfo("LatsLoginInfo","deviceCountryCode");
                String deviceLanguage = dealGameInfo.getGameInfo("LatsLoginInfo","deviceLanguage");
                String commonSubAppId = dealGameInfo.getGameInfo("LatsLoginInfo","areaCommonSupAppId");
                String area = dealGameInfo.getGameInfo("LatsLoginInfo","area");
                // Saved region info is used only when country, language and sub-app id are all
                // non-empty; area may be empty. Setting isCrossAreaLoaded lets later loads skip
                // the region lookup.
                if(!deviceCountry.isEmpty() && !deviceLanguage.isEmpty() && !commonSubAppId.isEmpty()){
                    isCrossAreaLoaded = true;
                    Log.d(multiAreaTag,"local countryCode:"+deviceCountry+",lang:"+deviceLanguage+",subAppId:"+commonSubAppId);
                    saveAreaInfo(commonSubAppId,deviceCountry,deviceLanguage,area);
                }
            }

            // Init is asynchronous; nothing is loaded until onInitSuccess starts the URL fetch.
            // onInitFail calls initSdk again right away, which rereads metadata and repeats init
            // until it succeeds.
            RSDKPlatform.getInstance().init(MainActivity.this, appKey, appSecret, privateKey,new InitListener() {
                @Override
                public void onInitSuccess(String msg) {
                    fetchGameUrl();
                }

                @Override
                public void onInitFail(String msg) {
                    Log.e("TAG", "RSDKPlatform: onInitFail");
                    initSdk();
                }
            });


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because findViewById resolves web_game_content from the
     * chosen layout. The CacheWebView casts are valid because the cache layout is chosen under the
     * same useCache test.
     */
    private void initWebView() {
        Log.d(webViewTag,"使用webview做初始化操作");
        webView = (WebView) findViewById(ResourceHelper.getViewId(this,"web_game_content"));
        webView.setBackgroundColor(0);
        if("true".equals(useCache)){
            ((CacheWebView)webView).setEnableCache(true);
            SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
            String enableCacheForver = sharedPreferences.getString("setEnableCacheForver", "0");
            // In the "setting" preferences, setEnableCacheForver "1" keeps caching on; otherwise
            // setDisableCache "1" turns it off; with neither set, the enable call just above stays
            // in effect.
            if ("1".equals(enableCacheForver)) {// 永久开启缓存
                ((CacheWebView)webView).setEnableCache(true);
            } else {
                String disableCache = sharedPreferences.getString("setDisableCache", "0");
                if("1".equals(disableCache)){// 永久关闭缓存
                    ((CacheWebView)webView).setEnableCache(false);
                }
            }
        }
        // The view is black while pages load; onPageFinished makes it transparent again.
        webView.setBackgroundColor(Color.BLACK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging (API 19+) is turned on for debuggable builds or when DealGameInfo's
            // debug flag is set, which enableDebug and disableDebug change.
            if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || dealGameInfo.isDebugEnabled()){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);//设置WebView全屏
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setTextZoom(100);

        // setMediaPlaybackRequiresUserGesture exists from API 17; turning it off lets the game
        // start audio and video without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                int lineNumber = consoleMessage.lineNumber();
                String sourceId = consoleMessage.sourceId();
                // Page console output is copied to logcat with its source and line.
                String logInfo = String.format("[%s] sourceID: %s lineNumber: %d message: %s",consoleMessage.message(),sourceId,lineNumber,message);
                Log.i("[RSDK-JS]", logInfo);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("RSDK-JS","===onJsAlert=== %n message:"+message+"%n  result:"+result+"%n  url:"+url+"%n  view:"+view);
                result.cancel();
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return false;
            }
        });
        // The page reaches WebApiBridge as window.RSDKPlatform; the bridge gets this activity and
        // the view.
        webView.addJavascriptInterface(new WebApiBridge(this, webView),"RSDKPlatform");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(webViewTag,dateFormat.format(new Date())+" ==> onPageFinished => 完成"+url);
                // Restores the transparent background set aside during loading.
                webView.setBackgroundColor(0);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(multiAreaTag,dateFormat.format(new Date())+" ==> webView => onLoadStarted =>开始 "+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(ResourceHelper.getString(MainActivity.this,"RSDK_EXIT_TITLE"))
                        .setMessage(ResourceHelper.getString(MainActivity.this,"RSDK_TEXT_NETWORK_UNREACHABLE"))
                        .setCancelable(false)
                        .setPositiveButton(ResourceHelper.getString(MainActivity.this,"RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.reload();
                            }
                        });
                AlertDialog alert = builder.create();
                // Showing a dialog over a finishing activity can fail with a window token error,
                // so it is skipped then.
                if (!MainActivity.this.isFinishing()) {
                    alert.show();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d(webViewTag,dateFormat.format(new Date())+" ==> shouldInterceptRequest => "+request.getUrl().toString());
                return CacheManager.loadResource(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(multiAreaTag,dateFormat.format(new Date())+" ==> shouldOverrideUrlLoadingUrl => "+url);
                String sdkCode = RSDKPlatform.getInstance().getSubAppId();
                // Only for the listed sub-app ids, this host is passed to the SDK user plugin
                // instead of being loaded.
                if(Arrays.asList("17012001", "17012004", "17012005").contains(sdkCode)){
                    if(url.startsWith("https://cafe.naver.com")){
                        RSDKUser.getInstance().callFunction("600008","startHome");
                        return true;
                    }
                }
                if(url.startsWith("https://m.facebook.com") || url.startsWith("https://m.vk.com")){
                    Log.d(multiAreaTag,"naver / fb /vk 特殊处理");
                    // These hosts open in SecondWebViewActivity with the URL as the "url" extra,
                    // leaving the game page in place.
                    Intent intent = new Intent(MainActivity.this,SecondWebViewActivity.class);
                    intent.putExtra("url", url);
                    MainActivity.this.startActivity(intent);
                    return true;
                }
                Log.d(multiAreaTag,"GAME_URL => "+gameUrl);
                // "abc" never matches a real URL prefix
                String testDomain = "abc";
                String loginDomain = "";
                if(gameUrl.contains("?")){
                    loginDomain = gameUrl.substring(0,gameUrl.indexOf("?"));
                    if(loginDomain.contains("gt_")){
                        String[] loginUrls = loginDomain.split("gt_");
                        testDomain = loginUrls[0] + "gt_test" + loginUrls[1];
                    }else if(loginDomain.contains("mf_")){
                        String[] loginUrls = loginDomain.split("mf_");
                        testDomain = loginUrls[0] + "mf_test" + loginUrls[1];
                    }
                }
                // When gameUrl has no '?', loginDomain stays empty and startsWith("") is true for
                // every URL, so any URL containing gameArea is loaded in this view.
                if(url.contains("gameArea") && (url.startsWith(loginDomain) || url.startsWith(testDomain))){
                    Log.d(multiAreaTag,"is CrossZone URL, Open webView in Old Activity");
                    view.loadUrl(url);
                    return true;
                }else if(url.contains("r_host") && url.contains("r_plat")){
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    if(!gameUrl.contains("?")){
                        return super.shouldOverrideUrlLoading(view,url);
                    }else{
                        if(url.startsWith(loginDomain) || url.startsWith(testDomain)){
                            return super.shouldOverrideUrlLoading(view,url);
                        }else{
                            // Links outside the game domains go to whatever app handles
                            // ACTION_VIEW; with no handler the exception is swallowed. Because
                            // true is still returned, the WebView never loads them.
                            Intent intent;
                            try {
                                final Uri uri = Uri.parse(url);
                                intent = new Intent("android.intent.action.VIEW", uri);
                                Log.d(webViewTag,"reload webview outside invoked!intents to open app "+uri);
                                MainActivity.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.getMessage();
                            }
                        }
                    }
                    return true;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(webViewTag,dateFormat.format(new Date())+" ==> shouldInterceptRequest => "+url);
                return CacheManager.loadResource(url);
            }
        });

        // Unlocking loads testUrl in the main view; the field is read when the unlock happens,
        // after initSdk has filled it.
        SecretCodeListener.attach(this, webView, new SecretCodeListener.UnlockCallback() {
            @Override
            public void onUnlocked() {
                webView.loadUrl(testUrl);
            }
        });
    }



    /**
     * Sends abTestSubAppId, set by parseGameUrl, to the SDK user plugin; it is "" until an A/B
     * response has been parsed.
     */
    public static void sendABTestSubAppIdToPlugin() {
        Log.d(abTestTag, "sendABTestSubAppIdToPlugin invoked!");
        RSDKPlatform.getInstance().callFunction("user", "reciveABTestSubAppId", abTestSubAppId);
    }

    /**
     * Sends the current region's common sub-app id, "" until saveAreaInfo has run.
     */
    public static void sendCommonSubAppIdToPlugin() {
        Log.d(multiAreaTag, "sendCommonSubAppIdToPlugin invoked!");
        RSDKPlatform.getInstance().callFunction("user", "reciveCommonSubAppId", commonSupAppId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("test","onActivityResult requestCode is: " + requestCode + "===resultCode is " + resultCode + "==== Intent is " + data);
        // Results that arrive without an Intent are not forwarded to the SDK.
        if (data != null) {
            RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is never called, so Back never finishes the activity. The page decides what happens
     * through RSDKClient.appOnBackPressedCallback; if the page has no handler, it only logs to the
     * page console.
     */
    @Override
    public void onBackPressed() {
        Log.d(webViewTag,"Touch onBackPress!");
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+
                        "if(window.RSDKClient!=undefined){"+
                        "if(RSDKClient.appOnBackPressedCallback==undefined){"+
                        "console.log('RSDKClient.appOnBackPressedCallback undifined')"+
                        "" +
                        "}else{"+
                        "RSDKClient.appOnBackPressedCallback()"+
                        "}"+
                        "}");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: CacheManager is ready before any request is intercepted; metadata is read
        // before setContentView because useCache picks the layout; DealGameInfo exists before
        // initWebView and initSdk, which both read it; and the WebView exists before SDK init can
        // trigger a load.
        super.onCreate(savedInstanceState);
        context = this;
        CacheManager.init(this);
        useBug5497New = isBug5497NewVersion();
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            useCache = String.valueOf(appInfo.metaData.get("RSDKClient_USE_CACHE"));
            Boolean backPressSwitch = appInfo.metaData.getBoolean("Back_Press_Switch");
            SharedPreferences sharedPreferences = getSharedPreferences("flag", MODE_PRIVATE);
            // Value from the last fetchFullscreenFlag response, defaulting to true on first
            // launch.
            fullscreen = sharedPreferences.getBoolean("fullscreen", true);
            checkFullscreenUrl = appInfo.metaData.getString("CheckFullscreenUrl");

            if(checkFullscreenUrl!= null){
                // Adds the lowercased system version, the lowercased model with spaces removed
                // (for example "Pixel 7" becomes "pixel7"), and a timestamp.
                checkFullscreenUrl = checkFullscreenUrl+"?systemVersion="+DeviceHelper.getSystemVersion().toLowerCase()+
                        "&systemModel="+DeviceHelper.getSystemModel().toLowerCase().replaceAll(" ","")+
                        "&times="+System.currentTimeMillis();
                fetchFullscreenFlag(checkFullscreenUrl);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without package info the plain layout is used.
            useCache = "false";
            Boolean backPressSwitch = false;
        }

        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dealGameInfo = new DealGameInfo(this);

        if("true".equals(useCache)){
            setContentView(ResourceHelper.getLayoutId(this,"activity_main_web_game_cache"));
        }else {
            setContentView(ResourceHelper.getLayoutId(getApplication(),"activity_main_web_game"));
        }

        initWebView();
        // 初始化渠道
        initSdk();



        // The manifest flag chooses which keyboard-resize helper watches the layout.
        if (useBug5497New) {
            Log.d("rsdk", "AndroidBug5497WorkaroudNew");
            KeyboardResizer.attach(this);
        }else{
            Log.d("rsdk", "AndroidBug5497Workaround");
            Bug5497Workaround.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RSDKPlatform.getInstance().onDestory();
        // webView is static; it is destroyed here and replaced by the next onCreate.
        if (webView != null) {
            SecondWebViewActivity.log("webView onDestroy");
            webView.destroy();

        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RSDKPlatform.getInstance().onNewIntent(intent);
        Log.d("MainActivity","onNewIntent: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        RSDKPlatform.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TEST", "onRequestPermissionsResult: "+ requestCode);
        RSDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RSDKPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RSDKPlatform.getInstance().onResume();


    }

    @Override
    protected void onStart() {
        super.onStart();
        RSDKPlatform.getInstance().onStart();
        // Tells the page it is in the foreground ('1'); onStop sends '0'. Posting runs the script
        // on the view's thread after the current lifecycle call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+
                        "if(window.RSDKClient!=undefined){"+
                        "RSDKClient.appForegroundStatusChangeCallback('1')"+
                        "}");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        RSDKPlatform.getInstance().onStop();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+
                        "if(window.RSDKClient!=undefined){"+
                        "RSDKClient.appForegroundStatusChangeCallback('0')"+
                        "}");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus re-applies immersive mode; losing it cancels a pending hide so nothing
        // runs while another window has focus.
        if (hasFocus) {
            hideUiDelayed();
        } else {
            handler.removeMessages(0);
        }
        RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void keepScreenOn() {
        // The page calls this on the bridge's thread; the view is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.setKeepScreenOn(true);
                }
            }
        });
    }

    private void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String anti_cache = "" + (int) (System.currentTimeMillis() / 1000);
                webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "v=" + anti_cache);
            }
        });
    }

    /**
     * Posted to the UI thread because callers include HTTP callbacks; uses the context set in
     * onCreate.
     */
    private void showToast(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The SDK decides the path: onGameExit shows the SDK's exit view, while onSdkExit sends the
     * task to the background and ends the process.
     */
    public void exitGame() {
        RSDKPlatform.getInstance().exit(new ExitListener() {
            @Override
            public void onGameExit() {
                RSDKPlatform.getInstance().showExitView();
            }

            @Override
            public void onSdkExit() {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
    }

    /**
     * Returns "" if the package lookup fails.
     */
    public static synchronized String getAppPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Only the exact body "noFullscreen" turns fullscreen off; any other successful body turns it
     * on, and a failure leaves both the field and the stored value unchanged.
     */
    private void fetchFullscreenFlag(String url) {
        HttpHelper.get(url, new HttpHelper.HttpResponseCallback() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String response) {
                if("noFullscreen".equals(response)){
                    fullscreen = false;
                }else {
                    fullscreen = true;
                }
                SharedPreferences sharedPreferences = getSharedPreferences("flag", MODE_PRIVATE);
                // Stored under "flag"/"fullscreen", which onCreate reads on the next launch.
                sharedPreferences.edit().putBoolean("fullscreen", fullscreen).apply();
            }
        });
    }

    /**
     * Expects status "ok" with sub_app_id, url and all_subs, where all_subs is text holding a JSON
     * array that is parsed a second time. A missing key throws JSONException, which shows the raw
     * response and returns "". abTestSubAppId is set before all_subs is parsed, so a bad all_subs
     * still changes it while returning "".
     */
    private String parseGameUrl(String json) {
        String res = "";
        try {
            JSONObject urlJson = new JSONObject(json);
            if ("ok".equals(urlJson.getString("status"))) {
                String subAppId = urlJson.getString("sub_app_id");
                String url = urlJson.getString("url");
                abTestSubAppId = subAppId;
                String allSubsString = urlJson.getString("all_subs");
                allSubs = new JSONArray(allSubsString);
                res = url;
            } else {
                showToast(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(json);
        }
        return res;
    }

    /**
     * The flag is kept by DealGameInfo; initWebView reads it when deciding on remote debugging.
     */
    public void enableDebug(){
        dealGameInfo.enableDebug();
    }

    public static synchronized String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Fallback load used by every failed fetch. With the cross-zone switch on it uses the saved
     * region if initSdk loaded one, otherwise the manifest defaults with an empty area; both pass
     * isFirstLogin=true. With the switch off it loads gameUrl as is.
     */
    public void reloadGame(){
        if(crossZoneSwitch){
            if(isCrossAreaLoaded){
                String finalUrl = buildFinalUrl(gameUrl,commonSupAppId,countryCode,gameLanguage,area,true);
                loadUrl(finalUrl);
            }else{
                String finalUrl = buildFinalUrl(gameUrl,defaultSubAppId,defaultCountryCode,defaultLanguage,"",true);
                loadUrl(finalUrl);
            }
        }else {
            loadUrl(gameUrl);
        }
    }

    /**
     * Sole writer of the four region statics; the class lock keeps concurrent callers from
     * interleaving their writes.
     */
    public static synchronized void saveAreaInfo(String subAppId, String code, String lang, String areaInfo){
        Log.d(multiAreaTag,"commonSupAppId => "+subAppId);
        Log.d(multiAreaTag,"countryCode => "+code);
        Log.d(multiAreaTag,"language => "+lang);
        area = areaInfo;
        commonSupAppId = subAppId;
        countryCode = code;
        gameLanguage = lang;
    }

    /**
     * Switches region from the page: country comes from the device, area is reset to "", and only
     * the sub-app id is persisted. The URL is rebuilt with isFirstLogin=false.
     */
    public void reloadWebviewByChangeArea(String changedAreaCommonSupAppId,String changedAreaGameLanguage) {
        Log.d(multiAreaTag,"reLoadWebviewByGameChangeArea begin!    changedAreaCommonSupAppId => " + changedAreaCommonSupAppId +"   changedAreaGameLanguage =>" +changedAreaGameLanguage);
        String countryCode = GetPackageInfo.getCountryCode(context);
        String area = "";
        saveAreaInfo(changedAreaCommonSupAppId,countryCode,changedAreaGameLanguage,area);
        dealGameInfo.saveGameInfo("LatsLoginInfo","areaCommonSupAppId",changedAreaCommonSupAppId);
        String finalUrl = buildFinalUrl(gameUrl,commonSupAppId,MainActivity.countryCode,gameLanguage,MainActivity.area,false);
        loadUrl(finalUrl);
    }

    public void reloadWebviewByChangeABTest(String abTestFlag) {
        Log.d(abTestTag,"reLoadWebviewByGameChangeABTestFlag begin!    abtestFlag => "+abTestFlag);
        String finalUrl = "";
        // Same endpoint as the A/B fetch, with action=switchurl and the requested sub_app_id; the
        // response is parsed and falls back to reloadGame exactly as in fetchGameUrl.
        finalUrl = getGameUrl + "?os="+"android"+ "&action=switchurl&device_id="+DeviceHelper.getDeviceId(context)+"&ts="+System.currentTimeMillis()+"&sub_app_id="+abTestFlag;
        HttpHelper.get(finalUrl, new HttpHelper.HttpResponseCallback() {
            @Override
            public void onFailure(String error) {
                reloadGame();
            }

            @Override
            public void onSuccess(String response) {
                String url = parseGameUrl(response);
                if(url.isEmpty()){
                    reloadGame();
                }else{
                    loadUrl(url);
                }
            }
        });
    }

    public String buildFinalUrl(String url,String commonSupAppId,String countryCode,String gameLanguage,String area,boolean isFistLogin){
        String finalUrl = url;
        if(!TextUtils.isEmpty(url)){
            if(url.contains("?")){
                finalUrl = url + "&countryCode="+countryCode+"&gameLanguage="+gameLanguage+"&gameArea="+commonSupAppId+"&isFirstLogin="+isFistLogin+"&area="+area;
            }else {
                finalUrl = url + "?countryCode="+countryCode+"&gameLanguage="+gameLanguage+"&gameArea="+commonSupAppId+"&isFirstLogin="+isFistLogin+"&area="+area;
            }
        }
        Log.d(multiAreaTag,"Final Url Is===>"+finalUrl);
        return finalUrl;
    }

    /**
     * Clears the flag kept by DealGameInfo, so debuggable builds alone then decide remote
     * debugging.
     */
    public void disableDebug(){
        dealGameInfo.disableDebug();
    }
}
