package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import payment.stats.LogFactory;
import payment.stats.AnalyticsValidator;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserDebug implements InterfaceUser {
    private final static String LOG_TAG = "UserDebug";
    private Context mContext = null;
    /**
     * Holds this instance so that the init Runnable can hand the plugin itself to
     * DebugWrapper.initSDK.
     */
    private InterfaceUser mAdapter = null;

    public UserDebug(Context context) {
        mContext = context;
        // mAdapter must be assigned before configDeveloperInfo, because the posted Runnable reads
        // it when it runs.
        mAdapter = this;
        Hashtable<String, String> curCPInfo = Wrapper.getDeveloperInfo();
        configDeveloperInfo(curCPInfo);
    }

    /**
     * Init success reports code 0 with the SDK's JSON string, and an SDK failure reports code 1
     * with its message. If initSDK itself returns false, code 1 is reported with "initSDK false"
     * and no callback is expected.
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
                if(!DebugWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter, callbackListener)){
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    /**
     * Logs only when Wrapper reports debug mode, so in release mode every LogD call is a no-op
     * apart from building its argument string. A logger exception is caught and routed to LogE
     * rather than propagating into the caller.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                LogFactory.getLogger(LOG_TAG).debug(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * Picks the logger overload by whether an exception is present, so a null e still logs the
     * message alone.
     */
    protected void LogE(String msg, Exception e) {

        if (e == null) {
            LogFactory.getLogger(LOG_TAG).error(msg);
        } else {
            LogFactory.getLogger(LOG_TAG).error(msg, e);
        }
    }

    /**
     * Only a logged-in user is switched. The logged-in flag is cleared first, then code 15 with
     * "ACCOUNTSWITCH_SUCCESS" is reported, so a listener checking isLogined sees false. When no
     * one is logged in, nothing is reported and only showToast is called.
     */
    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        AnalyticsValidator.showToast("");

        if (isLogined()) {
            DebugWrapper.getInstance().setLogined(false);
            PluginWrapper.runOnMainThread(new Runnable() {
                public void run() {
                    actionResult(15, "ACCOUNTSWITCH_SUCCESS");
                }
            });
        } else {
            AnalyticsValidator.showToast("");
        }
    }

    /**
     * Delivery is always deferred through postOnMainThread, and the adapter argument is null
     * rather than mAdapter. Callers therefore never receive the result inline.
     */
    public void actionResult(int code, String msg) {
        LogD("actionResult( " + code + ", " + msg + ") invoked!");
        // Final copies let the anonymous Runnable capture the arguments.
        final int cloneCode = code;
        final String cloneMsg = msg;
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(null, cloneCode, cloneMsg);
            }
        });
    }

    /**
     * Reports code 36 with an empty message only when logged in. Otherwise no result is sent.
     */
    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        if (isLogined()) {
            actionResult(36, "");
        } else {
            AnalyticsValidator.showToast("");
        }

    }

    /**
     * Reports code 22 immediately on the calling thread, bypassing actionResult and its
     * main-thread posting. The argument is not read.
     */
    public void bindAccount(String s){
        UserWrapper.onActionResult(null, 22, "");
    }

    /**
     * Always answers "1", whatever the wrapper state.
     */
    public String checkBindPhone(){
        return "1";
    };

    /**
     * Reports code 1003 with "1" synchronously, ignoring its argument.
     */
    public void checkServerState(String s) {
        LogD("checkServerState is invoke！");
        UserWrapper.onActionResult(null, 1003, "1");
    }

    public String customAction(){
        LogD("callStringFuction---->customAction invoked!");
        return "";
    }

    public void customFunctionResult(String key, String msg) {
        LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");
        final String finalkey = key;
        final String finalmsg = msg;

        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onCustomFunctionResult(null, finalkey, finalmsg);
            }
        });
    }

    /**
     * The dialog is built inside the main-thread Runnable because Android dialogs must be created
     * on the UI thread. Only the positive button produces a result, code 12.
     */
    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle("");
                b.setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        actionResult(12, "");
                    }
                });
                // Cancelling only logs, so the caller gets no action result for a dismissed exit.
                b.setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        LogD("exit cancel");
                    }
                });
                b.show();
            }
        });
    }

    public String funcationRetStringTest(){
        return "User";
    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, "funcationTest---User", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These getters log and return the DebugWrapper singleton's values unchanged, so they reflect
     * whatever initSDK and login stored there.
     */
    public String getLoginUserType() {
        LogD("getLoginUserType() invoked!");
        return DebugWrapper.getInstance().getLoginUserType();
    }

    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDPrefix();
    }

    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();
    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        AnalyticsValidator.showToast("");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
            }
        });
    }

    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    /**
     * Matches by name only, against getMethods, which lists public methods including inherited
     * ones. For example, "testCustomFunction" is true for either overload and "toString" is true
     * via Object, but "LogD" is false because it is protected.
     */
    public boolean isSupportFunction(String funName) {
        LogD("isSupportFunction(" + funName + ") invoked!");

        Method[] methods = UserDebug.class.getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(funName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The login result code and message come straight from DebugWrapper's callback, unlike init,
     * which maps outcomes to 0 or 1.
     */
    public void login() {
        LogD("login() invoked!");
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {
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

    /**
     * Clears the flag before posting code 7, so any isLogined query made by the listener already
     * returns false.
     */
    public void logout() {
        LogD("logout() invoked!");
        DebugWrapper.getInstance().setLogined(false);
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                actionResult(7, "");
            }
        });
    }

    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    /**
     * The game user info is only acknowledged in the log and is not stored.
     */
    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        LogD("setGameUserInfo() invoked");
    }

    public void showToolBar(int place) {
        LogD("showToolBar(" + place + ") invoked!");
        AnalyticsValidator.showToast("");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
            }
        });
    }

    //测试反射调用
    public void testCallFunction() {
        LogD("testCallFunction invoked!");
    }

    /**
     * opt returns null for a missing "data" key, so the log then shows "null" instead of throwing.
     */
    public void testCallFunctionWithStringObject(JSONObject params) {
        LogD("testCallFunctionWithStringParams invoked! object params.data " + params.opt("data"));
    }

    public void testCallFunctionWithStringParams(String params) {
        LogD("testCallFunctionWithStringParams invoked! string params " + params);
    }

    /**
     * The overloads of testCustomFunction and testCustomFunction1 cover the four shapes (with and
     * without parameter, with and without return) that a by-name custom call may take.
     */
    public void testCustomFunction() {
        LogD("调用无参无返回自定义接口成功");
    }

    public void testCustomFunction( String params) {
        LogD("调用有参无返回自定义接口成功"+params);
    }

    public String testCustomFunction1() {
        LogD("调用无参有返回自定义接口成功");
        return "111111";
    }

    /**
     * Echoes its argument back, so a caller can check the round trip of a parameter through the
     * custom-call path.
     */
    public String testCustomFunction1( String params) {
        LogD("调用有参有返回自定义接口成功");
        return params;
    }

}
