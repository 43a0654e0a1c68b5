/*
 * A process-wide cache of offline pages and resources. save downloads each URL on the calling
 * thread. It writes to a ".tmp" file first and renames it, so getCachedFile, which looks files up
 * by the same MD5 name, only sees complete files. The cache path comes from setCachePath or,
 * failing that, from save's fallback.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import rsdk.webgame.cachewebviewlib.util.Md5Utils;

/**
 * Keeps the offline pages and resources on disk, one file per URL named by the URL's MD5, in the
 * cache path the web cache interceptor was built with.
 */
public class CacheManager {

    public static final String TAG = "CacheManager";
    /**
     * Volatile because it is written and read from different threads; it stays null until
     * setCachePath or save sets it.
     */
    private volatile String cachePath;

    /**
     * The holder class creates the instance on first use, and class loading makes that
     * thread-safe.
     */
    private static class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * The cached file of url, or null when it is not cached.
     */
    public File getCachedFile(String url) {
        if (cachePath == null) {
            return null;
        }
        File file = new File(cachePath, Md5Utils.md5(url, false));
        // A missing file or a directory gives null.
        return file.isFile() ? file : null;
    }

    /**
     * Downloads every page and resource that data names into the cache, on the calling thread
     * (not the main one). A resource that fails is logged and left out.
     */
    public void save(Context context, CacheEntryData data) {
        // Falls back to the app's cache directory and records that path, so later getCachedFile
        // calls find these files.
        File dir = new File(cachePath == null ? context.getCacheDir().getAbsolutePath() : cachePath);
        cachePath = dir.getAbsolutePath();
        // If the directory cannot be made, each download fails to open its file, and the failure
        // is logged below.
        dir.mkdirs();
        List<String> urls = new ArrayList<>();
        if (data.getHtmls() != null) {
            urls.addAll(data.getHtmls());
        }
        if (data.getLists() != null) {
            for (CacheEntry entry : data.getLists()) {
                urls.add(entry.getUrl());
            }
        }
        // Pages come first, then the entry resources; a URL listed twice is downloaded twice into
        // the same file.
        for (String url : urls) {
            try {
                download(url, new File(dir, Md5Utils.md5(url, false)));
            } catch (IOException e) {
                LogHelper.e(TAG, "cannot cache " + url + ": " + e);
            }
        }
    }

    private void download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // Try-with-resources closes the response, and with it the connection, on every path.
        try (Response response = HttpRequestUtil.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status is turned into an IOException, so save logs it and moves on to
                // the next URL.
                throw new IOException("HTTP " + response.code());
            }
            File temp = new File(target.getPath() + ".tmp");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The target file appears only once the temp file is fully written; a failed rename
            // reports the target path.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        }
    }
}
