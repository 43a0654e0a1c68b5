/*
 * Runs a Facebook share that earns a server-side reward, as a chain of asynchronous calls, each
 * started from the previous one's callback. share checks the in-progress flag, then
 * requestServerTimestamp sets it and fetches the server clock. That callback stores the clock
 * offset in the bundle and uses pendingFilePath to choose between the picture upload and the plain
 * share-content request. handleShareContent turns the response into a Facebook share, and a
 * successful post leads to requestShareReward. Results reach the caller through a wrapping
 * listener that clears the flag first, and init must have supplied the host and secret before any
 * of this runs.
 */
package com.lanrato.riversdk.core.facebook.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.facebook.config.FacebookConfig;
import com.lanrato.riversdk.core.facebook.config.ShareParams;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.share.BaseShareHandler;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.social.helper.SocialLoginHelper;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.SocialShareParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 *
 * Facebook 分享
 */
public class FacebookShare extends BaseShareHandler {

    /**
     * One shared instance. baseUrl, secretKey, pendingFilePath and the in-progress flag are shared
     * by every caller.
     */
    private static volatile FacebookShare instance;

    /**
     * Endpoint paths are appended to this with no separator, so the configured host must already
     * end with one.
     */
    private String baseUrl;
    /**
     * Appended to the sorted parameter string before hashing in generateSign.
     */
    private String secretKey;

    private String pendingFilePath;

    /**
     * Set true when the timestamp request starts, and cleared by the wrapping listener built in
     * share when a result is delivered.
     */
    private AtomicBoolean shareInProgress = new AtomicBoolean(false);

    public static final String TAG2 = "FacebookShare";

    private FacebookShare () {

    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built object.
     */
    public static FacebookShare getInstance() {
        if(instance == null) {
            synchronized (FacebookShare.class) {
                if(instance == null) {
                    instance= new FacebookShare();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before share, because every request URL is built from baseUrl and every sign uses
     * secretKey. Throws if either key is missing or empty, but the fields still keep whatever was
     * read.
     */
    public void init(Bundle bundle) {
        baseUrl = bundle.getString(FacebookConfig.APP_HOST_KEY);
        secretKey = bundle.getString(FacebookConfig.SECRET_KEY);
        if(StringUtils.isEmpty(baseUrl) || StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * Returns at once, and the result arrives later through listener. The code is 1 for a granted
     * reward, 0 for a server rejection, -1 for a cancelled Facebook dialog, or otherwise the code
     * passed on by the failing step.
     */
    public void share(final Activity activity, ShareAwardInfo shareData, String filePath, final ShareListener2 listener) {

        // Result paths are routed through this wrapper so the in-progress flag is cleared before
        // the caller hears the outcome.
        final ShareListener2 wrappedListener = new ShareListener2() {
            @Override
            public void onFinished(int resultCode, String message) {
                shareInProgress.set(false);
                listener.onFinished(resultCode, message);
            }
        };

        // A second call while a chain is running is dropped with only a log line, and its listener
        // is not called.
        if(shareInProgress.get()) { // 防并发
            LogHelper.w(TAG2, "last share action has not been finished!");
            return;
        }

        // With no file, pendingFilePath is cleared so the timestamp callback takes the URL-only
        // request rather than the upload.
        if(TextUtils.isEmpty(filePath)) {
            pendingFilePath = null;
            requestServerTimestamp(activity, buildShareParams(shareData), wrappedListener);
        } else {
            // On an unreadable file the share stops here, before the flag is set and before
            // pendingFilePath changes.
            boolean isOk = canReadFile(activity, filePath, wrappedListener);
            if(!isOk) {
                return;
            }
            validateShareInfo(shareData);
            // pendingFilePath holds the local file path. The timestamp callback uses it both to
            // choose the upload branch and as the file to upload.
            pendingFilePath = filePath;
            requestServerTimestamp(activity, buildShareParams(shareData), wrappedListener);
        }
    }

    /**
     * Fetches the share content when no picture is uploaded. The timestamp is device seconds plus
     * the saved offset, so device 1000 with difference 30 sends 1030. The sign is computed after
     * timestamp is put, so it covers it.
     */
    private void requestShareContent(final Activity activity, final Bundle bundle, final ShareListener2 listener) {
        HashMap<String, String> requestEntity = RequestEntity.obtain(bundle);
        final String url = baseUrl + "ingame/get_share_content";
        requestEntity.put("timestamp", String.valueOf(System.currentTimeMillis()/1000L + bundle.getLong("difference")));
        requestEntity.put("sign", generateSign(requestEntity, secretKey));

        HttpRequestUtil.getInstance().postRequest(activity, url, requestEntity, true, new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                handleShareContent(activity, object, bundle, listener);
            }

            @Override
            public void callbackError(String message) {
                listener.onFinished(0, message);
            }
        });
    }

    /**
     * Sets the in-progress flag, then fetches the server time with the inherited five-argument
     * overload. The offset is stored on the same bundle object that every later request reads.
     * pendingFilePath is read only when the reply arrives, so its value at that moment decides the
     * branch.
     */
    private void requestServerTimestamp(final Activity activity, final Bundle bundle, final ShareListener2 listener) {

        shareInProgress.set(true);

        final String url = baseUrl + "common/time";
        final String key = secretKey;

        requestServerTimestamp(activity, url, key, bundle, new RequestCallback<Long>() {
            @Override
            public void onSuccess(int resultCode, Long serverTime) {
                long localTime = System.currentTimeMillis()/1000L;
                // Both values are whole seconds: a server at 1030 and a device at 1000 give 30,
                // and a server behind the device gives a negative offset.
                long diff = serverTime - localTime;
                LogHelper.i(TAG2, "requestServerTimestamp callbackSuccess serverTimeMillis:"+serverTime+" difference:"+diff);
                bundle.putLong("difference", diff);
                if(!TextUtils.isEmpty(pendingFilePath)) {//分享图片
                    requestShareContentWithPic(activity, pendingFilePath, bundle, listener);
                } else {//分享URL
                    requestShareContent(activity, bundle, listener);
                }

            }

            @Override
            public void onFailure(int resultCode, String message) {
                listener.onFinished(resultCode, message);
            }

            @Override
            public void onError(int resultCode, String msg) {
                listener.onFinished(resultCode, msg);
            }
        });
    }

    /**
     * Same signed parameters and URL as requestShareContent, but sent as a file upload with the
     * image in the form field pic.
     */
    private void requestShareContentWithPic(final Activity activity, final String filePath, final Bundle bundle, final ShareListener2 listener) {
        HashMap<String, String> requestEntity = RequestEntity.obtain(bundle);
        final String url = baseUrl + "ingame/get_share_content";
        requestEntity.put("timestamp", String.valueOf(System.currentTimeMillis()/1000L + bundle.getLong("difference")));
        requestEntity.put("sign", generateSign(requestEntity, secretKey));

        FileUtils.checkFile(filePath);

        HttpRequestUtil.getInstance().uploadFile(activity, url, "pic", filePath, requestEntity, true, new ValueCallback2<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject object) {
                handleShareContent(activity, object, bundle, listener);
            }

            @Override
            public void callbackError(String msg) {
                listener.onFinished(0, msg);
            }
        });
    }

    /**
     * 请求分享奖励
     * */
    private void requestShareReward(final Activity activity, String postId, final Bundle bundle, final ShareListener2 listener) {
        // Claims the reward once Facebook reports the post. postId is put after the sign is
        // computed, so it travels outside the signed string, and an empty postId is left out. A
        // server result of 1 is reported as 1 and anything else as 0, each with the server's msg.
        String url = baseUrl + "ingame/get_share_reward";
        HashMap<String, String> requestEntity = RequestEntity.obtain(bundle);
        requestEntity.put("timestamp", String.valueOf(System.currentTimeMillis()/1000L + bundle.getLong("difference")));
        requestEntity.put("sign", generateSign(requestEntity, secretKey));
        if(!StringUtils.isEmpty(postId)) {
            requestEntity.put("postId", postId);
        }

        HttpRequestUtil.getInstance().postRequest(activity, url, requestEntity, true, new ValueCallback2<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject object) {
                String msg = object.optString("msg");
                int result = object.optInt("result");
                if(result == 1){
                    listener.onFinished(1, msg);
                } else {
                    listener.onFinished(0, msg);
                }
            }

            @Override
            public void callbackError(String msg) {
                listener.onFinished(0, msg);
            }
        });
    }

    /**
     * On a result other than 1, checkResult has already delivered the failure to listener through
     * the callback below, so neither branch here runs. Otherwise the share fields come from data,
     * and the token is saved in the bundle that requestShareReward later passes to
     * RequestEntity.obtain.
     */
    private void handleShareContent(final Activity activity, JSONObject object, final Bundle bundle, final ShareListener2 listener) {
        boolean isOk = checkResult(object, new RequestCallback<String>() {
            @Override
            public void onSuccess(int resultCode, String message) {
                listener.onFinished(resultCode, message);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                listener.onFinished(resultCode, message);
            }

            @Override
            public void onError(int resultCode, String msg) {
                listener.onFinished(resultCode, msg);
            }
        });

        JSONObject jsonData = object.optJSONObject("data");
        // A successful result whose "data" object is missing ends the share with code 0.
        if(isOk && jsonData != null) {
            LogHelper.i(TAG2, "requestServerForShareContent onSocialSuccess object="+ jsonData.toString());
            String title = jsonData.optString(ShareParams.TITLE);
            String link = jsonData.optString(ShareParams.LINK);
            String thumb = jsonData.optString(ShareParams.THUMB);
            String description = jsonData.optString(ShareParams.DESCRIPTION);
            String token = jsonData.optString(ShareParams.TOKEN);
            bundle.putString("token", token);
            shareToFacebook(activity, title, description, thumb, link, bundle, listener);
        } else if (isOk) {
            listener.onFinished(0, "no share content");
        }
    }

    /**
     * Hands the fields to the Facebook handler of a fresh SocialLoginHelper, kept in the inherited
     * socialShareHandler field. Cancel maps to -1 and errors pass their own code through. On
     * success, the postId from the returned bundle starts the reward request, which delivers the
     * final result.
     */
    private void shareToFacebook(final Activity activity, String title, String description, String thumb, String link, final Bundle bundle, final ShareListener2 listener) {
        SocialShareParams shareParams = new SocialShareParams();
        shareParams.title = title;
        shareParams.description = description;
        shareParams.thumb = thumb;
        shareParams.link = link;
        socialShareHandler = new SocialLoginHelper();
        socialShareHandler.getSocialHandler(PlatformInfo.Platform.FACEBOOK).share(activity, shareParams, new SocialCallback<Bundle>() {
            @Override
            public void onCancel() {
                LogHelper.w(TAG2, "requestFBShare onCancel");
                listener.onFinished(-1, "cancel");
            }

            @Override
            public void onError(int code, String message, Map<String, Object> errorMessage) {
                LogHelper.w(TAG2, "requestFBShare onError code = " + code + " msg = " + message);
                listener.onFinished(code, message);
            }

            @Override
            public void onFailure(int code, String message) {
                LogHelper.w(TAG2, "requestFBShare onFailed code = " + code + " msg = " + message);
                listener.onFinished(code, message);
            }

            @Override
            public void onSuccess(Bundle data) {
                String postId = data.getString("postId");
                requestShareReward(activity, postId, bundle, listener);
            }
        });
    }
}
