/*
 * Decorates an SDKCallback. Each result goes to the delegate first; then, if a readable error
 * description exists for it, an error dialog is shown on the held Activity. The description comes
 * from the ErrorMessages table, looked up by the status code or by a code written in square
 * brackets inside the "msg" parameter. Delegate and activity can be swapped later through the
 * setters.
 */
package com.lanrato.riversdk.core.callback;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanrato.riversdk.core.constant.ErrorConstants;
import com.lanrato.riversdk.core.constant.ErrorMessages;
import com.lanrato.riversdk.core.view.DynamicGuideDialog;

import java.util.Map;

public class SDKCallbackProxy extends SDKCallback{
    public static final String TAG = "SDKCallbackProxy";
    protected SDKCallback delegate;
    protected Activity activity;

    public SDKCallbackProxy(SDKCallback delegate, Activity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    /**
     * Returns an empty string or null when no description is found; showErrorDialog treats both as
     * "no dialog".
     */
    public String getErrorMessage(int statusCode, Map<String, String> params) {
        SparseArray<String> errorMessages = ErrorMessages.MESSAGES;
        if(!TextUtils.isEmpty(errorMessages.get(statusCode))){
            return errorMessages.get(statusCode);
        }
        // Second attempt: take the number between the first "[" and the first "]" of msg, e.g.
        // "failed [1203]" gives 1203, and look that up instead.
        String msg = params.get("msg");
        if(!TextUtils.isEmpty(msg)&&msg.contains("[")&&msg.contains("]")){
            try{
                // A non-numeric body, or "]" appearing before "[", throws here; the catch turns
                // that into the empty result.
                statusCode = Integer.parseInt(msg.substring(msg.indexOf("[")+1, msg.indexOf("]")));
                if(!TextUtils.isEmpty(errorMessages.get(statusCode))){
                    return errorMessages.get(statusCode);
                }else if(statusCode>ErrorConstants.MAX_ERROR_CODE){
                    return errorMessages.get(ErrorConstants.MAX_ERROR_CODE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onResult(int statusCode, Map<String, String> params) {
        // The delegate hears the result before the dialog is shown.
        delegate.onResult(statusCode, params);

        showErrorDialog(activity, statusCode, params);

    }

    public void showErrorDialog(Activity activity, int statusCode, Map<String, String> params) {
        String des = getErrorMessage(statusCode, params);
        if (!TextUtils.isEmpty(des)) {
            String msg = params.get("msg");
            // The title uses the original statusCode, even when the description came from a
            // bracketed code inside msg.
            String title = "错误码："+statusCode;
            new DynamicGuideDialog(activity).setText(title, msg, des).show();
        }
    }

    public SDKCallback getDelegate() {
        return delegate;
    }

    public void setDelegate(SDKCallback delegate) {
        this.delegate = delegate;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDelegateAndActivity(SDKCallback callback, Activity activity){
        setDelegate(callback);
        setActivity(activity);
    }
}
