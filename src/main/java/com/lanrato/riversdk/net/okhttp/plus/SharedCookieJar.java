package com.lanrato.riversdk.net.okhttp.plus;

import android.webkit.CookieManager;

import c.c.a.b_2;
import c.c.a.c.c_2;
import c.c.a.d.a_2;

import d.l;
import d.m;
import d.t;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SharedCookieJar implements m {

    /**
     * One shared instance, so all clients that use get() see the same cookies.
     */
    private static final SharedCookieJar INSTANCE = new SharedCookieJar();
    private b_2 delegate = new b_2(new c_2(), new EmptyCookieStore());

    private SharedCookieJar() {
    }

    public static SharedCookieJar get() {
        return INSTANCE;
    }

    @Override
    public synchronized List<l> loadForRequest(t url) {
        return delegate.loadForRequest(url);
    }

    @Override
    public synchronized void saveFromResponse(t url, List<l> cookies) {
        // Each cookie is also copied into the WebView CookieManager under the request URL, so
        // WebView pages see cookies set over HTTP.
        delegate.saveFromResponse(url, cookies);
        for (l cookie : cookies) {
            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
        }
    }

    /**
     * This store holds nothing. loadAll() is always empty, and save, remove and clear do nothing.
     */
    private static class EmptyCookieStore implements a_2 {

        public List<l> loadAll() {
            return Collections.emptyList();
        }

        public void saveAll(Collection<l> cookies) {
        }

        public void removeAll(Collection<l> cookies) {
        }

        public void clear() {
        }
    }
}
