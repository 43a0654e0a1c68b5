/*
 * Holds static, concurrent collections of purchase channels by id and of listeners. A later
 * registration under the same id replaces the earlier one, and lookups need no locking.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.text.TextUtils;

import com.lanrato.riversdk.core.purchase.PurchaseChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The purchase channels by id. A purchase business registers itself when it is made; the one
 * under the default channel "2" is the business purchases go through.
 */
public class PurchaseChannelRegistry {

    /**
     * Marks an SDK API that takes purchases.
     */
    public interface PurchaseListener {
    }

    public static final String DEFAULT_CHANNEL = "2";

    private static final Map<String, PurchaseChannel> channels = new ConcurrentHashMap<>();
    private static final List<PurchaseListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(PurchaseListener listener) {
        listeners.add(listener);
    }

    public static void register(String channelId, PurchaseChannel channel) {
        channels.put(channelId, channel);
    }

    public static PurchaseChannel get(String channelId) {
        // A null or empty id returns null without a lookup.
        return TextUtils.isEmpty(channelId) ? null : channels.get(channelId);
    }

    public static PurchaseBusiness getBusiness() {
        // The cast throws ClassCastException if the default channel holds a PurchaseChannel that
        // is not a PurchaseBusiness.
        return (PurchaseBusiness) channels.get(DEFAULT_CHANNEL);
    }
}
