/*
 * A single URL of the offline resource list, read through its getter.
 */
package com.lanrato.riversdk.core.webveiew.model;

/**
 * One resource of the offline list: the URL to keep in the cache.
 */
public class CacheEntry {

    private String url;

    public String getUrl() {
        return url;
    }
}
