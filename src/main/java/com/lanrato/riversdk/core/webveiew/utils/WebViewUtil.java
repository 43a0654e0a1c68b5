/*
 * Turns a URL into an Intent: WebViewActivity for SDK pages, with the address under
 * WebViewActivity.URL, or any app that views the link for outside addresses. buildUrl prepares
 * page addresses by adding query parameters. Through the launcher methods, plain links go to the
 * browser and links with options go to WebViewActivity.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.customdialog.WebviewLauncher;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Opens links in the SDK web page or the browser, and builds page URLs. As a WebviewLauncher it
 * opens the server-driven dialog's links; needLogin and autoParams add nothing here.
 */
public class WebViewUtil implements WebviewLauncher {

    public static final String TAG = "WebViewUtil";

    /**
     * Page kinds the channel code passes to WebPageLauncher.openWebView.
     */
    public enum WebType {
        FAQ, RECHARGE, ACCOUNT, USERCENTER_BIND
    }

    /**
     * Appends params to url as a query, each value URL-encoded as UTF-8; null values are left out.
     */
    public static String buildUrl(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        // Pairs come out in the map's iteration order, so a HashMap gives no fixed order.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value drops its key entirely, so {a=null} adds nothing rather than a=null.
            if (entry.getValue() == null) {
                continue;
            }
            try {
                builder.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not reached.
                throw new IllegalStateException(e);
            }
            // After the first pair that is written, the separator is '&' whatever it started as.
            separator = '&';
        }
        return builder.toString();
    }

    public static void openInWebview(Activity activity, String url) {
        openInWebview(activity, url, null);
    }

    /**
     * Starts WebViewActivity on url; extras (such as "WEBVIEW_OPTIONS") go along with it.
     */
    public static void openInWebview(Activity activity, String url, Bundle extras) {
        if (activity == null || TextUtils.isEmpty(url)) {
            LogHelper.e(TAG, "openInWebview: no activity or url");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        if (extras != null) {
            // Extras go in before the URL, so an extra under WebViewActivity.URL is replaced by
            // url.
            intent.putExtras(extras);
        }
        intent.putExtra(WebViewActivity.URL, url);
        activity.startActivity(intent);
    }

    public static void openInBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            LogHelper.e(TAG, "openInBrowser: no activity or url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the viewing app start in its own task. startActivity throws
        // ActivityNotFoundException when no app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void openUrl(Activity activity, String url, boolean needLogin, boolean autoParams) {
        openInBrowser(activity, url);
    }

    @Override
    public void openUrlWithOptions(Activity activity, String url, boolean needLogin, boolean autoParams, Bundle options) {
        openInWebview(activity, url, options);
    }
}
