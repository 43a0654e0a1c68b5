/*
 * Bridges Firebase Cloud Messaging into the framework's push plugin interface. The constructor
 * stores the activity and itself in static fields. It then reads a sender id and an alias from the
 * developer info, registers with FcmService, subscribes to the alias as a topic and asks Firebase
 * asynchronously for the instance token. Any token, whether from that request or from startPush,
 * goes through sendRegistrationToServer, which posts a JSON message to PushWrapper on the main
 * thread. Aliases and tags both map onto topics, so setting one subscribes and deleting one
 * unsubscribes.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFcm implements InterfacePush {

    protected static String TAG = "PushFcm";

    /**
     * Static, so setDebugMode on any instance changes it for all of them; it only gates LogD,
     * while LogE and the direct Log.d calls always log.
     */
    private static boolean isDebug;

    private String topic;

    public static String sendId = "";

    /**
     * Filled lazily by the first startPush call and reused afterwards; checkFreshToken does not
     * write to it.
     */
    public static String Token;

    /**
     * The plugin passed to PushWrapper by sendRegistrationToServer; it holds the most recently
     * constructed instance and stays null until a constructor runs.
     */
    public static InterfacePush mPush;

    public static Activity mAct;

    public PushFcm(Context ctx) {
        Log.d(TAG, "PushFcm() invoked!");
        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException here.
        mAct=(Activity)ctx;
        // Assigned before configuration starts, so the token request issued by configDeveloperInfo
        // reports against this instance.
        mPush=this;

        configDeveloperInfo(Wrapper.getDeveloperInfo());

    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }


    /**
     * The request is asynchronous; on failure only a warning is logged and nothing reaches
     * PushWrapper, on success the token goes straight to sendRegistrationToServer.
     */
    private void checkFreshToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();
                LogD("checkFreshToken is invoked! Refreshed token:" + token);
                sendRegistrationToServer(token);

            }
        });
    }

    /**
     * Missing "fcm_sendid" or "push_alias" keys leave sendId or topic null, and a null topic is
     * still passed to subscribeTopic.
     */
    private void configDeveloperInfo(Hashtable<String, String> devInfo) {
        sendId = devInfo.get("fcm_sendid");
        topic  = devInfo.get("push_alias");
        LogD("configDeveloperInfo: sendId:" + sendId);
        FcmService.setPushPlugin(this);

        subscribeTopic(topic);
        checkFreshToken();
    }

    /**
     * Creates an instance only when none exists, using mAct, which is itself set only by an
     * earlier constructor call.
     */
    public static InterfacePush getInstence() {
        if(mPush==null){
            return new PushFcm(mAct);
        }
        return mPush;
    }

    /**
     * Builds {"googlePushToken": token} and reports it to PushWrapper with action code 1 on the
     * main thread; org.json drops a key whose value is null, so a null token yields "{}".
     */
    public static void sendRegistrationToServer(final String googlePushToken) {
        PluginWrapper.postOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject msg = new JSONObject();
                            msg.put("googlePushToken", googlePushToken);
                            PushWrapper.onActionResult(mPush, 1, msg.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    //注销别名
    @Override
    public void delAlias(String oldAlias){
        Log.d(TAG, "delAlias() invoked!");
        unSubscribeTopic(oldAlias);

    }

    //注销tags
    @Override
    public void delTags(ArrayList<String> tags){
        // A null or empty list does nothing; each tag is unsubscribed as its own topic.
        if (tags != null && !tags.isEmpty()){
            for (String tag : tags) {
                unSubscribeTopic(tag);
            }
        }
    }

    //注册别名
    @Override
    public void setAlias(String alias) {
        Log.d(TAG, "setAlias( " + alias + " ) invoked!");
        subscribeTopic(alias);

    }

    //设置是否debug模式
    @Override
    public void setDebugMode(boolean isDebug) {
        PushFcm.isDebug = isDebug;
    }

    //注册tags
    @Override
    public void setTags(ArrayList<String> tags) {
        // Each tag becomes a separate topic subscription; a null or empty list does nothing.
        if (tags != null && !tags.isEmpty()) {
            for (String tag : tags) {
                subscribeTopic(tag);
            }
        }
    }

    //开启推送
    @Override
    public void startPush() {
        // The synchronous token is fetched only on the first call; later calls resend the cached
        // value even after checkFreshToken has reported a newer one.
        if (Token == null) {
            Token = FirebaseInstanceId.getInstance().getToken();
        }
        Log.d(TAG, "startPush() invoked!");
        sendRegistrationToServer(Token);
    }

    public void subscribeTopic(String topic) {
        Log.d(TAG, "subscribeTopic: " +topic);
        // The returned task is not observed, so a failed subscription is neither logged nor
        // reported.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public void unSubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    //关闭推送
    @Override
    public void closePush() {

    }

    @Override
    public String getPluginId(){
        return "700021";
    }

    @Override
    public String getPluginVersion() {
        return "1";
    }

    @Override
    public String getSDKVersion() {
        return "17.3.4";
    }
}
