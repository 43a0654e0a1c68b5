/*
 * Turns a three-button AlertDialog into exactly one ThirdPaymentListener call per showing.
 * Positive is Google Play, neutral is the other store, and negative is cancel. The labels are
 * looked up by resource name each time show runs.
 */
package com.lanrato.riversdk.jp37.purchase.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.listener.ThirdPaymentListener;

/**
 * Lets the player pay through Google Play or the web store, or cancel.
 */
public class JPThridPaymentDialog {
    private final Activity activity;
    private final ThirdPaymentListener listener;

    public JPThridPaymentDialog(Activity activity, ThirdPaymentListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // Because the dialog cannot be cancelled, back and outside taps do nothing, so it can only
        // close through a button and the listener always hears one of its three methods.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getStringId(activity, "k1_sdk_googleplay_payment_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after any button press, so these handlers only
                        // need to notify the listener.
                        listener.onGooglePlayPayment();
                    }
                })
                .setNeutralButton(ResourceUtils.getStringId(activity, "k1_sdk_other_payment_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onThridPayment();
                    }
                })
                .setNegativeButton(ResourceUtils.getStringId(activity, "k1_sdk_cancel_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
