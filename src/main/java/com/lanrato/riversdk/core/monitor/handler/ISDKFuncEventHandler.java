/*
 * Declares the hooks fired around SDK feature use: calls to login, bind, purchase and the user
 * center, SDK init, the privacy dialog, reuse of a cached login, login and bind results, a
 * concrete purchase with its order id, adding a server, sharing and inviting.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.model.FloatViewModel;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.Map;

public interface ISDKFuncEventHandler {
    //调用sdk登录接口的埋点
    void trackCallLogin(String loginType);

    //调用支付接口的埋点
    void trackCallPurchase(PurchaseInfo purchaseInfo);

    //点击绑定埋点
    void trackCallBind(String loginType);

    //点击用户中心
    void trackUserCenter(String loginType);

    //SDK初始化
    void trackSDKInit();

    //隐私弹窗显示
    void trackShowPrivacy();


    //使用本地登录缓存
    void trackUseLoginCache(String loginType, Map<String, Object> data);

    //登录回调
    void trackLoginCallback(Map<String, Object> data);
    //登录回调
    void trackLoginCallback(String loginType);
    //绑定回调
    void trackBindCallback(Map<String, Object> data);
    /**
     * String counterpart of the map overload above, taking just the login type.
     */
    void trackBindCallback(String loginType);

    //具体的某次支付
    void trackConcretePurchase(PurchaseInfo purchaseInfo, String orderId);

    //添加区服
    void trackAddServer(FloatViewModel floatViewModel);

    //分享
    void trackShare(SocialType socialType, String contentType);

    //邀请
    void trackInvite(SocialType socialType, String contentType);

}
