/*
 * Hosts a pooled SDKWebView in a container, wires a client with a progress dialog and a
 * FileChooserChromeClient, then loads the URL. Optional classes named in the extras are created by
 * reflection. When one fails, it is logged and the page still loads without it. Lifecycle calls go
 * to the web view and the extend view. Activity results go to the chrome client, then the
 * presenter, then the extend view.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.presenter.BaseActivityPresenter;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

/**
 * The SDK's web page. Extras: URL, the page to load; JS_METHOD_CLASS_PATH and INJECT_OBJECT_NAME,
 * an SDKJSMethod class handed to the page's script under that name; EXTEND_VIEW_PATH, an
 * IExtendView class laid over the page (left out when the options hide the toolbar);
 * ACTIVITY_PRESENTER_CLASS_PATH, a BaseActivityPresenter class that hears the activity's results;
 * WEBVIEW_OPTIONS, a WebviewOptions.
 */
public class WebViewActivity extends Activity {

    public static final String TAG = "WebViewActivity";
    public static final String URL = "URL";
    public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
    public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
    public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";
    public static final String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";
    public static final String WEBVIEW_OPTIONS = "WEBVIEW_OPTIONS";

    protected SDKWebView webView;
    protected FileChooserChromeClient chromeClient;
    protected IExtendView extendView;
    protected WebviewOptions options;
    protected BaseActivityPresenter presenter;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        options = intent.getParcelableExtra(WEBVIEW_OPTIONS);
        if (options == null) {
            // With no options in the intent, the defaults are used.
            options = new WebviewOptions();
        }
        setContentView(ResourceUtils.getLayoutId(this, "r1_plat_core_view_webview_activity"));
        container = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "webview_container"));
        ProgressBar progressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId(this, "pb_progress"));

        webView = WebViewPool.getInstance().obtainWebView(this);
        // Index 0 places the page beneath views already in the container and beneath the extend
        // view added later.
        container.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (options.isTransparent()) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The client gets its own progress dialog plus the web view it serves.
        SDKWebViewClient client = new SDKWebViewClient(this, new SDKProgressDialog(this));
        client.setSDKWebView(webView);
        webView.setWebViewClient(client);
        chromeClient = new FileChooserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);

        // Injection happens before loadUrl, so the page's script finds the object on its first
        // load.
        injectJSMethod(intent.getStringExtra(JS_METHOD_CLASS_PATH), intent.getStringExtra(INJECT_OBJECT_NAME));
        String presenterClass = intent.getStringExtra(ACTIVITY_PRESENTER_CLASS_PATH);
        try {
            // The class needs a public no-argument constructor and must be a
            // BaseActivityPresenter. An empty name or any failure leaves presenter null.
            presenter = TextUtils.isEmpty(presenterClass) ? null : (BaseActivityPresenter) Class.forName(presenterClass).newInstance();
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot load " + presenterClass + ": " + e);
        }
        // With the toolbar hidden, no extend view is built, so none of its lifecycle calls happen.
        if (!options.isHideToolbar()) {
            addExtendView(intent.getStringExtra(EXTEND_VIEW_PATH));
        }
        // Runs only when the extend view was built without error.
        if (extendView != null) {
            extendView.onCreate(this);
        }
        webView.loadUrl(intent.getStringExtra(URL));
    }

    private void injectJSMethod(String className, String objectName) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(objectName)) {
            return;
        }
        try {
            // The class needs a no-argument constructor. attach runs before the object is exposed
            // to the page.
            SDKJSMethod method = (SDKJSMethod) Class.forName(className).newInstance();
            method.attach(this, webView);
            webView.addJavascriptInterface(method, objectName);
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot inject " + className + ": " + e);
        }
    }

    private void addExtendView(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // The class needs a public (Activity, SDKWebView) constructor. It is added after the
            // page, so it draws above it.
            extendView = (IExtendView) Class.forName(className)
                    .getConstructor(Activity.class, SDKWebView.class).newInstance(this, webView);
            container.addView(extendView);
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot add " + className + ": " + e);
        }
    }

    public SDKWebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history unless the options ask to finish; with no history
        // left, the activity finishes.
        if (!options.isBackToFinish() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client always comes first; the presenter and the extend view get the result
        // only when they exist.
        chromeClient.onActivityResult(this, requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(this, requestCode, resultCode, data);
        }
        if (extendView != null) {
            extendView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (extendView != null) {
            extendView.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (extendView != null) {
            extendView.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (extendView != null) {
            extendView.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the extend view and before super, the reverse of the
        // resume order.
        webView.onPause();
        if (extendView != null) {
            extendView.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (extendView != null) {
            extendView.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (extendView != null) {
            extendView.onDestroy(this);
        }
        chromeClient.onDestory();
        // Removed from its container before destroy, so no parent keeps a destroyed view.
        container.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
