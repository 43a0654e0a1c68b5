/*
 * Acts on the app's Firebase notifications: the permission prompt, a tapped notification, and its
 * open report. The base class calls these hooks. handleBundle reads the tapped notification's data
 * and opens its URL either in the SDK's WebViewActivity or in an outside browser. handleSendId
 * sends the SEND_ID as a notification_open event through RiverDataMonitor's Firebase analytics.
 * The permission dialog sends the user to the app's notification settings and is kept in a field
 * so hidePermissionDialog can close it.
 */
package com.lanrato.riversdk.core.firebase.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's notification handler. A tapped notification's data names a page: "type" webview opens
 * "url" in the SDK's web page, browser in the browser. Its SEND_ID is reported to Firebase as a
 * notification_open event. The permission prompt opens the app's notification settings.
 */
public class SdkNotificationHandler extends FirebaseNotificationHandler {
    /**
     * Bundle key naming how to open the URL; compared with the TYPE_WEBVIEW and TYPE_BROWSER
     * constants the base class defines.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";

    /**
     * Held only so hidePermissionDialog can reach the dialog the last show created.
     */
    private NoticePermissionDialog permissionDialog;

    @Override
    public void showPermissionDialog(final Activity activity) {
        permissionDialog = new NoticePermissionDialog.Builder()
                .setOnBtnClickListener(new ConfirmDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Opens the system's notification settings for this app, identified by its
                        // package name.
                        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build(activity);
        permissionDialog.show();
    }

    @Override
    public void hidePermissionDialog(Activity activity) {
        ActivityUtils.dismissDialog(permissionDialog);
        // Dropping the reference keeps the field from holding a closed dialog and its Activity.
        permissionDialog = null;
    }

    @Override
    protected void handleBundle(Activity activity, Bundle bundle) {
        // Without a URL neither way of opening applies, so the notification is ignored.
        String url = bundle.getString(KEY_URL);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String type = bundle.getString(KEY_TYPE);
        if (TYPE_WEBVIEW.equals(type)) {
            // WebViewActivity reads the URL from the "URL" extra.
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("URL", url));
        } else if (TYPE_BROWSER.equals(type)) {
            // The system picks the app that handles the link; a type that matches neither constant
            // opens nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    protected void handleSendId(Context context, String sendId) {
        // A notification without a send id is not reported.
        if (StringUtils.isEmpty(sendId)) {
            return;
        }
        // The id is sent under the key send_id, for example {send_id: "42"} for a SEND_ID of "42".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("send_id", sendId);
        // The event goes only to the Firebase provider, not to other analytics the monitor may
        // hold.
        RiverDataMonitor.getInstance().withAnalytics(AnalyticsProvider.FIREBASE)
                .trackEvent("notification_open", params);
    }
}
