/*
 * Adds nothing to BaseDialog except its own type; the SDK style comes from the base constructor.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;

/**
 * The SDK's bottom message bar (layout r1_baseview_snackbar_layout). The data monitor leaves its
 * showing out of the UI it tracks.
 */
public class SnackBar extends BaseDialog {

    public SnackBar(Context context) {
        super(context);
    }
}
