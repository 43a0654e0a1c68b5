/*
 * Holds one WebViewCacheInterceptor for the whole process and forwards each call to it, answering
 * as if nothing were cached until init is called.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

/**
 * The one web cache interceptor the SDK's web views ask; before init every request goes to the
 * network.
 */
public class WebViewCacheInterceptorInst {

    /**
     * Volatile so an init on one thread is seen by the request threads; init may be called again,
     * and the last call wins.
     */
    private volatile WebViewCacheInterceptor interceptor;

    /**
     * The holder class loads on the first getInstance, so the instance is made lazily, once,
     * without locking.
     */
    private static class InstanceHolder {
        private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(WebViewCacheInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void getStaticResourceList(RequestCallback<CacheEntryData> callback) {
        if (interceptor == null) {
            // Before init the caller still hears back, through onFailure with code 0.
            callback.onFailure(0, "the web cache is not initialised");
        } else {
            interceptor.getStaticResourceList(callback);
        }
    }

    public void closeIntercept() {
        if (interceptor != null) {
            interceptor.closeIntercept();
        }
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }
}
