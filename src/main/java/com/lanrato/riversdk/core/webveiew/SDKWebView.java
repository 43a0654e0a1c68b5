/*
 * Turns on JavaScript and DOM storage for each instance. closePage unwraps one level of
 * MutableContextWrapper to reach the activity and finish it.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The SDK's web view: script and DOM storage on. Its context may be a MutableContextWrapper
 * around the activity that shows it (see WebViewPool).
 */
public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Closes the page by finishing the activity that shows it; without one nothing happens.
     */
    public void closePage() {
        Context context = getContext();
        // A pooled view's context may be the wrapper itself, which is not an Activity, so the base
        // context is checked instead.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
