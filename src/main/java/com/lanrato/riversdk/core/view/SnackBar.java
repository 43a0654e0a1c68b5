package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * The SDK's short notice bar.
 */
public class SnackBar extends Dialog {

    public SnackBar(Activity activity) {
        super(activity);
    }
}
