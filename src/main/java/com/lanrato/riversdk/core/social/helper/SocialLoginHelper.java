/*
 * The helper keeps a lazily filled map of share handlers, one per platform, built in
 * getSocialHandler and reused after that. A share goes to the platform's handler. That handler
 * either uses its own FacebookWrapper or starts the platform app with a send intent and holds the
 * callback until onActivityResult. The host must forward activity results for those held callbacks
 * to fire. dispose drops every handler, so the next call builds new ones. The helper's lock guards
 * the map but not the handlers' own fields.
 */
package com.lanrato.riversdk.core.social.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.SocialShareParams;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * One handler per social platform, made on first use. Facebook shares through FacebookWrapper;
 * Twitter and Kakao through their apps' share screens, started for a result. Activity results and
 * dispose reach every handler made.
 */
public class SocialLoginHelper {
    private static final String TAG = "SocialLoginHelper";
    /**
     * An EnumMap keyed by platform holds at most one handler per platform; every access is under
     * this object's lock.
     */
    private final Map<PlatformInfo.Platform, SocialHandler> handlers = new EnumMap<>(PlatformInfo.Platform.class);

    /**
     * Does the same as getSocialHandler, creating and storing the handler on first call.
     */
    public SocialHandler setPlatform(PlatformInfo.Platform platform) {
        return getSocialHandler(platform);
    }

    /**
     * Synchronized, so two threads cannot each create a handler for one platform.
     */
    public synchronized SocialHandler getSocialHandler(PlatformInfo.Platform platform) {
        SocialHandler handler = handlers.get(platform);
        if (handler == null) {
            switch (platform) {
                case FACEBOOK:
                    handler = new FacebookHandler();
                    break;
                case TWITTER:
                    // Each app handler gets its own request code, so the results that reach every
                    // handler match only the one that started the share.
                    handler = new AppShareHandler(platform, "com.twitter.android", 0x7701);
                    break;
                case KAKAO:
                    handler = new AppShareHandler(platform, "com.kakao.talk", 0x7702);
                    break;
                default:
                    // Any other platform gets the base handler, which fails every share with code
                    // 0.
                    handler = new SocialHandler(platform);
            }
            handlers.put(platform, handler);
        }
        return handler;
    }

    /**
     * Callbacks still held by app handlers are dropped without being called, and the cleared map
     * makes later calls build fresh handlers.
     */
    public synchronized void dispose(Context context) {
        for (SocialHandler handler : handlers.values()) {
            handler.dispose(context);
        }
        handlers.clear();
    }

    /**
     * Every result is offered to every handler made so far, and each one checks whether the result
     * is its own.
     */
    public synchronized void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SocialHandler handler : handlers.values()) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * A platform with nothing to share or present only reports so.
     */
    public static class SocialHandler {
        protected final PlatformInfo.Platform platform;

        SocialHandler(PlatformInfo.Platform platform) {
            this.platform = platform;
        }

        public void share(Activity activity, SocialShareParams params, SocialCallback<Bundle> callback) {
            // Reports, for example, "<platform> can not share" at once, without starting any
            // activity.
            callback.onFailure(0, platform + " can not share");
        }

        public void present(Activity activity) {
            LogHelper.e(TAG, platform + " has no view to present");
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void dispose(Context context) {
        }
    }

    /**
     * Shares a local image file as a photo, anything else as a link; the post id comes back
     * under "postId".
     */
    private static class FacebookHandler extends SocialHandler {
        /**
         * Its own wrapper, apart from ShareManager's; its activity results arrive through this
         * helper's onActivityResult.
         */
        private final FacebookWrapper wrapper = new FacebookWrapper();

        FacebookHandler() {
            super(PlatformInfo.Platform.FACEBOOK);
        }

        @Override
        public void share(Activity activity, SocialShareParams params, final SocialCallback<Bundle> callback) {
            // Initialises on the first share when no other code has done so yet.
            if (!FacebookSdk.isInitialized()) {
                wrapper.init(activity);
            }
            // An existing local file is shared as a photo; a remote image address in thumb falls
            // through to the link share.
            if (isLocalFile(params.thumb)) {
                wrapper.sharePhoto(activity, params.thumb, new FacebookWrapper.ResultCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailed(int errcode, String errmsg) {
                        callback.onFailure(errcode, errmsg);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
                return;
            }
            // String.valueOf passes a null link or thumb on as the text "null".
            wrapper.shareLink(activity, String.valueOf(params.link), params.title, params.description, String.valueOf(params.thumb),
                    new FacebookWrapper.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String postId) {
                            Bundle data = new Bundle();
                            // Stores the post id under KEY_POST_ID, the key ShareManager reads
                            // back.
                            data.putString(FacebookWrapper.KEY_POST_ID, postId);
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFailed(int errcode, String errmsg) {
                            callback.onFailure(errcode, errmsg);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    });
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the text (title, description, link) and a local image to the platform's app; the app's
     * result tells success from cancel. Without the app the share fails with -2.
     */
    private static class AppShareHandler extends SocialHandler {
        private final String packageName;
        private final int requestCode;
        /**
         * Callback of the share in flight, one at a time; a new share replaces it.
         */
        private SocialCallback<Bundle> pending;

        AppShareHandler(PlatformInfo.Platform platform, String packageName, int requestCode) {
            super(platform);
            this.packageName = packageName;
            this.requestCode = requestCode;
        }

        @Override
        public void share(Activity activity, SocialShareParams params, SocialCallback<Bundle> callback) {
            try {
                // getPackageInfo throws NameNotFoundException when the app is not installed, and
                // that exception is the install check.
                activity.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                callback.onFailure(-2, "please install " + platform + " app!");
                return;
            }
            StringBuilder text = new StringBuilder();
            // Non-empty parts are joined by newlines; title "Hi", an empty description and link
            // "x" give "Hi\nx".
            for (String part : new String[]{params.title, params.description, params.link}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            // setPackage sends the intent only to that app, so no chooser of other apps appears.
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName)
                    .putExtra(Intent.EXTRA_TEXT, text.toString()).setType("text/plain");
            if (isLocalFile(params.thumb)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.thumb))).setType("image/*");
            }
            // The callback is stored before the activity starts, so a result can always find it.
            pending = callback;
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            SocialCallback<Bundle> callback = pending;
            // Results with another request code, or with no share held, are ignored.
            if (requestCode != this.requestCode || callback == null) {
                return;
            }
            // Cleared before the call, so a repeated result is not delivered twice.
            pending = null;
            // Any code other than RESULT_OK, including RESULT_CANCELED, counts as a cancel; this
            // path never reports a failure.
            if (resultCode == Activity.RESULT_OK) {
                // Success always gets a non-null bundle, empty when the app returned no extras.
                callback.onSuccess(data == null || data.getExtras() == null ? new Bundle() : data.getExtras());
            } else {
                callback.onCancel();
            }
        }

        @Override
        public void dispose(Context context) {
            pending = null;
        }
    }

    /**
     * False for a null or empty path, and for a path that is not an existing regular file.
     */
    static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
