/*
 * Builds signed POST requests for the jp37 purchase flow: the third-party payment switch query,
 * order creation, and receipt verification. Each request reads SECRETKEY, PRODUCTID and GAMECODE
 * from the SDK config and adds a fresh timestamp. It then signs itself by digesting a
 * concatenation that begins with the secret key. Every reply follows one convention: result 1
 * gives onSuccess(1, ...), any other result gives onFailure(0, msg), and a transport error gives
 * onError(10001, errorMsg). buildRequestEntity serves both requestVerifyPurchase and, through
 * buildVerifyParams, the business class's parameter getters.
 */
package com.lanrato.riversdk.jp37.purchase.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.purchase.business.PurchaseReqUtils;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * jp支付流程的请求实现类，包含下单、第三方支付开关查询及收据校验
 */
@SdkAnnotation
public class JPPurchaseReqUtils extends PurchaseReqUtils {

    private static final String LOG_TAG = "JPPurchaseReqUtils";

    public JPPurchaseReqUtils(PurchaseDao purchaseDao) {
        super(purchaseDao);
    }

    @Override
    public Map buildVerifyParams(PurchaseInfo info, StorePurchaseData data, Bundle otherParamsBundle) {
        // The RequestEntity is returned as a raw Map. It still contains the "url" entry, which
        // callers remove before posting.
        return buildRequestEntity(info, data, otherParamsBundle);
    }

    public RequestEntity buildRequestEntity(PurchaseInfo info, StorePurchaseData data,
                                            Bundle otherParamsBundle) {
        // Despite its name, this holds the full verify address. It is stored under "url" so that
        // the request can later be sent to it.
        String urlSuffix = getVerifyUrl(PlatformInfo.Platform.GOOGLEPLAY);
        String timeStamp = ActivityUtils.getTimeStamp();
        String secretKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        String productId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");

        // The digest input is secretKey, purchase data, signature, developer payload and
        // timestamp, joined with no separators. For example, "K", "{...}", "S", "P" and "123" give
        // the digest of "K{...}SP123". A null part is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(secretKey);
        sb.append(data.getOriginPurchaseData());
        sb.append(data.getSignature());
        sb.append(data.getDeveloperPayload());
        sb.append(timeStamp);
        String sign = EncryptUtils.digest(sb.toString());

        Bundle bundle = new Bundle();
        // The configured PRODUCTID is sent as gameId, while productId carries the store product of
        // this purchase.
        bundle.putString("gameId", productId);
        bundle.putString("productId", data.getProductId());
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("purchaseData", data.getOriginPurchaseData());
        bundle.putString("dataSignature", data.getSignature());
        // The developer payload is sent as orderId, so it is expected to hold the order id created
        // earlier.
        bundle.putString("orderId", data.getDeveloperPayload());
        bundle.putString("gameCode", gameCode);
        bundle.putString("url", urlSuffix);
        // 合并外部传入的参数
        if (otherParamsBundle != null && otherParamsBundle.size() > 0) {
            bundle.putAll(otherParamsBundle);
        }
        return RequestEntity.obtain(bundle);
    }

    @Override
    public void requestThirdPaymentStatus(final Activity activity, PurchaseInfo info, final RequestCallback<JSONObject> callback) {
        // The login check runs before any field is read from info.
        checkUserLogin(info);
        String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String secretKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        // The device id and token take part in the signature, but neither is put into the bundle
        // as a field.
        String imeiId = SdkConfigManager.getInstance().getDeviceId();
        String loginAccount = info.getLoginAccount();

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("serverId", info.getServerId());
        bundle.putString("roleLevel", info.getRoleLevel());
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("roleId", info.getRoleId());
        bundle.putString("roleName", info.getRoleName());
        bundle.putString("productId", info.getProductId());

        bundle.putString("loginAccount", loginAccount);

        String token = SdkConfigManager.getInstance().getToken();

        // Digest order: secretKey, gameId, serverId, roleLevel, deviceId, token, productId,
        // timeStamp. The server must concatenate the same values in the same order for the sign to
        // match.
        StringBuilder sb = new StringBuilder();
        sb.append(secretKey);
        sb.append(gameId).append(info.getServerId()).append(info.getRoleLevel());
        sb.append(imeiId).append(token).append(info.getProductId());
        sb.append(timeStamp);

        String sign = EncryptUtils.digest(sb.toString());
        bundle.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(bundle);

        ValueCallback2<JSONObject> ca = new ValueCallback2<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(LOG_TAG, "doGetThirdPaymentStatus error :" + errorMsg);
                // Every transport error is reported with the fixed code 10001, whatever the
                // underlying cause.
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(LOG_TAG, "doGetThirdPaymentStatus callbackSuccess result:" +
                        StringUtils.valueOf(result));
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String resultMsg = result.optString("msg", "");
                    JSONObject data = result.optJSONObject("data");
                    // A missing "result" field reads as 0 and so goes to onFailure. On success,
                    // "data" may be null.
                    if (resultCode == 1) {
                        // 告之调用成功
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, resultMsg);
                    }
                }
            }
        };
        // The switch query always uses this fixed address, independent of the platform.
        String url = "https://store.example/isMobileOpen2";
        HttpRequestUtil.getInstance().postRequest(activity, url, entity, false, ca);
    }

    @Override
    public void requestOrderId(final Activity activity, PurchaseInfo info, PurchaseProductDetails
            productDetails, Bundle otherParamsBundle, final RequestCallback<String> callback) {
        checkUserLogin(info);
        // The price stays in micro-units exactly as the store reports it and is sent unchanged as
        // localMoney.
        String currencyCode = productDetails.getCurrencyCode();
        String priceAmountMicros = productDetails.getPriceMicros();
        String timeStamp = ActivityUtils.getTimeStamp();
        String userId = info.getUserId();
        String secretKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        String loginAccount = info.getLoginAccount();
        String productId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");

        //sign = secretKey+gameId+serverId+loginAccount+productId+cpOrderId+localMoney+localCurrency+timeStamp 的摘要
        StringBuilder sb = new StringBuilder();
        sb.append(secretKey);
        sb.append(productId);
        sb.append(info.getServerId());
        sb.append(loginAccount);
        sb.append(info.getProductId());
        sb.append(info.getCpOrderId());
        sb.append(priceAmountMicros);
        sb.append(currencyCode);
        sb.append(timeStamp);
        // As in the other requests, the sign is computed before the extra parameters are merged,
        // so those parameters are not covered by it.
        String sign = EncryptUtils.digest(sb.toString());

        Bundle bundle = new Bundle();
        bundle.putString("gameId", productId);
        bundle.putString("roleName", info.getRoleName());
        bundle.putString("userId", userId);
        bundle.putString("remark", info.getRemark());
        bundle.putString("gameCode", gameCode);
        bundle.putString("roleId", info.getRoleId());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("localMoney", priceAmountMicros);
        bundle.putString("localCurrency", currencyCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("productId", info.getProductId());
        bundle.putString("serverId", info.getServerId());
        bundle.putString("roleLevel", info.getRoleLevel());
        bundle.putString("cpOrderId", info.getCpOrderId());
        bundle.putString("sign", sign);
        RequestEntity entity = RequestEntity.obtain(bundle);
        // 合并外部传入的参数
        if (otherParamsBundle != null && otherParamsBundle.size() > 0) {
            // Because the merge is applied to the entity after it is built, external keys with the
            // same name replace the signed fields.
            entity.putAll(RequestEntity.obtain(otherParamsBundle));
        }
        // getOrderUrl ignores its platform argument.
        String url = getOrderUrl(PlatformInfo.Platform.GOOGLEPLAY);

        HttpRequestUtil.getInstance().postRequest(activity, url, entity, false, new ValueCallback2<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String resultMsg = result.optString("msg", "");
                    if (resultCode == 1) {
                        JSONObject data = result.optJSONObject("data");
                        // Only the orderId string inside "data" is passed on; the rest of the
                        // reply is discarded.
                        String orderId = data.optString("orderId");
                        callback.onSuccess(1, orderId);
                    } else {
                        callback.onFailure(0, resultMsg);
                    }
                }
            }
        });
    }

    @Override
    public void requestVerifyPurchase(final Activity activity, PurchaseInfo info, StorePurchaseData data, Bundle
            otherParamsBundle, final RequestCallback<StorePurchaseData> callback) {
        //验证receipt接口
        HashMap postBody = buildRequestEntity(info, data, otherParamsBundle);
        // "retry" is added after signing, so it is not part of the digest.
        postBody.put("retry", "0");
        // url 只作为请求地址，不作为参数提交
        String urlSuffix = (String) postBody.remove("url");
        // The "url" value removed just before becomes the target address. If otherParamsBundle
        // supplied its own "url", that value was merged over the computed one and is the address
        // used.
        HttpRequestUtil.getInstance().postRequest(activity, urlSuffix, postBody, false, new ValueCallback2<JSONObject>() {

            @Override
            public void callbackError(String errorMsg) {
                if (callback != null) {
                    callback.onError(10001, errorMsg);
                }
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String msg = result.optString("msg", "");
                    if (resultCode == 1) {
                        // Success hands back the same StorePurchaseData that was submitted, not
                        // data from the server reply.
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        });
    }

    @Override
    public String getVerifyUrl(PlatformInfo.Platform platform) {
        // Both URL getters ignore the platform and always return a fixed address.
        return "https://store.example/google_play/callback";
    }

    @Override
    public String getOrderUrl(PlatformInfo.Platform platform) {
        return "https://store.example/google_play/submit";
    }

}
