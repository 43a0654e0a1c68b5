/*
 * Answers whether a file extension belongs to a static resource the web cache may serve. Case is
 * ignored and null counts as not cacheable, so "PNG" gives true and "html" false.
 */
package com.lanrato.riversdk.core.webveiew.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The file extensions of static resources that the web cache may serve.
 */
public class WebViewCacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "eot", "mp3", "ogg", "wav", "mp4"));

    public boolean canCache(String extension) {
        return extension != null && extensions.contains(extension.toLowerCase());
    }
}
