/*
 * Decides, for each request a web view makes, whether to answer it locally or let the web view
 * load it. An http(s) URL qualifies if the extension config accepts its extension or if its full
 * text is in the html list. A qualifying URL is served from the asset folder first, then from the
 * CacheManager file for that URL. Returning null at any step sends the request to the network. The
 * constructor hands the cache path to the shared CacheManager, setHtmlList may be called at any
 * time, and closeIntercept turns serving off for good.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.webveiew.config.WebViewCacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rsdk.webgame.cachewebviewlib.util.UrlUtils;

/**
 * Serves web page requests from the app's assets (ASSET_DIR/path of the URL) or from the offline
 * cache that CacheManager fills. Static resources by extension are served, and the pages of the
 * html list. A subclass fetches the offline list from its server in getStaticResourceList.
 */
public class WebViewCacheInterceptor {

    public static final String TAG = "WebViewCacheInterceptor";

    protected Context mContext;
    protected String mAssetDir;
    protected String mCachePath;
    protected WebViewCacheExtensionConfig mCacheExtensionConfig;
    /**
     * Only closeIntercept writes this, and only to false; nothing in the class sets it back. It is
     * volatile so the threads calling interceptRequest see the change.
     */
    private volatile boolean mIntercept = true;
    private volatile List<String> mHtmlList;

    public WebViewCacheInterceptor(Builder builder) {
        mContext = builder.context.getApplicationContext();
        mAssetDir = builder.assetDir;
        mCachePath = builder.cachePath;
        // A missing config falls back to a default one, so canCache below never meets null.
        mCacheExtensionConfig = builder.cacheExtensionConfig != null ? builder.cacheExtensionConfig : new WebViewCacheExtensionConfig();
        // The path goes to the CacheManager singleton that open reads from; each new interceptor
        // overwrites it.
        CacheManager.getInstance().setCachePath(mCachePath);
    }

    /**
     * Fetches the list of pages and resources to keep offline. This base has no server: it
     * reports a failure.
     */
    public void getStaticResourceList(RequestCallback<CacheEntryData> callback) {
        callback.onFailure(0, "no offline resource list");
    }

    /**
     * Stops serving from the cache; every request then goes to the network.
     */
    public void closeIntercept() {
        mIntercept = false;
    }

    public void setHtmlList(List<String> htmlList) {
        mHtmlList = htmlList;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Null and non-GET requests such as POST get null and reach the network unchanged.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    /**
     * The cached answer for url, or null to let the web view load it.
     */
    public WebResourceResponse interceptRequest(String url) {
        // Checked before any lookup: once closed, and for empty or non-http URLs such as data: or
        // file:, nothing is served. The prefix test lets https through too.
        if (!mIntercept || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        String extension = UrlUtils.getFileExtension(url);
        // A page counts as html only on an exact match of the whole URL. The same page with an
        // added query string is judged by its extension alone.
        boolean html = mHtmlList != null && mHtmlList.contains(url);
        if (!html && !mCacheExtensionConfig.canCache(extension)) {
            return null;
        }
        InputStream stream = open(url);
        if (stream == null) {
            return null;
        }
        // Listed pages are always text/html whatever their extension; the charset is always UTF-8.
        String mimeType = html ? "text/html" : UrlUtils.getMimeType(extension);
        return new WebResourceResponse(mimeType, "UTF-8", stream);
    }

    private InputStream open(String url) {
        String path = Uri.parse(url).getPath();
        if (!TextUtils.isEmpty(mAssetDir) && !TextUtils.isEmpty(path)) {
            try {
                // Assets come first, so a packaged file wins over a cached copy of the same URL.
                return mContext.getAssets().open(mAssetDir + path);
            } catch (IOException e) {
                // not among the assets
            }
        }
        File file = CacheManager.getInstance().getCachedFile(url);
        try {
            return file == null ? null : new FileInputStream(file);
        } catch (IOException e) {
            // A cached file that is missing or unreadable counts as a miss.
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private String assetDir;
        private String cachePath;
        private WebViewCacheExtensionConfig cacheExtensionConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAssetDir(String assetDir) {
            this.assetDir = assetDir;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheExtensionConfig(WebViewCacheExtensionConfig config) {
            this.cacheExtensionConfig = config;
            return this;
        }
    }
}
