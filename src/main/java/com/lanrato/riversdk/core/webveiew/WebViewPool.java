/*
 * Keeps a shared deque of SDKWebView instances, each built on a MutableContextWrapper around the
 * application context, so a view made ahead of time can later be rebound to a caller's Context by
 * swapping the wrapper's base. preCreateWebView registers an idle handler on the current thread's
 * Looper that tops the deque up to two views whenever the queue goes idle. acquireWebView takes
 * the view whose tag matches, else an untagged one, else builds a new one. obtainTrackedWebView
 * puts its view straight back so the same tag finds it again. The deque is an unsynchronized
 * ArrayDeque shared by every call.
 */
package com.lanrato.riversdk.core.webveiew;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class WebViewPool<T extends SDKWebView> {

    public static final String TAG = "WebViewPool";

    /**
     * The limit counts every view in the deque, tracked ones included, so two tracked views stop
     * any idle pre-creation.
     */
    private static final int MAX_IDLE_POOL_SIZE = 2;
    private static final Deque<SDKWebView> pool = new ArrayDeque<>();

    /**
     * Views are created from this class; setWebViewClass changes it only for views created
     * afterwards.
     */
    private Class<T> webViewClass = (Class<T>) SDKWebView.class;

    private WebViewPool() {
    }

    public void preCreateWebView() {
        // Returning true keeps the handler registered, so it runs on every idle pass of this
        // thread's queue. Each call registers one more handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (pool.size() < MAX_IDLE_POOL_SIZE) {
                    LogHelper.i(TAG, "precreate webview when the main thread is idle.");
                    pool.offer(createWebView(webViewClass));
                }

                return true;
            }
        });
    }

    private T createWebView(Class<T> webViewClass) {
        LogHelper.i(TAG, "createWebView.");
        // Built on the application context so a pooled view holds no Activity until acquireWebView
        // swaps in a base context.
        MutableContextWrapper context = new MutableContextWrapper(RiverSDKApplicationProxy.getContext());
        T webView = null;
        if (webViewClass == SDKWebView.class) {
            webView = (T) new SDKWebView(context);
        } else {
            try {
                Constructor<T> constructor;
                try {
                    // Prefers a constructor taking MutableContextWrapper, then one taking Context;
                    // if both are missing or construction throws, the fallback below applies.
                    constructor = webViewClass.getConstructor(MutableContextWrapper.class);
                } catch (NoSuchMethodException e) {
                    constructor = webViewClass.getConstructor(Context.class);
                }
                webView = constructor.newInstance(context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (webView == null) {
                // the class cannot be made: the SDK's own web view instead
                webView = (T) new SDKWebView(context);
            }
        }

        return webView;
    }

    public void setWebViewClass(Class<T> webViewClass) {
        this.webViewClass = webViewClass;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; JVM class initialisation guarantees a single
         * instance.
         */
        private static final WebViewPool INSTANCE = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Binds the view to the application context and offers it back to the deque right away. A
     * later acquire with the same tag then returns this same view; with an empty tag it counts as
     * idle.
     */
    public SDKWebView obtainTrackedWebView(Context context, String tag) {
        SDKWebView webView = acquireWebView(context.getApplicationContext(), tag);

        pool.offer(webView);

        return webView;
    }

    public SDKWebView obtainWebView(Context context) {
        // An empty tag skips the tag search, and the view comes back with an empty tag.
        return acquireWebView(context, "");
    }

    public SDKWebView acquireWebView(Context context, String tag) {
        // An empty deque means a fresh view, tagged only when the tag is non-empty.
        if (pool == null || pool.isEmpty()) {
            //create the webview again
            SDKWebView webView = createWebView(webViewClass);
            if (!TextUtils.isEmpty(tag)) {
                webView.setTag(tag);
            }

            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);

            return webView;
        } else {

            SDKWebView webView = null;

            // A view matched by tag is removed from the deque, so it is handed out only once until
            // it is offered back.
            if (!TextUtils.isEmpty(tag)) {
                //query from the pool by tag first
                Iterator<SDKWebView> iterator = pool.iterator();
                while (iterator.hasNext()) {
                    SDKWebView temp = iterator.next();
                    if (tag.equals(temp.getTag())) {
                        webView = temp;
                        iterator.remove();
                        break;
                    }
                }
            }

            //from the pool: an idle one, not one tracked under a tag (those wait for their own tag).
            if (webView == null) {
                Iterator<SDKWebView> iterator = pool.iterator();
                while (webView == null && iterator.hasNext()) {
                    SDKWebView temp = iterator.next();
                    if (temp.getTag() == null || "".equals(temp.getTag())) {
                        webView = temp;
                        iterator.remove();
                    }
                }
                if (webView == null) {
                    webView = createWebView(webViewClass);
                }

                // Set even when empty; a null or empty tag marks a view as idle for later lookups.
                webView.setTag(tag);
            }

            LogHelper.i(TAG, "get webview from memory.");
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);

            return webView;
        }
    }

}
