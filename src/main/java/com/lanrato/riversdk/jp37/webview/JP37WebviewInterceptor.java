/*
 * Fetches the server's offline-cache manifest and turns it into the WebView interceptor's
 * configuration. getStaticResourceList issues a GET through WebViewHttpUtil. Errors and failures
 * pass straight to the caller's callback, while a success goes to handleSuccessResult. That method
 * parses the JSON into CacheEntryData and either switches interception off, or registers a URL
 * filter with RiverDataMonitor, hands the HTML list to the base interceptor and saves the manifest
 * through CacheManager.
 */
package com.lanrato.riversdk.jp37.webview;

import android.content.Context;

import com.google.gson.Gson;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.CacheManager;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewHttpUtil;

import java.util.List;

import org.json.JSONObject;

public class JP37WebviewInterceptor extends WebViewCacheInterceptor {

    public JP37WebviewInterceptor(Builder builder) {
        super(builder);
    }

    /**
     * 拉取离线缓存资源
     */
    @Override
    public void getStaticResourceList(final RequestCallback<CacheEntryData> callback) {
        WebViewHttpUtil.get(mContext, "https://webview.example/webview_op/pull", new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                handleSuccessResult(mContext, object, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }

            @Override
            public void onFailure(int status, String reason) {
                callback.onFailure(status, reason);
            }
        });
    }

    /**
     * Every path ends in exactly one callback: onSuccess with code 1 whether preload is on or off,
     * or onError with code 0 and the exception text if parsing or any later step throws.
     */
    private void handleSuccessResult(final Context context, JSONObject object, RequestCallback<CacheEntryData> callback) {
        Gson parser = JsonHelper.getGson();
        try {
            final CacheEntryData data = parser.fromJson(object.toString(), CacheEntryData.class);

            final List<String> htmls = data.getHtmls();

            // Any preload value other than 1 turns the feature off. The data still reaches
            // onSuccess, but no filter is registered, no HTML list is set and nothing is saved.
            if (data.getPreload() != 1) {
                //1.关闭功能
                closeIntercept();
                LogHelper.i(TAG, "the preload feature is cloesd.");

                callback.onSuccess(1, data);
                return;
            }

            TrackNetworkInterceptor interceptor = new TrackNetworkInterceptor() {
                @Override
                public boolean intercept(String url) {
                    if (htmls != null) {
                        for (String html : htmls) {
                            if (html.contains(url)) {
                                return true;
                            }
                        }
                    }

                    if (data.getLists() != null) {
                        for (CacheEntry entry : data.getLists()) {
                            if (entry.getUrl().contains(url)) {
                                return true;
                            }
                        }

                    }
                    return false;
                }
            };

            RiverDataMonitor.getInstance().addTrackNetworkInterceptor(interceptor);

            setHtmlList(htmls);

            CacheManager.getInstance().save(context, data);

            callback.onSuccess(1, data);
        } catch (Exception e) {
            callback.onError(0, e.toString());
        }
    }
}
