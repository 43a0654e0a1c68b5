/*
 * Always returns a new UrlConnectionClient as the NetworkClient to use.
 */
package com.cyroza.network;

public class NetworkClientFactory {
    public static NetworkClient create() {
        return new UrlConnectionClient();
    }
}
