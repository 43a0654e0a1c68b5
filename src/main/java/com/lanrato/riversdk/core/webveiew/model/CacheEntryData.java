/*
 * Carries the offline list as read-only data; unset lists stay null and an unset preload stays 0,
 * so callers check before use.
 */
package com.lanrato.riversdk.core.webveiew.model;

import java.util.List;

/**
 * The offline list the server sends: preload 1 turns the cache on; htmls are the pages and lists
 * the resources to keep.
 */
public class CacheEntryData {

    private int preload;
    private List<String> htmls;
    private List<CacheEntry> lists;

    public int getPreload() {
        return preload;
    }

    public List<String> getHtmls() {
        return htmls;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }
}
