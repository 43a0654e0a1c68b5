/*
 * A WebView that keeps its own disk cache of static resources. CacheClient is installed as the
 * real client: it forwards page callbacks to the client the page set, and for resource requests
 * that client leaves unanswered it calls loadResource. loadResource serves the resource from a
 * file named by the md5 of its URL, downloading it first when absent. Caching happens only after
 * setEnableCache(true).
 */
package rsdk.webgame.cachewebviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rsdk.webgame.cachewebviewlib.util.FileUtils;
import rsdk.webgame.cachewebviewlib.util.Md5Utils;
import rsdk.webgame.cachewebviewlib.util.UrlUtils;

/**
 * WebView with its own disk cache of static resources (files with a known mime type other than
 * html), kept under the app's cache dir by the md5 of their URL. While the cache is enabled, a
 * resource the page client does not answer itself is served from the cache, fetched into it
 * first when absent.
 */
public class CacheWebView extends WebView {
    /**
     * Off by default, so loadResource returns null and nothing is cached until the cache is
     * enabled.
     */
    private boolean mEnableCache = false;
    private final File mCacheDir;
    /**
     * Starts as a plain WebViewClient, so CacheClient can forward to it before the page sets its
     * own. The default methods answer nothing.
     */
    private WebViewClient mClient = new WebViewClient();

    public CacheWebView(Context context) {
        this(context, null);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCacheDir = new File(context.getCacheDir(), "CacheWebView");
        // Calls super because this class's setWebViewClient only stores the page's client. Going
        // through the override would leave CacheClient uninstalled, and the cache would never be
        // consulted.
        super.setWebViewClient(new CacheClient());
    }

    public void setEnableCache(boolean enable) {
        mEnableCache = enable;
    }

    /**
     * The page's client; the cache answers only what it leaves unanswered.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Stored only, never handed to the WebView. CacheClient reads this field on every
        // callback, so a client set later takes effect at once.
        mClient = client;
    }

    /**
     * Clears the whole cache.
     */
    public void clearCache() {
        FileUtils.deleteFiles(mCacheDir.getAbsolutePath(), false);
    }

    /**
     * Drops one URL from the cache.
     */
    public void deleteCache(String url) throws IOException {
        File file = cacheFile(url);
        // A file that was never cached is not an error; only a delete that fails throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    private File cacheFile(String url) {
        // The whole URL is hashed, query included, so URLs that differ only in their query are
        // cached separately.
        return new File(mCacheDir, Md5Utils.md5(url, false));
    }

    private WebResourceResponse loadResource(String url) {
        String mimeType = UrlUtils.getMimeType(UrlUtils.getFileExtension(url));
        if (!mEnableCache || !url.startsWith("http") || mimeType == null || mimeType.contains("html")) {
            return null;
        }
        File file = cacheFile(url);
        try {
            if (!file.exists()) {
                // Recreates the directory in case it was removed. The result is not needed,
                // because the directory may already exist.
                mCacheDir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Downloads into a .part file and renames it only when complete. An interrupted
                // download therefore never sits under the final name, which the exists() check
                // would treat as cached.
                File part = new File(mCacheDir, file.getName() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Disconnects whether the copy succeeded or threw.
                    connection.disconnect();
                }
                part.renameTo(file);
            }
            // A new stream is opened for each request, so concurrent requests for the same
            // resource each get their own reader. UTF-8 is declared for every type.
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            // Any download or read failure returns null, so the WebView fetches the URL normally.
            // A leftover .part file is overwritten by the next attempt, since FileOutputStream
            // truncates it.
            return null;
        }
    }

    /**
     * Forwards only these callbacks to the page's client, and adds the cache as a fallback for
     * requests.
     */
    private class CacheClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mClient.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = mClient.shouldInterceptRequest(view, request);
            // The page's client gets the first chance, and the cache answers only when it returns
            // null.
            return response != null ? response : loadResource(request.getUrl().toString());
        }

        /**
         * Older String-based overload, which the WebView uses on API levels before 21. It applies
         * the same fallback as the overload above.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = mClient.shouldInterceptRequest(view, url);
            return response != null ? response : loadResource(url);
        }
    }
}
