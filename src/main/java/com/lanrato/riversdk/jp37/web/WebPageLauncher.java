/*
 * Opens the SDK's web pages in WebViewActivity. getWebParams picks a JPWebParamsWrapper builder by
 * WebType. buildWebViewUrl removes the "url" entry from the resulting map, uses it as the base
 * address, and encodes the remaining entries as the query. openWebView chains these steps and
 * hands the URL to startWebViewActivity, which passes the URL and the JS bridge, presenter and
 * toolbar class names to the activity as intent extras.
 */
package com.lanrato.riversdk.jp37.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import java.util.Map;

public class WebPageLauncher extends WebViewUtil {
    public static final String TAG = "c";

    /**
     * 打开H5页面
     */
    public static void openWebView(Activity activity, WebType webType, Bundle attachParams) {
        String webViewUrl = buildWebViewUrl(activity, webType, attachParams);
        startWebViewActivity(activity, webViewUrl);
    }

    /**
     * 获取相关H5网页的参数
     */
    public static Map<String, Object> getWebParams(Activity activity, WebType webType, Bundle attachParams) {
        Map<String,Object> map = null;
        // A null webType throws NullPointerException in the switch. Any other type returns null,
        // which makes buildWebViewUrl return "" and stops openWebView at the empty-URL check.
        switch (webType) {
            case FAQ:
                map =  JPWebParamsWrapper.getFaqParams(activity);
                break;
            case RECHARGE:
                map = JPWebParamsWrapper.getRechargeParams(activity);
                break;
            case ACCOUNT:
                map = JPWebParamsWrapper.getAccountParams(activity);
                break;
            case USERCENTER_BIND:
                map = JPWebParamsWrapper.getUserCenterBindParams(activity);
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * 启动H5
     */
    public static void startWebViewActivity(Activity activity, String webViewUrl) {
        // An empty URL only logs a message and returns, so no activity starts and the caller gets
        // no error.
        if (StringUtils.isEmpty(webViewUrl)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // These extras name classes as plain strings, so renaming or moving those classes compiles
        // cleanly but must be mirrored here.
        intent.putExtra("JS_METHOD_CLASS_PATH", "com.lanrato.riversdk.jp37.model.JPJSMethod");
        intent.putExtra("INJECT_OBJECT_NAME", "sdkCtrl");
        intent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH", "com.lanrato.riversdk.jp37.presenter.WebViewActivityPresenter");
        intent.putExtra("EXTEND_VIEW_PATH", "com.lanrato.riversdk.jp37.webview.JPWebviewToolBar");
        intent.putExtra("URL", webViewUrl);
        activity.startActivity(intent);
    }

    /**
     * 构建H5路径
     */
    public static String buildWebViewUrl(Activity activity, WebType webType, Bundle attachParams) {
        String webViewUrl = "";
        Map<String, Object> webParamsMap = getWebParams(activity,webType, attachParams);
        if (webParamsMap != null && !webParamsMap.isEmpty()) {
            // Removing "url" keeps the login endpoint out of the query string. All four builders
            // include it through buildDirLoginParams; a map without it would throw
            // NullPointerException on toString.
            String url = webParamsMap.remove("url").toString();
            webViewUrl = WebViewUtil.buildUrl(url,webParamsMap);
        }

        return webViewUrl;
    }
}
