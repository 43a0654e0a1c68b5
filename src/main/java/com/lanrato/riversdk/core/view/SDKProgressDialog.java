package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.utils.ActivityUtils;

/**
 * The spinner shown while the SDK waits for its server.
 */
public class SDKProgressDialog extends Dialog {
    private final Activity activity;

    public SDKProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        setContentView(new ProgressBar(activity));
    }

    public void showDialog() {
        if (ActivityUtils.isActivityAlive(activity)) {
            show();
        }
    }
}
