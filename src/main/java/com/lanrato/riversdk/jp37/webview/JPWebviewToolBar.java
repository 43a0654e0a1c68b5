/*
 * Adds a close button over the SDK's WebView page. The constructor builds a single ImageView,
 * routes its clicks back to this view and pins the toolbar to the top-right corner. A click is
 * reported to RiverDataMonitor and, when it hit the icon, closes the page through the SDKWebView
 * held in the inherited mSDKWebview field.
 */
package com.lanrato.riversdk.jp37.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

public class JPWebviewToolBar extends IExtendView {

    public static final String TAG = "JPWebviewToolBar";

    private ImageView mIvClose;

    public JPWebviewToolBar(Activity activity, SDKWebView sdkWebview) {
        super(activity, sdkWebview);
        init(activity);
        // Wraps its content and pins the toolbar to the top-right corner. Whatever dpToPx returns
        // for 5 becomes both the top and right margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        int margin = DisPlayUtil.dpToPx(activity, 5);
        params.setMargins(0, margin, margin, 0);
        setLayoutParams(params);
    }

    private void init(Activity activity) {
        mIvClose = new ImageView(activity);
        mIvClose.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The drawable is looked up by its resource name at runtime rather than through a
        // generated R constant.
        mIvClose.setImageResource(ResourceUtils.getDrawableId(activity, "k1_sdk_close_btn"));
        // The toolbar itself is the listener, so taps on the icon arrive in onClick below.
        mIvClose.setOnClickListener(this);
        addView(mIvClose);
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before the check, so every click this view receives is reported, not only
        // clicks on the close icon.
        RiverDataMonitor.getInstance().trackViewClick(this, v);

        if (v.equals(mIvClose)) {
            // Without a WebView the click is tracked but does nothing else.
            if (mSDKWebview != null) {
                mSDKWebview.closePage();
            }
        }
    }

    /**
     * This hook and the lifecycle and activity-result hooks below are empty, so those events leave
     * the toolbar unchanged.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
