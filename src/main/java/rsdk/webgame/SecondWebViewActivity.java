/*
 * A full-screen activity with no title bar that shows one web page in a WebView, taking the
 * address from the intent extra "url". onCreate sets the window flags and the layout, reads the
 * extra and calls initWebView. initWebView sets up JavaScript, storage, zoom and viewport,
 * silences JavaScript dialogs, exposes a WebApiBridge to the page under the name RSDKPlatform,
 * then loads the page. If no address was given, it finishes the activity instead. On destroy it
 * notifies RSDKPlatform and destroys the WebView.
 */
package rsdk.webgame;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import payment.stats.ResourceHelper;

import com.peltetra.framework.controller.impl.RSDKPlatform;

public class SecondWebViewActivity extends Activity {
    private static String TAG = SecondWebViewActivity.class.getSimpleName();
    public WebView webView;

    private String url;

    private void initWebView() {

        // The view id is looked up by name through ResourceHelper, in the layout set in onCreate.
        webView = (WebView) findViewById(ResourceHelper.getViewId(this, "web_game_content"));
        webView.setBackgroundColor(0xFF000000);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings mWebSettings = webView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);  // 是否显示缩放按钮，默认false
        mWebSettings.setAllowFileAccess(true);  // 允许加载本地文件html  file协议
        mWebSettings.setDomStorageEnabled(true);// 启用或禁用DOM Storage API。 默认false
        mWebSettings.setGeolocationEnabled(true);// 设置启用地理定位，默认true
        mWebSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否启用插件。

        //webview page content load faster
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //默认缩小view ，以使其适合屏幕
        mWebSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, the page is laid out at its viewport width and zoomed out
        // to fit the screen.
        mWebSettings.setUseWideViewPort(true);

        // Fixed at 100 so the system font-size setting does not scale the page's text.
        mWebSettings.setTextZoom(100);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String msg, int lineNumber, String sourceID) {
                log("webview jsConsoleLog", "msg:" + msg + " lineNumber:" + lineNumber + " sourceID:" + sourceID);
            }

            // Cancelling the result and returning true means no dialog ever appears. The page's
            // script sees confirm and prompt as cancelled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
        });

        // Page scripts reach the bridge as window.RSDKPlatform.
        webView.addJavascriptInterface(new WebApiBridge(this, webView), "RSDKPlatform");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // url is set in onCreate before this runs. A missing or empty extra closes the screen
        // without loading anything.
        if (TextUtils.isEmpty(url)) {
            this.finish();
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity instead of stepping back through the WebView's history.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceHelper.getLayoutId(this, "activity_main_web_game"));
        url = getIntent().getStringExtra("url");
        initWebView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RSDKPlatform is notified on every destroy, including when the activity is recreated
        // after a configuration change.
        RSDKPlatform.getInstance().onDestory();
        if (this.webView != null) {
            log("webView onDestroy");
            this.webView.destroy();
        }
    }

    /**
     * Joins every argument, each prefixed with two spaces, into one debug line. A null argument
     * array or an empty one logs nothing.
     */
    public static void log(Object... msgs) {
        if (msgs == null || msgs.length == 0) return;
        String s = "";
        for (Object msg : msgs) {
            s += "" + "  " + msg.toString();
        }
        Log.d(TAG, s);
    }
}
