/*
 * Wraps one WebSocket client connection and turns its events into string status codes for a
 * StatusListener. The codes are "1" for connected, "2" for a decoded text message and "-2" for a
 * normal disconnect. "-3" means an abnormal close or a failure to create the socket, and "-99"
 * means a connect error. open builds or reuses the socket and starts an asynchronous connect. The
 * library then calls the adapter registered in registerCallbacks, and every report goes through
 * dispatchStatus to the Activity's UI thread. open must run before send, since it is the only
 * place the socket is assigned.
 */
package rsdk.webgame.connection;

import android.app.Activity;
import android.content.Context;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import shared.codec.text.message.MessageDecoder;

public class GameConnection {
    private WebSocket connection;
    private StatusListener listener;
    private Activity activity;
    private Thread thread;

    /**
     * The listener and context are kept only when the context is an Activity, because
     * dispatchStatus needs its runOnUiThread.
     */
    public GameConnection(Context context, StatusListener listener) {
        if (context instanceof Activity) {
            this.activity = (Activity)context;
            this.listener = listener;
        } else {
            Throwable err = new Throwable("context not instanceof Activity!");
            return;
        }
    }

    private void connect() {
        connection.connectAsynchronously();
    }

    /**
     * An IOException from recreating the socket is reported as status "-99" with the exception's
     * text.
     */
    private void reconnect() {
        try {
            connection.recreate().connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
            reportError(e.toString());
        }
    }

    private void registerCallbacks() {
        connection.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket socket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(socket, headers);
                reportConnected();
                thread = null;
            }

            @Override
            public void onConnectError(WebSocket socket, WebSocketException exception) throws Exception {
                super.onConnectError(socket, exception);
                reportError(exception.getMessage());
            }

            @Override
            public void onTextMessage(WebSocket socket, String text) throws Exception {
                // Incoming text is decoded before anything else sees it, so both the base adapter
                // and the listener get the decoded form, sent with status "2".
                String textDec = MessageDecoder.decode(text);
                super.onTextMessage(socket, textDec);
                reportMessage(textDec);
            }

            @Override
            public void onDisconnected(WebSocket socket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                super.onDisconnected(socket, serverCloseFrame, clientCloseFrame, closedByServer);
                // Only a close the server did not start, with a client close frame whose close code is
                // 1000, counts as a normal disconnect. Everything else is reported as "-3".
                if (closedByServer || clientCloseFrame == null || clientCloseFrame.getCloseCode() != 1000){
                    // error close
                    reportTimeout();
                } else {
                    // 1000 close
                    reportDisconnect();
                }
            }
        });
    }
    /**
     * Status "-3" covers both an abnormal close and an IOException while creating the socket in
     * open.
     */
    private void reportTimeout() {
        dispatchStatus("-3", "Connect Timeout");
    }

    private void reportDisconnect() {
        dispatchStatus("-2", "DisConnect");
    }

    private void reportError(String message) {
        dispatchStatus("-99", message);
    }

    private void reportMessage(String text) {
        dispatchStatus("2", text);

    }

    public void send(String msg) {
        connection.sendText(msg);
    }

    private void reportConnected() {
        dispatchStatus("1", "Connect Succed");
    }

    public void open(final String url) {
        try {
            // A new connection is built and callbacks registered only when none exists or its
            // state is WebSocketState.CLOSED. Otherwise the current one is reused through reconnect.
            if (connection == null ||
                    connection.getState() == WebSocketState.CLOSED) {
                // Callbacks are registered before connecting so onConnected or onConnectError
                // cannot fire with no listener attached; an IOException from createSocket is
                // reported as "-3" by the catch below.
                connection = new WebSocketFactory().createSocket(url);
                registerCallbacks();
                connect();
            } else {
                reconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            reportTimeout();
        }
    }

    public void close() {
        if (connection != null){
            // Disconnecting leads to onDisconnected, which picks "-2" or "-3" from the close
            // frames.
            connection.disconnect();
        }
    }

    private void dispatchStatus(final String status, final String text) {
        // WebSocket callbacks arrive on the library's own threads, so each status is posted to the
        // Activity's UI thread before the listener runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStatus(status, text);
            }
        });
    }
}
