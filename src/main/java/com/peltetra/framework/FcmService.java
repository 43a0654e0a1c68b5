/*
 * Firebase messaging service that lets the base class handle each message first. It then flattens
 * the message's data map into a JSON string and posts it to the main thread for the push plugin
 * registered through setPushPlugin.
 */
package com.peltetra.framework;

import com.lanrato.riversdk.core.firebase.SdkFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * The app's one Firebase messaging service. New tokens go through SdkFirebaseMessagingService to
 * the uninstall tracking; each received message goes to the push plugin as code 0, with its data
 * as JSON.
 */
public class FcmService extends SdkFirebaseMessagingService {

    /**
     * Static so the service instance, which Android creates, can reach the plugin; it is null
     * until setPushPlugin runs.
     */
    private static InterfacePush sPushPlugin;

    public static void setPushPlugin(InterfacePush push) {
        sPushPlugin = push;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        final String msg = new JSONObject(remoteMessage.getData()).toString();
        // postOnMainThread always queues, even when already on the main thread.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                PushWrapper.onActionResult(sPushPlugin, 0, msg);
            }
        });
    }
}
