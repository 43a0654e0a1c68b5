/*
 * Callbacks of login, account switching and anti-addiction queries. Only a login success carries a
 * UserInfo; every other outcome, including the three anti-addiction answers and custom function
 * replies, comes as strings.
 */
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo info);

    void onLoginFail(String msg);

    void onLoginCancel(String msg);

    void onAccountSwitchSuccess(String msg);

    void onAccountSwitchFail(String msg);

    void onAccountSwitchCancel(String msg);

    void onAntiAddictionQueryNoCertification(String msg);

    void onAntiAddictionQueryAdult(String msg);

    void onAntiAddictionQueryNoAdult(String msg);

    void onCustomFunctionCallbak(String code, String data);
}
