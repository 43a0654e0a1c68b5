/*
 * Routes an in-app purchase either straight to Google Play or through a payment-choice dialog. The
 * choice depends on the configured publish platform and on a third-party-payment flag stored in
 * purchaseDao. Order creation, receipt verification and verify-parameter building are delegated to
 * a JPPurchaseReqUtils instance. startInAppPurchase reads the stored flag first and then calls
 * checkThirdPaymentStatus, whose server reply rewrites that flag for the next purchase. reqUtils
 * and purchaseDao are inherited fields, and both classes work against the same dao.
 */
package com.lanrato.riversdk.jp37.purchase.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseErrorHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.listener.ThirdPaymentListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.jp37.purchase.view.JPThridPaymentDialog;
import com.lanrato.riversdk.jp37.web.WebPageLauncher;

import java.util.Map;

import org.json.JSONObject;

@SdkAnnotation
public class JPPurchaseBusinessImpl extends PurchaseBusiness {

    private static final String LOG_TAG = "JPPurchaseBusinessImpl";

    public JPPurchaseBusinessImpl() {
        // Java runs the superclass constructor before this line, so the helper receives the dao
        // created there and both objects write to the same store.
        this.reqUtils = new JPPurchaseReqUtils(this.purchaseDao);
    }

    /**
     * 联系客服
     */
    @Override
    public void contactCS(Activity activity) {
        WebPageLauncher.openWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
    }

    /**
     * 请求第三方支付开关，成功时记录为开启，失败或出错时记录为关闭
     */
    @Override
    public void checkThirdPaymentStatus(final Activity activity, final PurchaseInfo
            info) {
        // Transport errors arrive from JPPurchaseReqUtils as onError(10001, ...), and a server
        // result other than 1 arrives as onFailure(0, msg). Only the error path also forwards the
        // code and message to PurchaseErrorHandler.
        reqUtils.requestThirdPaymentStatus(activity, info, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int code, String message) {
                purchaseDao.setThirdPaymentStatus(activity, false);
                PurchaseErrorHandler.handle(info, code,
                        message);
            }

            @Override
            public void onFailure(int code, String message) {
                purchaseDao.setThirdPaymentStatus(activity, false);
            }

            @Override
            public void onSuccess(int code, JSONObject data) {
                purchaseDao.setThirdPaymentStatus(activity, true);
            }
        });
    }

    /**
     * 启动游戏内购
     */
    @Override
    public void startInAppPurchase(Activity activity, PurchaseInfo info, SDKCallback callback) {
        // This must run before the config and dao are read below.
        checkInitializer(activity, info);
        String googlePlay = SdkConfigManager.getInstance().getConfigData().getStringData("RiverSDK" +
                ".PublishPlatform", "googlePlay");
        // The flag is read before checkThirdPaymentStatus refreshes it. This purchase therefore
        // uses the value saved by an earlier check, and the asynchronous reply only affects later
        // calls.
        boolean thirdPaymentStatus = purchaseDao.isThirdPaymentStatus(activity);
        checkThirdPaymentStatus(activity, info);
        // Example: if RiverSDK.PublishPlatform is missing, the default is "googlePlay". With a
        // stored flag of false, the purchase goes directly to Google Play. A stored flag of true,
        // or any other platform value, shows the dialog instead.
        if ("googlePlay".equals(googlePlay) && !thirdPaymentStatus) {
            // 默认为仅Google Play
            startGooglePlayPurchase(activity, info);
            return;
        }
        LogHelper.i(LOG_TAG, "sqSDKInAppPurchase " + "googlePlay:" + googlePlay);
        showThirdPaymentDialog(activity, info, callback);
    }

    @Override
    public void showThirdPaymentDialog(final Activity activity, final PurchaseInfo info, final SDKCallback callback) {
        // Each dialog button ends the flow differently. Google Play continues the purchase, cancel
        // reports a cancel result, and third-party payment reports a failure and then opens the
        // recharge web page.
        JPThridPaymentDialog dialog = new JPThridPaymentDialog(activity, new ThirdPaymentListener() {
            @Override
            public void onGooglePlayPayment() {
                // The chosen channel is recorded before the store purchase starts.
                RiverDataMonitor.getInstance().trackConcretePurchase
                        (info, "google");
                startGooglePlayPurchase(activity, info);
            }

            @Override
            public void onCancel() {
                // 点击第三方支付提示框时，取消按钮，做一个cancel结果返回
                String canelMessage = activity.getString(ResourceUtils.getStringId(activity,
                        "k1_sdk_cancel_text"));
                // The caller's callback receives code -1 together with the localized cancel text.
                callbackCancel(info, -1, canelMessage, callback);
            }

            @Override
            public void onThridPayment() {
                // 点击第三方支付提示框时，选择第三方支付
                String purchase_cancel_message = activity.getString(ResourceUtils.getStringId
                        (activity, "r1_thrid_payment_close"));
                // The caller is told this purchase failed with code 20070 before the recharge page
                // opens, so the SDK flow ends here while payment continues in the web page.
                callbackFailed(info, 20070,
                        purchase_cancel_message, callback);

                RiverDataMonitor.getInstance().trackConcretePurchase
                        (info, "third_part");
                WebPageLauncher.openWebView(activity, WebViewUtil.WebType.RECHARGE, null);
            }
        });
        dialog.show();
    }

    @Override
    public void createOrder(Activity activity, PurchaseInfo info, PurchaseProductDetails
            productDetails, Bundle otherParamsBundle, PurchaseCallback<OrderInfo> f) {
        // The order request returns only an order id string. DetailsCallback wraps it together
        // with info and productDetails so that f can receive an OrderInfo.
        reqUtils.requestOrderId(activity, info, productDetails, otherParamsBundle, new DetailsCallback(info,
                productDetails, f));
    }

    @Override
    public void verifyPurchase(Activity activity, PurchaseInfo info, StorePurchaseData purchaseData, Bundle
            otherParamsBundle, PurchaseCallback<PurchaseResult> f) {
        // The request layer returns the StorePurchaseData; StoreCallback adapts it to the
        // PurchaseResult that f expects.
        reqUtils.requestVerifyPurchase(activity, info, purchaseData, otherParamsBundle, new StoreCallback
                (f));
    }

    @Override
    public Map<String, String> getVerifyParams(PurchaseInfo info, StorePurchaseData
            purchaseData, Bundle otherParamsBundle) {
        return reqUtils.buildVerifyParams(info, purchaseData, otherParamsBundle);
    }

    @Override
    public String getPurchaseVerifyUrl(PlatformInfo.Platform platform) {
        return this.reqUtils.getVerifyUrl(platform);
    }

    @Override
    public Map<String, String> getOrderVerifyParams(OrderInfo orderInfo, StorePurchaseData purchaseData) {
        // The PurchaseInfo is rebuilt from the order and no extra parameters are passed. The "url"
        // entry that buildRequestEntity adds is then dropped so that only body fields remain. This
        // relies on the returned map being mutable.
        Map<String, String> postBody = getVerifyParams(createPurchaseInfo(orderInfo), purchaseData, null);
        postBody.remove("url");
        return postBody;
    }

    @Override
    public String getPurchaseViewClassName() {
        return "com.lanrato.riversdk.jp37.purchase.view.JPPurchaseView";
    }

}
