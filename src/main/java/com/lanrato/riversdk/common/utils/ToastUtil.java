/*
 * Shows short toasts from any thread by routing them through TaskExecutor.runOnUiThread. A toast
 * can be given as text or by a resource name that ResourceUtils resolves.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows the text on the main thread; empty text shows nothing.
     */
    public static void toastByData(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding on to an Activity context.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastByResName(Context context, String name) {
        toastByData(context, ResourceUtils.getString(context, name));
    }
}
