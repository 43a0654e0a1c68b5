/*
 * A lazily created singleton routes the SDK's share and Facebook friend requests. shareToSocialApp
 * builds SocialShareParams and passes them on the UI thread to the SocialLoginHelper handler for
 * the platform. Invite and friend calls go through one FacebookWrapper, initialised on first use.
 * Every outcome reaches the SDKCallback as a map built by result(), and the Facebook calls share
 * their failure and cancel handling through Answer. The host activity must forward
 * onActivityResult here so both the helper's handlers and the wrapper can finish the calls they
 * hold.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.helper.SocialLoginHelper;
import com.lanrato.riversdk.core.social.model.SocialShareParams;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's plain (award-less) shares and its Facebook friend calls. Results reach the SDKCallback
 * as code 1 on success, -1 on cancel and 0 on failure, with the message under "msg".
 */
public class ShareManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ShareManager instance;
    private final SocialLoginHelper socialLoginHelper = new SocialLoginHelper();
    /**
     * Kept apart from the wrapper inside SocialLoginHelper's Facebook handler; it serves invites,
     * login and friend queries.
     */
    private final FacebookWrapper facebookWrapper = new FacebookWrapper();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * A url that names a local file is shared as the image, any other as the link.
     */
    public void shareToSocialApp(final Activity activity, SocialType socialType, String title, String desc, String url,
                                 final SDKCallback callback) {
        // Any type other than Facebook or Kakao maps to Twitter, including TWITTER_TYPE and a null
        // type.
        final PlatformInfo.Platform platform = socialType == SocialType.FACEBOOK_TYPE ? PlatformInfo.Platform.FACEBOOK
                : socialType == SocialType.KAKAO_TYPE ? PlatformInfo.Platform.KAKAO : PlatformInfo.Platform.TWITTER;
        final SocialShareParams params = new SocialShareParams();
        params.title = title;
        params.description = desc;
        // isFile is true only for an existing regular file. A path like "/sdcard/a.png" that
        // exists becomes thumb, an "https:" address becomes link, and a null url leaves both
        // unset.
        if (url != null && new File(url).isFile()) {
            params.thumb = url;
        } else {
            params.link = url;
        }
        // The handler call is posted to the UI thread, so this method returns before the share
        // starts and the callback fires later.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                socialLoginHelper.getSocialHandler(platform).share(activity, params, new SocialCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle data) {
                        Map<String, String> result = result("share success");
                        // A post id is copied only when the handler's bundle carries one, as the
                        // Facebook link share does.
                        if (data.getString(FacebookWrapper.KEY_POST_ID) != null) {
                            result.put(FacebookWrapper.KEY_POST_ID, data.getString(FacebookWrapper.KEY_POST_ID));
                        }
                        callback.onResult(1, result);
                    }

                    @Override
                    public void onCancel() {
                        callback.onResult(-1, result("cancel"));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onResult(0, result(message));
                    }

                    @Override
                    public void onError(int code, String message, Map<String, Object> errorMessage) {
                        // Failures and errors both become code 0; the platform's code is dropped
                        // and only the message is kept.
                        callback.onResult(0, result(message));
                    }
                });
            }
        });
    }

    /**
     * A game request the user addresses to friends of their choice; the result holds the request
     * id and the friends it went to, comma-separated.
     */
    public void inviteFacebookFriends(Activity activity, String title, String desc, final SDKCallback callback) {
        // Answer turns failure and cancel into 0 and -1; only success is handled here.
        facebook(activity).sendInvite(activity, title, desc, null, new Answer<Bundle>(callback) {
            @Override
            public void onSuccess(Bundle data) {
                Map<String, String> result = result("invite success");
                result.put("requestId", data.getString(FacebookWrapper.KEY_REQUEST));
                // The friend ids are joined into one string, for example ["11","22"] becomes
                // "11,22".
                result.put(FacebookWrapper.KEY_FRIENDS_ID, TextUtils.join(",", data.getStringArrayList(FacebookWrapper.KEY_FRIENDS_ID)));
                callback.onResult(1, result);
            }
        });
    }

    /**
     * Logs in to Facebook when no usable token is held, then answers the friends who play the game
     * as a JSON array (fbid, name, picture) under "friends".
     */
    public void getFacebookFriendInfo(final Activity activity, final SDKCallback callback) {
        final FacebookWrapper wrapper = facebook(activity);
        // The friend query starts only after a login success. A failed or cancelled login ends the
        // call through Answer with 0 or -1, and no query is made.
        wrapper.login(activity, false, 0, new Answer<Bundle>(callback) {
            @Override
            public void onSuccess(Bundle data) {
                wrapper.getInGameFriendsInfo(new Answer<Bundle[]>(callback) {
                    @Override
                    public void onSuccess(Bundle[] friends) {
                        JSONArray array = new JSONArray();
                        // The try covers the whole loop, so one entry that JSONObject.put rejects
                        // fails the call with code 0 and no partial list is sent.
                        try {
                            for (Bundle friend : friends) {
                                array.put(new JSONObject().put(FacebookWrapper.KEY_FBID, friend.getString(FacebookWrapper.KEY_FBID))
                                        .put(FacebookWrapper.KEY_NAME, friend.getString(FacebookWrapper.KEY_NAME))
                                        .put(FacebookWrapper.KEY_PICTURE, friend.getString(FacebookWrapper.KEY_PICTURE)));
                            }
                        } catch (Exception e) {
                            callback.onResult(0, result(e.toString()));
                            // Returning here keeps the success result from also being sent.
                            return;
                        }
                        Map<String, String> result = result("success");
                        result.put("friends", array.toString());
                        callback.onResult(1, result);
                    }
                });
            }
        });
    }

    /**
     * The link the app was opened with: "uri" and each query parameter.
     */
    public void handleDeepLink(Activity activity, Intent intent, RequestCallback<Map<String, String>> callback) {
        // A null intent is treated the same as an intent without data.
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            callback.onFailure(0, "no deep link data");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uri", uri.toString());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        }
        callback.onSuccess(1, data);
    }

    /**
     * Drops the helper's handlers so later shares build new ones; facebookWrapper is not disposed.
     */
    public void dispose(Context context) {
        socialLoginHelper.dispose(context);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to both; each handler or the wrapper picks out the request codes it
        // uses.
        socialLoginHelper.onActivityResult(activity, requestCode, resultCode, data);
        facebookWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initialises only while the Facebook SDK is not yet initialised, and always returns the same
     * wrapper.
     */
    private FacebookWrapper facebook(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            facebookWrapper.init(activity);
        }
        return facebookWrapper;
    }

    /** A Facebook call's answer: failure (0) and cancel (-1) go on to the SDK callback; success is the caller's. */
    private abstract static class Answer<T> implements FacebookWrapper.ResultCallback<T> {
        private final SDKCallback callback;

        Answer(SDKCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(int errcode, String errmsg) {
            callback.onResult(0, result(errmsg));
        }

        @Override
        public void onCancel() {
            callback.onResult(-1, result("cancel"));
        }
    }

    /**
     * Builds a fresh mutable map on each call, so callers can add keys such as "friends" or a post
     * id.
     */
    private static Map<String, String> result(String msg) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        return result;
    }
}
