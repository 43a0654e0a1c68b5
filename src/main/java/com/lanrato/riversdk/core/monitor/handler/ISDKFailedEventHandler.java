/*
 * Declares the hooks for reporting SDK failures in login, registration, purchase, web page loading
 * and adding a server, each taking the error code and message, or extra data, that describe the
 * failure. Purchase failures have two overloads: one carries a free-form data map, the other a
 * code and message.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.FloatViewModel;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

public interface ISDKFailedEventHandler {
    //登录失败
    void trackLoginFailed(UserType userType, int code, String message);
    //购买失败
    void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, Map<String, Object> data);
    //注册失败
    void trackRegisterFailed(int code, String message);
    //webView加载失败
    void trackWebLoadError(String url, String errorDescription, int errorCode);

    //添加区服失败
    void trackAddServerFailed(FloatViewModel floatViewModel, int code, String message);

    void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int code, String message);

}
