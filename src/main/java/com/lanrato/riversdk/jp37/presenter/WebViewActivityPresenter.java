/*
 * Forwards every activity result, whatever its request code, to LoginStatus, so that an SNS
 * sign-in started from a jp37 page can finish.
 */
package com.lanrato.riversdk.jp37.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.core.login.base.LoginStatus;
import com.lanrato.riversdk.core.presenter.BaseActivityPresenter;

/**
 * The jp37 pages' presenter: an SNS sign-in that a page starts (bind, switch account) gets its
 * result.
 */
public class WebViewActivityPresenter extends BaseActivityPresenter {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LoginStatus.onActivityResult(activity, requestCode, resultCode, data);
    }
}
