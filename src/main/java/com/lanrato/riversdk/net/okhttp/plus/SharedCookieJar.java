/*
 * Holds cookies in memory for OkHttp in one process-wide instance and copies each cookie a
 * response sets into the WebView's CookieManager. Storage is delegated to a PersistentCookieJar
 * whose persistor loads nothing and saves nothing, so the cookies last only as long as the
 * process. Requests read only this jar, not cookies the WebView set itself.
 */
package com.lanrato.riversdk.net.okhttp.plus;

import android.webkit.CookieManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SharedCookieJar implements CookieJar {

    private static final SharedCookieJar INSTANCE = new SharedCookieJar();
    private PersistentCookieJar delegate = new PersistentCookieJar(new SetCookieCache(), new EmptyCookieStore());

    private SharedCookieJar() {
    }

    public static SharedCookieJar get() {
        return INSTANCE;
    }

    /**
     * Both methods lock the single instance, so concurrent calls from OkHttp threads use the
     * delegate one at a time.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return delegate.loadForRequest(url);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        delegate.saveFromResponse(url, cookies);
        for (Cookie cookie : cookies) {
            // Each cookie is written under the full response URL, in its Set-Cookie text form.
            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
        }
    }

    private static class EmptyCookieStore implements CookiePersistor {

        public List<Cookie> loadAll() {
            return Collections.emptyList();
        }

        public void saveAll(Collection<Cookie> cookies) {
        }

        public void removeAll(Collection<Cookie> cookies) {
        }

        public void clear() {
        }
    }
}
