/*
 * Adapts InterfaceUser to the River37JapanWrapper singleton, which owns the SDK state, login flag
 * and bound-account status. As in the debug plugin, construction starts SDK init on the main
 * thread and maps its outcome to action code 0 or 1. Unlike it, actionResult calls UserWrapper
 * synchronously on the current thread and passes this plugin as the adapter. The sq* methods are
 * custom functions: sqGiftState answers via onCustomFunctionResult, while the two user-center
 * methods only open SDK views and log their show and dismiss events.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanrato.riversdk.core.callback.ShowViewCallback;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserRiver37Japan implements InterfaceUser {
    private final static String LOG_TAG = "UserRiver37Japan";
    private Context mContext = null;
    /**
     * Set in the constructor before init so that both initSDK and actionResult can pass this
     * plugin to other code.
     */
    private InterfaceUser mAdapter = null;

    public UserRiver37Japan(Context context) {
        mContext = context;
        mAdapter = this;
        Hashtable<String, String> curCPInfo = Wrapper.getDeveloperInfo();
        configDeveloperInfo(curCPInfo);
    }

    /**
     * initSDK returning false reports code 1 at once, and the SDK callback later reports 0 or 1
     * itself.
     */
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILoginCallback callbackListener = new ILoginCallback() {
                    @Override
                    public void onFailed(int errorCode, String msg) {
                        actionResult(1, msg);
                    }

                    @Override
                    public void onSuccessed(int statusCode, String resJsonString) {
                        actionResult(0, resJsonString);
                    }
                };
                if(!River37JapanWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter, callbackListener)){
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    /**
     * Always logs through android.util.Log, with no debug-mode check here.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Runs on whichever thread calls it, so SDK callbacks reach UserWrapper on the SDK's own
     * thread.
     */
    public void actionResult(int code, String msg) {
        LogD("actionResult( " + code + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, code, msg);
    }

    /**
     * Unlike the other getters, this one and the two user ID prefix getters skip logging.
     */
    public String getLoginUserType() {
        return River37JapanWrapper.getInstance().getLoginUserType();
    }

    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return River37JapanWrapper.getInstance().getPluginId();
    }

    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return River37JapanWrapper.getInstance().getPluginVersion();
    }

    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return River37JapanWrapper.getInstance().getSDKVersion();
    }

    public String getUserID() {
        LogD("getUserID() invoked!");
        return River37JapanWrapper.getInstance().getUserID();
    }

    public String getUserIDPrefix() {
        return River37JapanWrapper.getInstance().getUserIDPrefix();
    }

    public String getUserIDWithPrefix() {
        return River37JapanWrapper.getInstance().getUserIDWithPrefix();
    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
            }
        });
    }

    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return River37JapanWrapper.getInstance().isLogined();
    }

    /**
     * Matches by name among public methods. For example, "sqGiftState" returns true, while "LogD"
     * (protected) returns false.
     */
    public boolean isSupportFunction(String funName) {
        LogD("isSupportFunction(" + funName + ") invoked!");

        Method[] methods = UserRiver37Japan.class.getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(funName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes the SDK's status code and message through unchanged.
     */
    public void login() {
        LogD("login() invoked!");
        River37JapanWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                actionResult(errorCode, errorMsg);
            }

            @Override
            public void onSuccessed(int status_code, String custom_params) {
                actionResult(status_code, custom_params);
            }

        });

    }

    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        
    }

    /**
     * The result key is the plugin ID with "sqGiftState" appended. For a plugin ID P, a bound
     * account sends key "PsqGiftState" with value "1", and an unbound one sends the same key with
     * "0".
     */
    public void sqGiftState() {
        LogD("异步回调自定义方法");

        if (River37JapanWrapper.getInstance().isBindAccount()) {
            LogD("");
            UserWrapper.onCustomFunctionResult(null, getPluginId() + "sqGiftState", "1");
        } else {
            Log.d(LOG_TAG, "sqGiftState: 未绑定");
            UserWrapper.onCustomFunctionResult(null, getPluginId() + "sqGiftState", "0");
        }
    }

    /**
     * mContext must be an Activity, or the cast throws ClassCastException. Neither view method
     * reports a result, and both only log the view's show and dismiss events.
     */
    public void sqOpenUserCenterToBind(JSONObject params) {
        River37JapanWrapper.getInstance().riverSDKApi.sqSDKPresentUserBindCenter((Activity) mContext, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(LOG_TAG, "BindCenter: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(LOG_TAG, "BindCenter: onViewDismiss");
            }
        });
    }

    /**
     * Opens the SDK user center on the same Activity cast, and its string argument is not read.
     */
    public void sqSDKPresentUserCenterView(String s) {
        River37JapanWrapper.getInstance().riverSDKApi.sqSDKPresentUserCenterView((Activity) mContext, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.e(LOG_TAG, "userCenter: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.e(LOG_TAG, "userCenter: onViewDismiss");
            }
        });
    }

}
