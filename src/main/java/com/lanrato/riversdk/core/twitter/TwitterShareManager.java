/*
 * Runs Twitter's award share as a chain of asynchronous steps: share() claims the single
 * in-progress flag and fetches server time, requestShareContent sends a signed request (with the
 * image as an upload when one is given), handleShareContent opens the platform share with the
 * returned content, and requestShareReward claims the reward with the post id. Every end of the
 * chain goes through the done wrapper, which clears the flag before the caller's listener hears
 * the result. One Bundle carries the clock difference and the token from step to step.
 * signedEntity re-signs that Bundle for each request. init must run before share, since the host
 * and key come from it.
 */
package com.lanrato.riversdk.core.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.facebook.config.ShareParams;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.share.BaseShareHandler;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.helper.SocialLoginHelper;
import com.lanrato.riversdk.core.social.model.SocialShareParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Share with an award through Twitter, the same steps as FacebookShare: server time, the signed
 * share content (uploading the image when one is given), the share in the app, then the reward.
 * The listener gets 1 when the reward is granted, 0 on a failure, -1 when the user cancels.
 */
public class TwitterShareManager extends BaseShareHandler {
    private static final String TAG2 = "SocialAwardShare";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile TwitterShareManager instance;
    private final PlatformInfo.Platform platform;
    /**
     * Allows one share at a time: it is set by getAndSet in share and cleared only by the done
     * wrapper.
     */
    private final AtomicBoolean shareInProgress = new AtomicBoolean(false);
    /**
     * This field and secretKey stay null until init runs.
     */
    private String baseUrl;
    private String secretKey;

    protected TwitterShareManager(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public static TwitterShareManager getInstance() {
        if (instance == null) {
            synchronized (TwitterShareManager.class) {
                if (instance == null) {
                    instance = new TwitterShareManager(PlatformInfo.Platform.TWITTER);
                }
            }
        }
        return instance;
    }

    /**
     * The activity is not used; this does the same as init(bundle).
     */
    public void init(Activity activity, Bundle bundle) {
        init(bundle);
    }

    /**
     * Endpoint paths are appended to the host, which must end with "/".
     */
    public void init(Bundle bundle) {
        baseUrl = bundle.getString(SOCIAL_APP_HOST_KEY);
        secretKey = bundle.getString(SECRET_KEY_NAME);
        // Either value missing or empty throws, although the fields already hold whatever the
        // bundle gave.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    public void share(final Activity activity, ShareAwardInfo shareAwardInfo, final String imagePath, final ShareListener2 listener) {
        // Wraps listener so that every outcome clears shareInProgress first; if a path skipped it,
        // every later share would be refused.
        final ShareListener2 done = new ShareListener2() {
            @Override
            public void onFinished(int code, String message) {
                shareInProgress.set(false);
                listener.onFinished(code, message);
            }
        };
        // Runs before the flag is claimed, so if it throws, the flag stays clear.
        validateShareInfo(shareAwardInfo);
        // getAndSet reads and sets in one atomic step; when a share is already running, this call
        // only logs, and its listener is never called.
        if (shareInProgress.getAndSet(true)) {
            LogHelper.w(TAG2, "last share action has not been finished!");
            return;
        }
        // Only an image path is checked. canReadFile is handed done rather than listener, so
        // anything it reports also clears the flag.
        if (!TextUtils.isEmpty(imagePath) && !canReadFile(activity, imagePath, done)) {
            return;
        }
        // This bundle is shared by all later steps, which add "difference" and "token" to it.
        final Bundle bundle = buildShareParams(shareAwardInfo);
        requestServerTimestamp(activity, baseUrl + "common/time", secretKey, bundle, new RequestCallback<Long>() {
            @Override
            public void onSuccess(int statusCode, Long serverTime) {
                // The offset in seconds between the server clock and the local clock. Server 1000
                // and local 990 give 10, which signedEntity adds back to the local time.
                bundle.putLong("difference", serverTime - System.currentTimeMillis() / 1000L);
                requestShareContent(activity, imagePath, bundle, done);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                done.onFinished(statusCode, msg);
            }

            @Override
            public void onError(int statusCode, String msg) {
                done.onFinished(statusCode, msg);
            }
        });
    }

    /**
     * Builds the request fields from the bundle, adds the corrected timestamp and signs them. The
     * sign is computed before it is put in, so it covers the timestamp but not itself. Each
     * request calls this anew, so each gets a fresh timestamp, and the reward request also carries
     * the token.
     */
    private HashMap<String, String> signedEntity(Bundle bundle) {
        HashMap<String, String> entity = RequestEntity.obtain(bundle);
        // With local time 990 and a difference of 10, this sends "1000".
        entity.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L + bundle.getLong("difference")));
        entity.put("sign", generateSign(entity, secretKey));
        return entity;
    }

    private void requestShareContent(final Activity activity, final String imagePath, final Bundle bundle, final ShareListener2 listener) {
        String url = baseUrl + "ingame/get_share_content";
        ValueCallback2<JSONObject> callback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                handleShareContent(activity, object, imagePath, bundle, listener);
            }

            @Override
            public void callbackError(String msg) {
                // A failed request ends the share with code 0.
                listener.onFinished(0, msg);
            }
        };
        // Without an image, the signed fields go as a plain post; with one, the same fields go
        // with the file uploaded as field "pic".
        if (TextUtils.isEmpty(imagePath)) {
            HttpRequestUtil.getInstance().postRequest(activity, url, signedEntity(bundle), true, callback);
        } else {
            HttpRequestUtil.getInstance().uploadFile(activity, url, "pic", imagePath, signedEntity(bundle), true, callback);
        }
    }

    private void handleShareContent(final Activity activity, JSONObject object, String imagePath, final Bundle bundle, final ShareListener2 listener) {
        // checkResult decides whether the answer can be used; whatever it reports through this
        // callback goes to listener unchanged.
        boolean isOk = checkResult(object, new RequestCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                listener.onFinished(statusCode, msg);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                listener.onFinished(statusCode, msg);
            }

            @Override
            public void onError(int statusCode, String msg) {
                listener.onFinished(statusCode, msg);
            }
        });
        // A false result stops here without calling listener directly.
        if (!isOk) {
            return;
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            // An answer with no "data" object ends the share with 0.
            listener.onFinished(0, "no share content");
            return;
        }
        // Stored in the shared bundle so the signed reward request carries it.
        bundle.putString("token", data.optString(ShareParams.TOKEN));
        SocialShareParams params = new SocialShareParams();
        params.title = data.optString(ShareParams.TITLE);
        params.description = data.optString(ShareParams.DESCRIPTION);
        params.link = data.optString(ShareParams.LINK);
        // The app gets the image itself when there is one; the server's thumb is only a URL.
        params.thumb = TextUtils.isEmpty(imagePath) ? data.optString(ShareParams.THUMB) : imagePath;
        // A new helper is made for each share and kept in the inherited socialShareHandler field.
        socialShareHandler = new SocialLoginHelper();
        socialShareHandler.getSocialHandler(platform).share(activity, params, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // postId may be null or empty; requestShareReward then leaves it out.
                requestShareReward(activity, result.getString("postId"), bundle, listener);
            }

            @Override
            public void onCancel() {
                // Cancel is reported as -1, apart from the 0 used for failures.
                listener.onFinished(-1, "cancel");
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onFinished(code, message);
            }

            @Override
            public void onError(int code, String message, Map<String, Object> errorMessage) {
                listener.onFinished(code, message);
            }
        });
    }

    private void requestShareReward(Activity activity, String postId, Bundle bundle, final ShareListener2 listener) {
        HashMap<String, String> entity = signedEntity(bundle);
        if (!TextUtils.isEmpty(postId)) {
            entity.put("postId", postId);
        }
        HttpRequestUtil.getInstance().postRequest(activity, baseUrl + "ingame/get_share_reward", entity, true, new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                // Only "result" equal to 1 gives 1; any other value, or a missing one (optInt
                // gives 0), gives 0. A missing "msg" comes through as an empty string.
                listener.onFinished(object.optInt("result") == 1 ? 1 : 0, object.optString("msg"));
            }

            @Override
            public void callbackError(String msg) {
                listener.onFinished(0, msg);
            }
        });
    }
}
