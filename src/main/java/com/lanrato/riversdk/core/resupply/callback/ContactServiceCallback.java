/*
 * Adds to ResupplyCallback the outcome where the player is sent to customer service.
 */
package com.lanrato.riversdk.core.resupply.callback;

/**
 * Outcome of a redelivery the player asked for, which may end with contacting customer service.
 */
public interface ContactServiceCallback<T> extends ResupplyCallback<T> {
    void onContactService();
}
