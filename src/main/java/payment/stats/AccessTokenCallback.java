/*
 * For each post, exactly one of these methods is called, and always on the main thread.
 */
package payment.stats;

/**
 * Answer of the token server, delivered on the main thread.
 */
public interface AccessTokenCallback {
    void onError();

    void onResponse(String response);
}
