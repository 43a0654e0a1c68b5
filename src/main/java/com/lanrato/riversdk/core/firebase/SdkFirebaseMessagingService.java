/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are left to the base class, and
 * each new FCM token is logged and passed to AdPlatformManager as the uninstall token.
 */
package com.lanrato.riversdk.core.firebase;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tracking.AdPlatformManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 *    desc : Firebase Messaging 服务类
 */
public class SdkFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = SdkFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the base handling runs; no message data is read here.
        super.onMessageReceived(remoteMessage);

    }

    /**
     * Called when a new FCM token is created.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogHelper.d(TAG,"onNewToken:" + token);
        //update uninstall token for trackingManager
        AdPlatformManager.getInstance().updateUninstallToken(this,token);
    }
}
