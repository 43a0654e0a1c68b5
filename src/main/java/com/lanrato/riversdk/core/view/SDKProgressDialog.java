/*
 * A busy dialog that the user cannot cancel. It uses a 30 percent dim and is shown only while its
 * activity is still alive, because showing a dialog on a finished activity fails.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * The SDK's busy indicator: a spinner over a dimmed screen while a request or a page loads.
 */
public class SDKProgressDialog extends BaseDialog {

    /**
     * Kept only for the liveness check in showDialog.
     */
    private final Activity activity;

    public SDKProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(ResourceUtils.getLayoutId(activity, "r1_sdk_dialog_progress"));
        setCancelable(false);
        setBackgroundAlpha(0.3f);
    }

    /**
     * Shows the spinner while its activity is still alive.
     */
    public void showDialog() {
        if (ActivityUtils.isActivityAlive(activity)) {
            show();
        }
    }
}
