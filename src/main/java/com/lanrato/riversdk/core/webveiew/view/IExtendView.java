/*
 * Gives views laid over the SDK web view one base. Each view holds the SDKWebView it acts on and
 * listens to its own clicks. It must implement every lifecycle step, each receiving the activity
 * that hosts it.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * A view laid over the SDK web page (a toolbar, for example). WebViewActivity builds it by class
 * name through the (Activity, SDKWebView) constructor and passes it its lifecycle.
 */
public abstract class IExtendView extends FrameLayout implements View.OnClickListener {

    /**
     * The web view this overlay acts on, set in the constructor.
     */
    protected SDKWebView mSDKWebview;

    public IExtendView(Activity activity, SDKWebView sdkWebview) {
        // The activity becomes the view's context, so the view keeps the activity reachable while
        // it lives.
        super(activity);
        this.mSDKWebview = sdkWebview;
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Forwarded so an overlay that started an activity itself can read its result.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
