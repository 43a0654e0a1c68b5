/*
 * Wraps the Facebook SDK for a game host: login with an optional profile fetch, friend lists,
 * invites and gift requests, photo, link and Messenger sharing, logout and a purchase event. Each
 * public operation reports through a ResultCallback with success, failure or cancel. Login, share
 * and game request results arrive later through one static CallbackManager, so the host must call
 * init first and forward activity results to onActivityResult. Graph reads for the profile and
 * friends instead complete on their own through GraphRequest.executeAsync. Login goes through
 * ensureLoggedIn, which reuses a valid cached token holding every requested permission and
 * otherwise starts a login for what is missing.
 */
package com.lanrato.riversdk.functions.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.FacebookAuthorizationException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * facebook接口逻辑处理类
 */
public class FacebookWrapper {
    // key
    public static final String KEY_FBID = "fbid";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_EXPIRATION = "expiration";
    public static final String KEY_FRIENDS_ID = "friendsId";
    public static final String KEY_INVITE_TOKEN = "inviteToken";
    public static final String KEY_POST_ID = "postId";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_MSG = "msg";
    private static final String TAG = "FacebookWrapper";
    /**
     * Static, so it is shared by every FacebookWrapper instance; all login, share and request
     * dialogs register on it, and onActivityResult feeds it. It is set by init or, if init was
     * never called, created lazily by getCallbackManager.
     */
    private static CallbackManager callbackManager;

    /**
     * Selects how a friend flow behaves: in parseFriends INVITED stores each id under
     * KEY_INVITE_TOKEN and INGAME under KEY_FBID, and in showRequestDialog only INGAME turns the
     * request into a SEND action carrying data.
     */
    enum FriendListType {
        INVITED,
        INGAME
    }

    /**
     * The isInitialized check lets repeated calls skip setting up the SDK again, while the
     * callback manager below is still recreated.
     */
    public void init(Context context) {
        //初始化Facebook配置，在调用 SDK 相关 API 前都要先初始化 SDK
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        // Every call replaces the shared CallbackManager, so callbacks registered before a later
        // init() are no longer reached through onActivityResult. Call init() once, before any
        // login, share or request.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * 上报一次购买事件
     */
    public void logPurchase(Context context) {
        // Logs a purchase with the fixed amount 0.99 in USD and an empty parameter bundle; neither
        // the amount nor the currency depends on any argument.
        AppEventsLogger.newLogger(context).logPurchase(new BigDecimal("0.99"), Currency.getInstance("USD"), new Bundle());
    }

    /**
     * Facebook 登入
     *
     * @param activity
     * @param getProfileInfo 登录时是否返回用户信息
     * @param loginBehavior  登录方式，2 为仅 WebView 登录
     * @param cb
     */
    public void login(final Activity activity, boolean getProfileInfo, int loginBehavior,
                      final ResultCallback<Bundle> cb) {
        // The behavior is set on the LoginManager singleton before any dialog opens, so it also
        // stays in effect for later logins until it is changed again.
        setLoginBehavior(loginBehavior);
        List<String> permissions = new ArrayList<>();
        // Without profile info the caller gets only the token and user id; with it, user_friends
        // is added and the callback instead receives the /me profile bundle built by
        // fetchUserProfile.
        if (!getProfileInfo) {
            // 只返回对用户公共信息的访问权限
            permissions.add("public_profile");
            ensureLoggedIn(activity, permissions, cb);
        } else {
            // 同时请求好友列表权限（user_friends）
            permissions.add("public_profile");
            permissions.add("user_friends");
            loginAndFetchProfile(activity, permissions, cb);
        }
    }

    /**
     * 登录后获取用户资料
     */
    private void loginAndFetchProfile(final Activity activity, List<String> permissions,
                                      final ResultCallback<Bundle> cb) {
        // Wraps cb so that a successful login is not reported yet: success starts the Graph
        // profile request, while failure and cancel pass straight through to the original
        // callback.
        ensureLoggedIn(activity, permissions, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The login bundle holding the token is dropped here; fetchUserProfile reads the
                // token again from AccessToken.getCurrentAccessToken().
                fetchUserProfile(cb);
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                cb.onFailed(errcode, errmsg);
            }

            @Override
            public void onCancel() {
                cb.onCancel();
            }
        });
    }

    /**
     * 登录的处理步骤：
     * 1：如果有的对应的权限，并且token有效，则不需要再次登录
     * 2：否则都重新进行登录
     *
     * @param activity    上下文
     * @param permissions 请求的权限类型
     * @param cb
     */
    private void ensureLoggedIn(final Activity activity, List<String> permissions,
                                final ResultCallback<Bundle> cb) {
        // The cached token decides the path. Example: login with profile asks for public_profile
        // and user_friends; if a valid token already grants user_friends, no dialog opens and
        // cb.onSuccess runs synchronously with the cached token and user id.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            //无 accessToken 或已过期
            //清除历史登录的token,通常有登录需要会退出
            logout();
            // Logging out first clears the stale token so the new login starts without a session;
            // with a null token logout does nothing.
            requestAccessToken(activity, permissions, cb);
        } else {
            // 获取缺失的权限
            List<String> extraPermissions = getMissingPermissions(permissions);
            // Only the missing permissions are passed to the login request, not the whole list the
            // caller asked for.
            if (extraPermissions != null && extraPermissions.size() > 0) {
                // 部分权限缺失，重新请求Facebook授权
                requestAccessToken(activity, extraPermissions, cb);
            } else {
                // 已有所有权限,直接拿取Accesstoken
                String accessTokenString = accessToken.getToken();
                Bundle result = new Bundle();
                result.putString(KEY_ACCESS_TOKEN, accessTokenString);
                result.putString(KEY_USER_ID, accessToken.getUserId());
                cb.onSuccess(result);
            }
        }
    }

    /**
     * 从已有的token中过滤掉已有的permissions
     *
     * @param permissions 原始需要的权限
     * @return
     */
    private List<String> getMissingPermissions(List<String> permissions) {
        // This removes public_profile from the caller's own list, so after the call the list
        // passed in, for example the one built in login, no longer contains it.
        removeBasicPermission(permissions);
        List<String> missingPermissions = new ArrayList<String>();
        Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
        // If the token reports no granted permissions at all, the loop is skipped and an empty
        // list comes back, which ensureLoggedIn treats as nothing missing. Example: requested
        // [user_friends] with granted {public_profile} gives [user_friends]; granted
        // {public_profile, user_friends} gives [].
        if (permissions != null && grantedPermissions != null && grantedPermissions.size() != 0) {
            for (String permission : permissions) {
                boolean hasPermissionGranted = grantedPermissions.contains(permission);
                if (!hasPermissionGranted) {
                    // 缺少的权限
                    missingPermissions.add(permission);
                }
            }
        }
        return missingPermissions;
    }

    /**
     * 向Facebook请求Token
     *
     * @param activity    上下文
     * @param permissions 权限类型
     * @param cb
     */
    private void requestAccessToken(final Activity activity, List<String> permissions, final ResultCallback<Bundle>
            cb) {
        // Results reach this callback only through the shared CallbackManager, so the host must
        // forward its activity results to onActivityResult.
        LoginManager.getInstance()
           .registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
               @Override
               public void onSuccess(LoginResult loginResult) {
                   LogHelper.i(TAG, "requestAccessToken onSuccess");
                   // Success reports the fresh token and its user id under the same keys as the
                   // cached-token path in ensureLoggedIn, so callers see one bundle shape either
                   // way.
                   String accessTokenString = loginResult.getAccessToken()
                                                         .getToken();
                   Bundle result = new Bundle();
                   result.putString(KEY_ACCESS_TOKEN, accessTokenString);
                   result.putString(KEY_USER_ID, loginResult.getAccessToken()
                                                            .getUserId());
                   cb.onSuccess(result);
               }

               @Override
               public void onCancel() {
                   LogHelper.i(TAG, "requestAccessToken onCancel");
                   cb.onCancel();
               }

               @Override
               public void onError(FacebookException facebookException) {
                   LogHelper.e(TAG, "requestAccessToken onError message:" + facebookException.getMessage());
                   // Only FacebookAuthorizationException failures, and only while getCurrentAccessToken() returns non-null, lead to logout().
                   // Other errors leave the current state as it is.
                   if ((facebookException instanceof FacebookAuthorizationException)
                       && AccessToken.getCurrentAccessToken() != null) {
                       // 退出Facebook
                       logout();
                   }
                   LogHelper.e(TAG, "requestAccessToken FacebookException:" + facebookException);
                   // Failures reach cb as code 0 with the exception's toString text, which
                   // includes the exception class name as well as the message.
                   if (facebookException != null) {
                       cb.onFailed(0, facebookException.toString());
                   }
               }
           });
        // The login is launched only after the callback is registered, so the result finds a
        // listener when onActivityResult delivers it.
        LoginManager.getInstance()
           .logInWithReadPermissions(activity, permissions);
    }

    /**
     * 设置登录方式
     *
     * @param loginBehavior
     */
    public void setLoginBehavior(int loginBehavior) {
        // Only the value 2 selects WebView-only login; any other number, for example 0 or 1,
        // selects native login with web fallback.
        if (2 == loginBehavior) {
            LoginManager.getInstance()
               .setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        } else {
            // 优先选择自带的facebook客户端进行登录，如果没有则自动切换到web登录
            LoginManager.getInstance()
               .setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }
    }

    /**
     * 获取该应用内好友
     */
    public void getInGameFriendsInfo(final ResultCallback<Bundle[]> cb) {
        LogHelper.i(TAG, "facebookGetInGameFriendsInfo");
        String request = "me/friends";
        // Both friend lookups share fetchFriends and differ only in the Graph path and in the
        // FriendListType, which decides the key each friend id is stored under.
        fetchFriends(request, FriendListType.INGAME, cb);
    }

    /**
     * 获取该应用内可邀请好友,但还未登录游戏
     */
    public void getInvitableFriendsInfo(final ResultCallback<Bundle[]> cb) {
        LogHelper.i(TAG, "facebookGetInvitableFriendsInfo");
        String request = "me/invitable_friends";
        fetchFriends(request, FriendListType.INVITED, cb);
    }

    /**
     * 邀请该应用内可邀请好友,但还未登录游戏
     *
     * @param activity  上下文
     * @param title     邀请标题
     * @param msg       邀请消息
     * @param friendIds 好友id
     * @param cb
     */
    public void sendInvite(final Activity activity, String title, String msg, final String[] friendIds,
                           final ResultCallback<Bundle> cb) {
        // Arguments go to showRequestDialog as msg then title, matching its parameter order, which
        // is the reverse of this method's. The data is empty, and with INVITED it is not set on
        // the request anyway.
        showRequestDialog(activity, msg, title, "", friendIds, FriendListType.INVITED, cb);
    }

    /**
     * 给应用内好友赠送游戏内礼品
     *
     * @param activity  上下文
     * @param title     邀请标题
     * @param msg       邀请消息
     * @param data      送赠数据
     * @param friendIds 好友id
     * @param cb
     */
    public void sendGameRequest(final Activity activity, String title, String msg, String data, final String[]
            friendIds, final ResultCallback<Bundle> cb) {
        // INGAME makes showRequestDialog mark the request as a SEND action and attach data to it.
        showRequestDialog(activity, msg, title, data, friendIds, FriendListType.INGAME, cb);
    }

    /**
     * 分享照片【请用户手动安装Facebook App】
     *
     * @param activity 上下文
     * @param imgPath  图片路径
     * @param cb
     */
    public void sharePhoto(Activity activity, String imgPath, final ResultCallback<Bundle> cb) {
        // The callback is registered before show so that the outcome, delivered later through
        // onActivityResult, reaches cb; success returns the post id under KEY_POST_ID.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookSharePhoto onSuccess");
                Bundle bundle = new Bundle();
                bundle.putString(KEY_POST_ID, result.getPostId());    // 分享成功回调返回参数
                cb.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookSharePhoto onCancel");
                cb.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookSharePhoto onError error:" + error.getMessage());
                if (error != null) {
                    cb.onFailed(0, error.getMessage());
                }
            }
        });

        // When canShow fails, cb gets code -2 at once and the callback registered above does not
        // fire. imgPath is read as a local file path and turned into a file Uri.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Uri uri = Uri.fromFile(new File(imgPath));
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri)
                                                  .build();
            SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo)
                                                                        .build();
            shareDialog.show(photoContent);
        } else {
            //分享card 不能用的话，有可能是没安装Facebook App
            cb.onFailed(-2, "please install Facebook app!");
        }
    }

    /**
     * 分享内容
     *
     * @param activity   上下文
     * @param linkUrl    链接地址
     * @param title      标题
     * @param desc       描述
     * @param shareImgUr 图片url
     * @param cb
     */
    public void shareLink(final Activity activity, String linkUrl, String title, String desc, String shareImgUr,
                          final ResultCallback<String> cb) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookShare onSuccess");
                // Unlike sharePhoto, the post id is returned as a bare String rather than inside a
                // Bundle.
                cb.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookShare onCancel");
                cb.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookShare onError error:" + error);
                if (error != null) {
                    cb.onFailed(0, error.toString());
                }
            }
        });
        // Both linkUrl and shareImgUr are parsed as Uris for the link card, while title and
        // description are passed through as given.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkUrl))
                                                                     .setContentTitle(title)
                                                                     .setContentDescription(desc)
                                                                     .setImageUrl(Uri.parse(shareImgUr))
                                                                     .build();
            shareDialog.show(content);
        } else {
            cb.onFailed(-2, "please install Facebook app!");
        }
    }

    /**
     * 分享消息到 Facebook Messenger【请用户手动安装 Facebook Messenger】
     *
     * @param activity   上下文
     * @param contentStr 分享内容
     * @param cb
     */
    public void shareViaMessenger(final Activity activity, String contentStr, final ResultCallback<String> cb) {

        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "messengerShare onSuccess");
                cb.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "messengerShare onCancel");
                cb.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "messengerShare onError error:" + error);
                if (error != null) {
                    cb.onFailed(0, error.toString());
                }
            }
        });
        // contentStr is used as the link URL of the message, not as message text; the content is
        // built before the canShow check, so it is created even when the dialog cannot show.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(contentStr))
                                                                    .build();
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(content);
        } else {
            LogHelper.e(TAG, "MessageDialog can not show content! or not install Messager");
            // Uses code -2, the same code the share dialogs report when they cannot show.
            cb.onFailed(-2, "please install Facebook app!");
        }
    }

    /**
     * Facebook退出
     */
    public void logout() {
        // Without a current token there is no session to end, so the LoginManager call is skipped.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance()
               .logOut();
        }
    }

    /**
     * Facebook 回调处理（和app 生命周期的回调保持一致）
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult; without it, login, share and
        // game request results never reach their ResultCallback.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取当前登录用户的资料
     */
    private void fetchUserProfile(final ResultCallback<Bundle> cb) {
        Bundle params = new Bundle();
        // Only name and a large picture are requested; the parsing below also reads id from the
        // same response.
        params.putString("fields", "name,picture.type(large)");
        GraphRequest graphrequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        boolean isSuccess = false;
                        String msg = "error";
                        Bundle result = new Bundle();
                        try {
                            // Only HTTP 200 counts as success. Any other code reports getError()'s text
                            // when present and "error" otherwise.
                            int responseCode = response.getConnection()
                                                            .getResponseCode();
                            if (200 == responseCode) {
                                isSuccess = true;
                                // getString throws when id, name or picture is missing, and the
                                // catch turns that into onFailed with the exception text.
                                String fbid = response.getJSONObject()
                                                          .getString("id");
                                String name = response.getJSONObject()
                                                          .getString("name");
                                // The picture value is a nested object; getString returns its JSON
                                // text, which is parsed again so that data.url can be read.
                                String pictureJson = response.getJSONObject()
                                                                 .getString("picture");
                                JSONObject pictureObject = new JSONObject(pictureJson);
                                String pictureUrl = pictureObject.optJSONObject("data")
                                                      .optString("url");
                                result.putString(KEY_FBID, fbid);
                                result.putString(KEY_NAME, name);
                                result.putString(KEY_PICTURE, pictureUrl);
                                // KEY_BUSINESS_TOKEN holds the literal text businessToken, not a
                                // value fetched from Facebook.
                                result.putString(KEY_BUSINESS_TOKEN, "businessToken");
                                // 以下信息都是有效的，有需求请自取
                                result.putString(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
                                result.putString(KEY_USER_ID, AccessToken.getCurrentAccessToken().getUserId());
                                result.putString(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions()
                                                                             .toString());
                                // Permissions and expiry are stored as their toString text, so
                                // callers receive a string such as [public_profile, user_friends]
                                // and a Date string rather than structured values.
                                result.putString(KEY_EXPIRATION, AccessToken.getCurrentAccessToken().getExpires()
                                                                             .toString());
                            } else if (null != response.getError()) {
                            	msg = response.getError().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = e.toString();
                            isSuccess = false;
                        } finally {
                            // The finally block sends one outcome for this response: success only
                            // if the 200 branch finished, otherwise msg, which is still error, the
                            // Graph error text, or the exception text.
                            if (isSuccess) {
                                cb.onSuccess(result);
                            } else {
                                cb.onFailed(0, msg);
                            }
                        }
                    }
                });
        // executeAsync returns at once; cb runs later from the request's completion callback, not
        // through onActivityResult.
        graphrequest.executeAsync();
    }

    /**
     * 去除基本的权限，这些会默认获取并不需要每次再次请求
     *
     * @param permissions
     */
    private void removeBasicPermission(List<String> permissions) {
        // Null or empty lists are left untouched; otherwise List.remove(Object) drops only the
        // first public_profile entry.
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        permissions.remove("public_profile");   // 只返回对用户公共信息的访问权限
    }

    private CallbackManager getCallbackManager() {
        // Lazy creation covers hosts that never called init, so registering a dialog callback does
        // not fail on a null manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * 中间方法，用于封装获取好友的操作
     */
    private void fetchFriends(String request, final FriendListType type, final ResultCallback<Bundle[]> cb) {
        LogHelper.i(TAG, "getFriendsInfo type:" + type.toString());
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.type(large)");
        // The limit asks for at most 200 friends in one response; the callback parses only that
        // response and does not follow paging, so friends beyond the first page are not returned.
        params.putInt("limit", 200);
        GraphRequest graphrequest = new GraphRequest(AccessToken.getCurrentAccessToken(), request, params, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject graphObject = response.getJSONObject();
                        // Any response with a JSON body is passed to parseFriends and reported as
                        // success; only a missing body reports onFailed, with the Graph error text
                        // or error.
                        if (graphObject != null) {
                            LogHelper.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject
                                    .toString());
                            cb.onSuccess(parseFriends(graphObject, type));
                        } else {
                            String msg = "error";
                            if (null != response.getError()) {
                            	msg = response.getError().toString();
                            }
                            LogHelper.e(TAG, "doGraphRequestForGetFriends onCompleted error:" + msg);
                            cb.onFailed(0, msg);
                        }
                    }
                });
        graphrequest.executeAsync();
    }

    /**
     * 解析好友数据
     */
    private Bundle[] parseFriends(JSONObject graphObject, FriendListType type) {
        // Returns null when graphObject is null or when data is missing, since the JSONException
        // then comes before the array exists; a failure partway through leaves later slots null.
        // Example: three entries where the second is not an object gives [bundle, null, null].
        Bundle[] result = null;
        if (graphObject != null) {
            try {
                JSONArray jsonArray = graphObject.getJSONArray("data");
                result = new Bundle[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    Bundle friendBundle = new Bundle();
                    if (FriendListType.INVITED == type) {
                        friendBundle.putString(FacebookWrapper.KEY_INVITE_TOKEN, jo.optString("id"));
                    } else {
                        friendBundle.putString(FacebookWrapper.KEY_FBID, jo.optString("id"));
                    }
                    friendBundle.putString(FacebookWrapper.KEY_NAME, jo.optString("name"));
                    // The picture URL comes from picture.data.url; optString gives an empty string
                    // when url is absent inside data.
                    friendBundle.putString(FacebookWrapper.KEY_PICTURE, jo.optJSONObject("picture")
                                                                          .optJSONObject("data")
                                                                          .optString("url"));
                    result[i] = friendBundle;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通用弹框，用户执行邀请好友，送礼等功能
     */
    private void showRequestDialog(final Activity activity, String msg, String title, String data, final String[]
            friendIds, final FriendListType type, final ResultCallback<Bundle> cb) {
        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
            // The Bundle is a field of the anonymous callback, created once per showRequestDialog
            // call, so each dialog fills its own result.
            Bundle result = new Bundle();

            @Override
            public void onSuccess(GameRequestDialog.Result gameResult) {
                LogHelper.i(TAG, "showRequestDialog onSuccess type=" + type.toString());
                result.putString(KEY_REQUEST, gameResult.getRequestId());
                // Recipients are cast to ArrayList to fit putStringArrayList; the recipient ids
                // come back under KEY_FRIENDS_ID and the request id under KEY_REQUEST.
                result.putStringArrayList(KEY_FRIENDS_ID, (ArrayList<String>) gameResult.getRequestRecipients());
                cb.onSuccess(result);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "showRequestDialog onCancel type=" + type.toString());
                cb.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "showRequestDialog onError type=" + type.toString() + " error:" + error.getMessage());
                if (error != null) {
                    cb.onFailed(0, error.toString());
                }
            }
        });

        GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
        StringBuilder sb = new StringBuilder();
        // Joins ids with commas and drops the trailing one. Example: ["11", "22"] builds "11,22,"
        // and substring gives "11,22". With null or no ids setTo is not called and no recipients
        // are set.
        if (friendIds != null && friendIds.length > 0) {
            for (String friendId : friendIds) {
                sb.append(friendId)
                  .append(",");
            }
            contentBuilder.setTo(sb.substring(0, sb.length() - 1));
        }
        contentBuilder.setMessage(msg);
        contentBuilder.setTitle(title);
        // Only INGAME sets an action type and data; INVITED requests carry just message, title and
        // recipients.
        if (FriendListType.INGAME == type) {
            // 代表送礼
            contentBuilder.setActionType(GameRequestContent.ActionType.SEND);
            // 在发送gift请求时，设置“data”字段
            contentBuilder.setData(data);
        }
        // The result or cancel arrives later, through onActivityResult, in the callback registered
        // above.
        gameRequestDialog.show(contentBuilder.build());
    }

    /**
     * 回调结果，添加cancel方法，当用户点击cancel时回调
     *
     */
    public interface ResultCallback<T> {
        /**
         * Each flow here answers through these methods; onFailed uses code 0 for SDK and Graph
         * errors and -2 when a share or message dialog cannot be shown.
         */
        public void onSuccess(T data);

        public void onFailed(int errcode, String errmsg);

        public void onCancel();
    }

    private static class CodeConstants {
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
    }
}
