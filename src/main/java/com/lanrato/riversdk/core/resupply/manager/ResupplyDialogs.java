/*
 * Shows one two-button alert per redelivery step, each naming its message by string resource name.
 * Every dialog is built on the Activity's UI thread and cannot be dismissed by back press or an
 * outside touch. The listener therefore hears confirm or cancel from the buttons, or an error when
 * showing failed. Calls return at once, and the answer arrives later on the UI thread.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.resupply.callback.DialogListener;

/**
 * The redelivery dialogs: purchases waiting on entering a server, a redelivery the player asks
 * for, and the reminder to contact customer service when it failed.
 */
class ResupplyDialogs {

    static void showPendingResupplyDialog(Activity activity, DialogListener listener) {
        show(activity, "r1_sdk_ingame_resupply_tips", listener);
    }

    static void showResupplyConfirmDialog(Activity activity, DialogListener listener) {
        show(activity, "r1_sdk_purchase_resupply_tips", listener);
    }

    static void showRemindDialog(Activity activity, DialogListener listener) {
        show(activity, "r1_sdk_resupply_tips", listener);
    }

    private static void show(final Activity activity, final String messageName, final DialogListener listener) {
        // AlertDialog must be built and shown on the main thread, and callers may be on any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Because the dialog is not cancelable, back press or a touch outside cannot
                    // close it with neither listener method called.
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setMessage(ResourceUtils.getStringId(activity, messageName))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onConfirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onCancel();
                                }
                            })
                            .show();
                } catch (RuntimeException e) {
                    // Covers failures while building or showing, such as a window error when the
                    // Activity is already finishing; the listener gets onError in place of an
                    // answer.
                    listener.onError(e);
                }
            }
        });
    }
}
