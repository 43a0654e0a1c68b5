package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the player what an error code means: the code as title, the server's message and the
 * guidance below it.
 */
public class DynamicGuideDialog {
    private final AlertDialog.Builder builder;

    public DynamicGuideDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, null);
    }

    public DynamicGuideDialog setText(String title, String msg, String desc) {
        builder.setTitle(title).setMessage(msg == null ? desc : msg + "\n\n" + desc);
        return this;
    }

    public void show() {
        builder.show();
    }
}
