package rsdk.webgame.connection;

import android.app.Activity;
import android.content.Context;

import c.e.a.a.m0;
import c.e.a.a.n0;
import c.e.a.a.p0;
import c.e.a.a.r0;
import c.e.a.a.s0;
import c.e.a.a.w0;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import shared.codec.text.message.MessageDecoder;

/**
 * Wraps one connection and turns its events into status codes for a StatusListener: "1" connected,
 * "2" message, "-2" normal disconnect, "-3" abnormal close or failed open, "-99" error.
 */
public class GameConnection {
    private m0 connection;
    private StatusListener listener;
    private Activity activity;
    private Thread thread;

    /**
     * The context must be an Activity, because dispatchStatus posts every status through its
     * runOnUiThread.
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
        connection.b();
    }

    private void sendRequest() {
        try {
            connection.y().b();
        } catch (IOException e) {
            e.printStackTrace();
            reportError(e.toString());
        }
    }

    private void registerCallbacks() {
        connection.a(new n0() {
            @Override
            public void a(m0 socket, Map<String, List<String>> headers) throws Exception {
                super.a(socket, headers);
                reportConnected();
                thread = null;
            }

            @Override
            public void b(m0 socket, p0 exception) throws Exception {
                super.b(socket, exception);
                reportError(exception.getMessage());
            }

            @Override
            public void a(m0 socket, String text) throws Exception {
                // Incoming text goes through MessageDecoder first, so both the base handler and
                // the listener get the decoded text.
                String textDec = MessageDecoder.decode(text);
                super.a(socket, textDec);
                reportMessage(textDec);
            }

            @Override
            public void a(m0 socket, s0 serverCloseFrame, s0 clientCloseFrame, boolean closedByServer) throws Exception {
                super.a(socket, serverCloseFrame, clientCloseFrame, closedByServer);
                // Only a close the server did not start, with a client close frame whose a() is
                // 1000, counts as a normal disconnect. Everything else is reported as "-3".
                if (closedByServer || clientCloseFrame == null || clientCloseFrame.a() != 1000){
                    // error close
                    reportTimeout();
                } else {
                    // 1000 close
                    reportDisconnect();
                }
            }
        });
    }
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
        connection.a(msg);
    }

    private void reportConnected() {
        dispatchStatus("1", "Connect Succed");
    }

    public void open(final String url) {
        try {
            // A new connection is built and callbacks registered only when none exists or its
            // state is w0.CLOSED. Otherwise the current one is reused through sendRequest.
            if (connection == null ||
                    connection.p() == w0.CLOSED) {
                connection = new r0().a(url);
                registerCallbacks();
                connect();
            } else {
                sendRequest();
            }
        } catch (IOException e) {
            e.printStackTrace();
            reportTimeout();
        }
    }

    public void close() {
        // Does nothing if open() has never created a connection.
        if (connection != null){
            connection.c();
        }
    }

    private void dispatchStatus(final String status, final String text) {
        // Listener calls always run on the activity's UI thread, whatever thread raised the event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStatus(status, text);
            }
        });
    }
}
