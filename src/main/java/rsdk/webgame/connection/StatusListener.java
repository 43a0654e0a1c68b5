/*
 * Receives a status code and its text from GameConnection.
 */
package rsdk.webgame.connection;

public interface StatusListener {
    void onStatus(String status, String msg);
}
