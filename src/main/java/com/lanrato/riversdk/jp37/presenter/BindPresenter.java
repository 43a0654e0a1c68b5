/*
 * Turns the bind page's JSON requests into account operations and answers each one through a
 * JSCallback with a JSON reply. Each public entry parses its params, reads the "callback" name and
 * any other fields, and hands them to a private step that calls PlatformAccountApi or
 * JpLoginManager. Every reply, success or failure, is built by buildJsParams, which takes a
 * snapshot of the bind state held in BindStatusCache. After a successful bind, unbind or switch,
 * the page is answered first and then the follow-up runs: notifying a registered bind-info
 * callback, switching to an anonymous account, or handling the switch result.
 */
package com.lanrato.riversdk.jp37.presenter;

import android.app.Activity;

import com.facebook.AccessToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.presenter.BaseJSPresenter;
import com.lanrato.riversdk.jp37.login.JpLoginManager;
import com.lanrato.riversdk.jp37.login.PlatformAccountApi;
import com.lanrato.riversdk.jp37.model.BindInfo;
import com.lanrato.riversdk.jp37.model.BindStatusCache;
import com.lanrato.riversdk.jp37.model.JSParams;
import com.lanrato.riversdk.jp37.model.PlatBindInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BindPresenter extends BaseJSPresenter {

    public static final String TAG="JPJSPresenter";
    /**
     * Field names read from the page's JSON params; optString gives "" for any that are missing.
     */
    public  static final String KEY_TYPE="type";
    public  static final String KEY_CODE="code";
    public  static final String KEY_EXTEND="extend";
    public  static final String KEY_PW="pw";
    public  static final String KEY_CALLBACK="callback";



    /**
     * Malformed JSON throws inside the try and is only logged, so the callback never runs and the
     * page gets no reply. The other parsing entry methods behave the same way.
     */
    public void bindAccount(final Activity activity, String params,JSCallback callback){
        LogHelper.i(TAG,"bindAccount params = "+ params);
        try {
            JSONObject jsonObject=new JSONObject(params);
            String type=jsonObject.optString(KEY_TYPE);
            String callbackName=jsonObject.optString(KEY_CALLBACK);
            bindPlatform(activity, type, callbackName, callback);
        } catch (Exception e) {
            LogHelper.e(TAG,"bindAccount Exception = "+e);
        }

    }

    public void debindAccount(final Activity activity, String params,JSCallback callback){
        LogHelper.i(TAG,"debindAccount params = "+ params);
        try {
            JSONObject jsonObject=new JSONObject(params);
            String type=jsonObject.optString(KEY_TYPE);
            String callbackName=jsonObject.optString(KEY_CALLBACK);
            unbindPlatform(activity, type,callbackName, callback);
        } catch (Exception e) {
            LogHelper.e(TAG,"debindAccount Exception = "+e);
        }


    }

    /**
     * "extend" carries the migrate code and "pw" carries its password.
     */
    public void switchAccount(final Activity activity, String params,JSCallback callback){
        // params carry the migrate code and its password, so they are not logged
        LogHelper.i(TAG,"switchAccount");
        try {
            JSONObject jsonObject=new JSONObject(params);
            String type=jsonObject.optString(KEY_TYPE);
            String migrateCode=jsonObject.optString(KEY_EXTEND);
            String migrateCodePwd=jsonObject.optString(KEY_PW);
            String callbackName=jsonObject.optString(KEY_CALLBACK);
            switchMigratedAccount(activity, type, migrateCode, migrateCodePwd,callbackName, callback);
        } catch (Exception e) {
            LogHelper.e(TAG,"reward Exception = "+e);
        }

    }



    /**
     * Replies at once with result 1 and the localized init message, with no account call. If the
     * string resource lookup throws, only the log records it.
     */
    public void bindInit(final Activity activity, String params,JSCallback callback){
        LogHelper.i(TAG,"bindInit params = "+ params);
        try {
            JSONObject jsonObject=new JSONObject(params);
            String callbackName=jsonObject.optString(KEY_CALLBACK);
            String msg=activity.getString(ResourceUtils.getStringId(activity,"k1_sdk_init_success"));
            String jsParams=buildJsParams(1,msg);
            LogHelper.d(TAG,"bindInit callback js params = "+jsParams);
            callback.onFinished(callbackName, jsParams);

        } catch (Exception e) {
            LogHelper.e(TAG,"bindInit Exception = "+e);
        }
    }




    private void unbindPlatform(final Activity activity, String type,final String callbackName,final JSCallback callback) {

        UserType userType=parseUserType(type);
        // On success the reply result is always 1, whatever code the API passed. Failure and error
        // both forward the API's code and message unchanged.
        PlatformAccountApi.getInstance().unbind(activity, userType, new RequestCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int code, Map<String, String> paramsMap) {
                // "msg" from the result map becomes the reply message; if the map has no such
                // entry, get returns null and msg is null.
                String msg=paramsMap.get("msg");
                String jsParams=buildJsParams(1,msg);
                // The page is answered before handleAccountState runs, so the bind entries in the
                // reply are those in BindStatusCache at this moment.
                callback.onFinished(callbackName, jsParams);
                handleAccountState(activity, parseUserType(type), paramsMap);
            }

            @Override
            public void onFailure(int code, String msg) {
                String jsParams=buildJsParams(code,msg);
                callback.onFinished(callbackName, jsParams);

            }

            @Override
            public void onError(int code, String msg) {
                String jsParams=buildJsParams(code,msg);
                callback.onFinished(callbackName, jsParams);

            }
        });
    }

    /**
     * Entries always come in the order GOOGLEPLAY, FACEBOOK, TWITTER, GAMECENTER, and each status
     * and nick name is read through a BindStatusCache getter, which may load it from storage.
     * Example: buildJsParams(1, "ok") yields result "1", msg "ok" and four bind entries, the last
     * with an empty status and name.
     */
    private String buildJsParams(int code,String msg){
        List<PlatBindInfo> list=new ArrayList<>();
        list.add(new PlatBindInfo(BindInfo.GOOGLEPLAY,BindStatusCache.getInstance().gpBindStatus(),BindStatusCache.getInstance().gpNickName()));
        list.add(new PlatBindInfo(BindInfo.FACEBOOK,BindStatusCache.getInstance().fbBindStatus(),BindStatusCache.getInstance().fbNickName()));
        list.add(new PlatBindInfo(BindInfo.TWITTER,BindStatusCache.getInstance().twBindStatus(),BindStatusCache.getInstance().twNickName()));
        list.add(new PlatBindInfo(BindInfo.GAMECENTER,"",""));
        BindInfo bindInfo=new BindInfo();
        bindInfo.setBind_info(list);
        JSParams jsParams=new JSParams();
        jsParams.setData(bindInfo);
        jsParams.setMsg(msg);
        jsParams.setResult(String.valueOf(code));
        return JsonHelper.getInstance().toJson(jsParams);
    }

    /**
     *  绑定第三方平台
     * @param activity
     * @param type
     */
    private void bindPlatform(final Activity activity, String type,final String callbackName,final JSCallback callback) {
        UserType userType=parseUserType(type);
        // Uses the same reply pattern as unbind, but a successful bind always goes on to
        // notifyBindInfo, with no logout check.
        PlatformAccountApi.getInstance().bind(activity, userType, new RequestCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int code, Map<String, String> paramsMap) {
                String msg=paramsMap.get("msg");
                String jsParams=buildJsParams(1,msg);
                LogHelper.e(TAG,"bindPlat jsParams = "+jsParams);
                callback.onFinished(callbackName, jsParams);
                notifyBindInfo(paramsMap);
            }

            @Override
            public void onFailure(int code, String msg) {

                String jsParams=buildJsParams(code,msg);
                callback.onFinished(callbackName, jsParams);

            }

            @Override
            public void onError(int code, String msg) {
                String jsParams=buildJsParams(code,msg);
                callback.onFinished(callbackName, jsParams);
            }
        });

    }


    private void switchMigratedAccount(final Activity activity, String type,String code,String pwd,final String callbackName,final JSCallback callback) {

        // parseUserType always returns one of its constants, so an unknown type arrives here as
        // NULL_TYPE, not null.
        UserType userType=parseUserType(type);
        int fbloginBehavior;
        // Behavior 2 is chosen only for the FACEBOOK type while the Facebook SDK holds a current
        // access token. Every other case, including FACEBOOK with no token, gets 1.
        if(UserType.FACEBOOK_TYPE == userType&&AccessToken.getCurrentAccessToken()!=null){
            fbloginBehavior= 2;
        }else{
            fbloginBehavior= 1;
        }

        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("USERTYPE", userType.toString());
        dataBundle.putIntData("FB_LOGINBEHAVIOR", fbloginBehavior);
        dataBundle.putStringData("MIGRATE_CODE", code);
        dataBundle.putStringData("MIGRATE_CODE_PWD", pwd);

        JpLoginManager.getInstance().switchAccount(activity, dataBundle, new RequestCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int code, Map<String, String> paramsMap) {
                String msg=paramsMap.get("msg");
                String jsParams=buildJsParams(1,msg);
                callback.onFinished(callbackName, jsParams);

                // The page has already been answered; handleSwitchResult then gets the localized
                // switch-success text as the event name and 1 as the status.
                String eventName = activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_switch_account_success"));
                JpLoginManager.getInstance().handleSwitchResult(activity, 1, eventName, paramsMap);
            }

            @Override
            public void onFailure(int code, String msg) {
                String jsParams=buildJsParams(code,msg);
                callback.onFinished(callbackName, jsParams);
            }

            @Override
            public void onError(int code, String msg) {
                String jsParams=buildJsParams(code,msg);
                callback.onFinished(callbackName, jsParams);
            }
        });
    }

    /**
     * No reply is sent to the page. A missing "code" copies an empty string, and the success toast
     * still shows.
     */
    public void copyFollowerCode(final Activity activity, String params){
        LogHelper.i(TAG,"copyFollowerCode params = "+params);
        try {
            JSONObject jsonObject=new JSONObject(params);
            String code=jsonObject.optString(KEY_CODE);
            ActivityUtils.copyToClipboard(activity, code);
            ToastUtil.toastByResName(activity, "k1_sdk_copy_success");
        } catch (Exception e) {
            LogHelper.e(TAG,"copyFollowerCode Exception = "+e);
        }
    }

    /**
     * Example: "tw" gives TWITTER_TYPE; any other code, including the ANYNOMOUS and GAMECENTER
     * codes, "" or null, gives NULL_TYPE. equals is called on the constants, so a null type does
     * not throw.
     */
    private UserType parseUserType(String type){
        UserType userType=UserType.NULL_TYPE;
        if(BindInfo.FACEBOOK.equals(type)){
            userType=UserType.FACEBOOK_TYPE;
        }else if(BindInfo.TWITTER.equals(type)){
            userType=UserType.TWITTER_TYPE;
        }else if(BindInfo.GOOGLEPLAY.equals(type)){
            userType=UserType.GOOGLE_TYPE;
        }
        else if(BindInfo.MIGRATE_CODE.equals(type)){
            userType=UserType.MIGRATE_CODE;
        }
        return userType;
    }

    private void handleAccountState(Activity activity, UserType useType,  Map<String, String> paramsMap ){
        String isLogout=paramsMap.get("ISLOGOUT");
        // Only the exact string "1" counts as a logout; a missing ISLOGOUT entry takes the notify
        // branch.
        if("1".equals(isLogout)){
            JpLoginManager.getInstance().switchToAnonymousAccount(activity, useType, isLogout);
        }else{
            notifyBindInfo(paramsMap);
        }
    }

    private void notifyBindInfo(Map<String, String> paramsMap){
        //如果存在回调则回调，否则不回调
        if( SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO)){
            ResultCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO);
            JpLoginManager.getInstance().dispatchResult(paramsMap, callback);
        }
    }
}
