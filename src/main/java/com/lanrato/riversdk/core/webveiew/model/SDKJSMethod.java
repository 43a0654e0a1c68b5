/*
 * Keeps the activity and web view given by attach and uses them to call functions in the page's
 * script.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Base of the objects WebViewActivity hands to the page's script. It is built by class name with
 * its no-argument constructor, then attached to the activity and its web view.
 */
public class SDKJSMethod {

    private Activity activity;
    private WebView webView;

    public void attach(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Calls the page's function named callback with params (a JSON text) as its argument, on the
     * UI thread. Nothing happens without a callback name or before attach.
     */
    public void invokeJSMethod(final String callback, final String params) {
        // Before attach both are null, so calls made too early are dropped without notice.
        if (activity == null || webView == null || TextUtils.isEmpty(callback)) {
            return;
        }
        // Web view methods must run on the UI thread, while script bridge calls arrive on another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // params goes in as it stands, unquoted: callback onPay with params {"ok":1} runs
                // onPay({"ok":1}), and a null params gives onPay(null).
                webView.loadUrl("javascript:" + callback + "(" + params + ")");
            }
        });
    }
}
