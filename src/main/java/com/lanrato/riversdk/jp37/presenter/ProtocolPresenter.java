/*
 * Opens the agreement web page and records whether the user agreed. openProtocol launches a web
 * view at the URL from JPWebParamsWrapper.getItemUrl(), and agreeProtocol and disagreeProtocol
 * store true or false as the agreement state through AccountPrefs.
 */
package com.lanrato.riversdk.jp37.presenter;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.jp37.login.storage.AccountPrefs;
import com.lanrato.riversdk.jp37.web.JPWebParamsWrapper;
import com.lanrato.riversdk.jp37.web.WebPageLauncher;

public class ProtocolPresenter {
    public static final String TAG="ProtocolPresenter";

    public void openProtocol(Activity activity){
        LogHelper.i(TAG,"openProtocol");
        WebPageLauncher.startWebViewActivity(activity, JPWebParamsWrapper.getItemUrl());
    }

    public void openPrivacy(Activity activity){
        LogHelper.i(TAG,"openPrivacy");
    }

    public void agreeProtocol(Activity activity){
        LogHelper.i(TAG,"agreeProcotol");
        AccountPrefs.getInstance().setAgreementState(activity, true);
    }

    public void disagreeProtocol(Activity activity){
        LogHelper.i(TAG,"disagreeProcotol");
        // Disagreeing writes an explicit false instead of leaving the earlier value in place.
        AccountPrefs.getInstance().setAgreementState(activity, false);
    }
}
