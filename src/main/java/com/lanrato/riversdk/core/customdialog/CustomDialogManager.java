/*
 * Asks the server for a custom dialog configuration and shows what it describes. loadDialogConfig
 * posts the game, account and role details to sdkDialog/getInfo. A result code of 1 sends the
 * "data" string to showDialogFromConfig, which parses a CustomConfig. If the config has dialog
 * params, it shows a CustomDialog after the config's delay and reports the showing to
 * sdkDialog/showCallback. Otherwise, if it has webview params and a link opener is set, it opens
 * that page instead. The shared singleton holds the host's WebviewLauncher, which needs to be set
 * before the config arrives. Separately, a dialog rule integer is kept in preferences.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.common.utils.PreferenceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.customdialog.model.CustomConfig;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.WebviewParams;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;

import org.json.JSONObject;

public class CustomDialogManager {

    public static final String TAG = "CustomDialogManager";
    /**
     * When null, dialogs fall back to WebViewUtil for links and a webview-only config does
     * nothing.
     */
    private WebviewLauncher linkOpener;


    /**
     * Values compared with the stored dialog rule by isRuleTypeOne and isRuleTypeTwo.
     */
    public static final int RULE_TYPE_ONE = 1;
    public static final int RULE_TYPE_TWO = 2;


    /**
     * Tag set on each dialog shown from a server config.
     */
    public static final String PROMPT_TAG = "prompt_user_dialog";

    private static final String SP_STORAGE_NAME = "RIVERSDK_CUSTOM_DIALOG_SP_STORAGE";

    /**
     * The holder class is only loaded on the first getInstance call, which creates the shared
     * instance lazily and once.
     */
    private static class InstanceHolder {
        private static CustomDialogManager INSTANCE = new CustomDialogManager();
    }


    public CustomDialogManager() {

    }



    public static CustomDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setLinkOpener(WebviewLauncher linkOpener) {
        this.linkOpener = linkOpener;
    }

    public WebviewLauncher getLinkOpener(){
        return this.linkOpener;
    }

    public void loadDialogConfig(Activity activity) {
        requestDialogConfig(activity);
    }


    private void requestDialogConfig(final Activity activity) {
        // The HTTP layer gets the application context. The activity itself is kept for showing the
        // dialog later.
        final Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "getDialogConfig");

        // The request body carries the product id, the login account and the current role's id,
        // level, server and name from LaunchTracker.
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String loginAccount = LaunchTracker.getInstance().getLoginAccount();
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("loginAccount", loginAccount);

        String roleId = LaunchTracker.getInstance().getRoleId();
        String serverId = LaunchTracker.getInstance().getServerId();
        String roleLevel = LaunchTracker.getInstance().getRoleLevel();
        String roleName = LaunchTracker.getInstance().getRoleName();
        params.putString("roleId", roleId);
        params.putString("roleLevel", roleLevel);
        params.putString("serverId", serverId);
        params.putString("roleName", roleName);


        RequestEntity requestEntity = RequestEntity.obtain(params);
        String url = UrlConstants.BASE_URL + "sdkDialog/getInfo";


        ValueCallback2<JSONObject> callback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackError(String errorMessage) {
                LogHelper.e(TAG, "getDialogConfig error :" + errorMessage);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "getDialogConfig callbackSuccess result:" + (result==null ? "null" :result.toString()));
                if(result==null){
                    return;
                }
                // optInt gives 0 when "result" is missing or not a number, so that case is treated
                // as a failure and nothing is shown.
                int code = result.optInt("result");
                if(code != 1){
                    return;
                }
                String config = result.optString("data");
                showDialogFromConfig(activity, config);
            }


        };

        HttpRequestUtil.getInstance().postRequest(context, url, requestEntity, false, callback);
    }




    private void showDialogFromConfig( final Activity activity, String config) {

        try {
            // Only JsonSyntaxException is caught below. Any other exception from parsing or
            // showing reaches the caller.
            final CustomConfig result = JsonHelper.getInstance().fromJson(config, CustomConfig.class);
            if (result == null) {
                return;
            }

            final DialogParams dialogParams = result.getDialogParams();
            // Dialog params take precedence: when present, any webview params in the same config
            // are ignored.
            if (dialogParams != null) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialog(activity, dialogParams)
                                .setOpenLinkAction(linkOpener == null ? null : new CustomDialog.OpenLinkListener() {
                                    @Override
                                    public void openLink(Activity activity,String url, boolean openBrowser) {

                                        if(openBrowser){
                                            CustomDialogManager.this.linkOpener.openUrl(activity, url, true,true);
                                        }else{
                                            CustomDialogManager.this.linkOpener.openUrlWithOptions(activity, url, true,true,null);
                                        }


                                    }
                                })
                                .setTag(PROMPT_TAG)
                                .show();

                        // The show is reported right after show() returns, inside the same delayed
                        // task.
                        CustomDialogManager.reportShowDialog(activity);

                    }
                }, result.getShowDelay() );
                return;
            }

            WebviewParams webviewParams = result.getWebviewParams();
            if (webviewParams != null && this.linkOpener != null) {

                WebviewOptions options = new WebviewOptions();
                // Each webview flag is true only when the config value is exactly "1". Any other
                // value, or null, gives false.
                options.setTransparent("1".equals(webviewParams.getTransparent()));
                options.setBackToFinish("1".equals(webviewParams.getBackToFinish()));
                options.setHideToolbar("1".equals(webviewParams.getHideToolbar()));

                boolean needLogin = "1".equals(webviewParams.getNeedLogin());
                boolean appendParams = "1".equals(webviewParams.getAppendParams());

                Bundle bundle = new Bundle();
                // The options travel to the launcher in a Bundle under the key "WEBVIEW_OPTIONS".
                bundle.putParcelable("WEBVIEW_OPTIONS", options);
                linkOpener.openUrlWithOptions(activity, webviewParams.getUrl(), needLogin, appendParams, bundle);
            }


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }




    /**
     * Sends the same game, account and role payload as the config request, to
     * sdkDialog/showCallback.
     */
    public static void reportShowDialog(final Activity activity) {
        final Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "reportShowDialog");

        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String loginAccount = LaunchTracker.getInstance().getLoginAccount();
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("loginAccount", loginAccount);

        String roleId = LaunchTracker.getInstance().getRoleId();
        String serverId = LaunchTracker.getInstance().getServerId();
        String roleLevel = LaunchTracker.getInstance().getRoleLevel();
        String roleName = LaunchTracker.getInstance().getRoleName();
        params.putString("roleId", roleId);
        params.putString("roleLevel", roleLevel);
        params.putString("serverId", serverId);
        params.putString("roleName", roleName);


        RequestEntity requestEntity = RequestEntity.obtain(params);
        String url = UrlConstants.BASE_URL + "sdkDialog/showCallback";


        ValueCallback2<JSONObject> callback = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackError(String errorMessage) {
                LogHelper.e(TAG, "reportShowDialog error :" + errorMessage);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "reportShowDialog callbackSuccess result:" + (result==null ? "null" :result.toString()));
                if(result==null){
                    return;
                }
                // The response is only logged. A result code of 1 leads to no further action.
                int code = result.optInt("result");
                if(code != 1){
                    return;
                }
            }


        };

        HttpRequestUtil.getInstance().postRequest(context, url, requestEntity, false, callback);
    }



    public static int getDialogRule(Context context) {
        // An unset rule reads as 0, so neither isRuleTypeOne nor isRuleTypeTwo is true until
        // setDialogRule stores 1 or 2.
        return PreferenceUtils.get(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", 0);
    }

    public static boolean isRuleTypeTwo(Context context) {
        return RULE_TYPE_TWO == getDialogRule(context);
    }

    public static boolean isRuleTypeOne(Context context) {
        return RULE_TYPE_ONE == getDialogRule(context);
    }

    public static void setDialogRule(Context context, int rule) {
        // Stored in the class's own preference file under the same key that getDialogRule reads.
        PreferenceUtils.put(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", rule);
    }
}
