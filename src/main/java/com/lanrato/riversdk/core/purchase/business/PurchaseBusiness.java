/*
 * Base for a purchase channel: subclasses supply the server requests and payment views, while this
 * class runs Google Play purchases and redelivery. Each instance registers itself as the default
 * channel. init runs once, starting error reporting and resupply and connecting billing; once
 * billing connects, a check chain queries and consumes leftover purchases and then refreshes
 * undelivered orders. startGooglePlayPurchase checks the product, then runs an order, buy,
 * deliver, consume chain. ResultToGame turns that chain's outcome into a status and message map
 * for the game's registered purchase callback.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.purchase.PurchaseChainCallback;
import com.lanrato.riversdk.core.purchase.PurchaseChannel;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.ConsumeListAction;
import com.lanrato.riversdk.core.purchase.action.GetOrderIdAction;
import com.lanrato.riversdk.core.purchase.action.InAppPurchaseAction;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.action.QueryPurchasesAction;
import com.lanrato.riversdk.core.purchase.action.chain.AsyncPurchaseChain;
import com.lanrato.riversdk.core.purchase.action.chain.CheckPurchaseChain;
import com.lanrato.riversdk.core.purchase.action.deliver.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.router.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A store's purchase flow against its purchase server: the payment choice, Google Play purchases
 * as a chain of steps (order, buy, deliver, consume), and the redelivery of purchases left
 * undelivered. Results reach the game through the purchase callback registered for the flow.
 */
public abstract class PurchaseBusiness implements PurchaseChannel {
    private static final String TAG = "PurchaseBusiness";
    private static final String GOOGLE_PLAY_ROUTE = "/googleplay/purchasev9";

    protected PurchaseReqUtils reqUtils;
    protected PurchaseDao purchaseDao = new PurchaseDao();
    /**
     * Set before any setup step, so a missing handler or failed billing connection is not retried
     * by later calls.
     */
    private boolean initialized;

    public PurchaseBusiness() {
        // Each new instance replaces the earlier default channel, so the registry returns the last
        // one made.
        PurchaseChannelRegistry.register(PurchaseChannelRegistry.DEFAULT_CHANNEL, this);
    }

    public abstract void contactCS(Activity activity);

    public abstract void checkThirdPaymentStatus(Activity activity, PurchaseInfo info);

    public abstract void startInAppPurchase(Activity activity, PurchaseInfo info, SDKCallback callback);

    public abstract void showThirdPaymentDialog(Activity activity, PurchaseInfo info, SDKCallback callback);

    public abstract void createOrder(Activity activity, PurchaseInfo info, PurchaseProductDetails productDetails, Bundle otherParamsBundle, PurchaseCallback<OrderInfo> callback);

    public abstract void verifyPurchase(Activity activity, PurchaseInfo info, StorePurchaseData purchaseData, Bundle otherParamsBundle, PurchaseCallback<PurchaseResult> callback);

    public abstract Map<String, String> getVerifyParams(PurchaseInfo info, StorePurchaseData purchaseData, Bundle otherParamsBundle);

    public abstract String getPurchaseViewClassName();

    public void purchase(Activity activity, PurchaseInfo info, SDKCallback callback) {
        startInAppPurchase(activity, info, callback);
    }

    /**
     * The store adapter for Google Play, as the router hands it out.
     */
    public static PurchaseHandler getPurchaseHandler(Context context) {
        // Callers check the result for null before use.
        return (PurchaseHandler) Router.getInstance().navigation(context, Router.getInstance().build(GOOGLE_PLAY_ROUTE), -1, null);
    }

    /**
     * Keeps the purchase's role and product, and starts the purchase parts once.
     */
    protected void checkInitializer(Activity activity, PurchaseInfo info) {
        // These fields are written through the dao on every purchase, overwriting the previous
        // purchase's values, while init does its work only on the first call.
        purchaseDao.setServerCode(activity, info.getServerId());
        purchaseDao.setRoleId(activity, info.getRoleId());
        purchaseDao.setRoleName(activity, info.getRoleName());
        purchaseDao.setRoleLevel(activity, info.getRoleLevel());
        purchaseDao.setProductId(activity, info.getProductId());
        purchaseDao.setCpOrderId(activity, info.getCpOrderId());
        purchaseDao.setRemark(activity, info.getRemark());
        init(activity);
    }

    /**
     * Starts redelivery and the store connection; once connected, the store's leftover purchases
     * are handed to redelivery and consumed, and stored undelivered purchases are delivered again.
     */
    public synchronized void init(final Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Long-lived parts get the application context; the Activity is kept only for the purchase
        // check chain.
        final Context context = activity.getApplicationContext();
        PurchaseErrorHandler.init(context);
        ResupplyManager.getInstance().init(context);
        final PurchaseHandler handler = getPurchaseHandler(context);
        if (handler == null) {
            LogHelper.e(TAG, "no purchase handler for " + GOOGLE_PLAY_ROUTE);
            return;
        }
        // Only a successful connection starts the leftover check. Failure is logged, error is
        // handled as failure and cancel does nothing, with no retry since initialized stays true.
        handler.initBilling(context, getGoogleConfig(), new PurchaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                checkPurchases(activity, handler);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, "billing init failed " + code + " " + msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extra) {
                onFailure(code, msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private PlatformInfo.PlatformConfig getGoogleConfig() {
        // Sets the Google API key from the SDK config before taking the Google Play entry from
        // PlatformInfo.platforms.
        PlatformInfo.setGoogleApiKey(SdkConfigManager.getInstance().getConfigData().getStringData("GOOGLE_API_KEY"));
        return PlatformInfo.platforms.get(PlatformInfo.Platform.GOOGLEPLAY);
    }

    private void checkPurchases(Activity activity, PurchaseHandler handler) {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and insertAction adds to the
        // chain's list.
        List<PurchaseAction> actions = new ArrayList<PurchaseAction>(Arrays.asList(
                new QueryPurchasesAction("QueryPurchasesAction"), new ConsumeListAction("ConsumeListAction")));
        // Every outcome triggers the same refresh, so stored undelivered orders are retried even
        // when the check fails or is cancelled.
        PurchaseChainCallback afterCheck = new PurchaseChainCallback() {
            @Override
            public void onChainSuccess(Object data) {
                ResupplyManager.getInstance().refreshUndeliveredOrdersAsync();
            }

            @Override
            public void onChainError(int code, String msg, Map<String, Object> extra) {
                ResupplyManager.getInstance().refreshUndeliveredOrdersAsync();
            }

            @Override
            public void onChainCancel(int code, String msg, Map<String, Object> extra) {
                ResupplyManager.getInstance().refreshUndeliveredOrdersAsync();
            }
        };
        // Started with a new PurchaseInfo and null params, since no game purchase is involved.
        new CheckPurchaseChain(activity, actions, 0, handler, afterCheck).start(new PurchaseInfo(), this, null);
    }

    /**
     * Looks the product up in Google Play, then runs order, purchase, delivery and consumption.
     */
    protected void startGooglePlayPurchase(final Activity activity, final PurchaseInfo info) {
        final PurchaseHandler handler = getPurchaseHandler(activity);
        if (handler == null) {
            callbackFailed(info, 20010, "Google Play is not available.", null);
            return;
        }
        handler.queryProductDetails(activity, info.getProductId(), new PurchaseCallback<PurchaseProductDetails>() {
            @Override
            public void onSuccess(PurchaseProductDetails details) {
                // An invalid product ends the purchase before any order is requested.
                if (!details.isVaild()) {
                    callbackFailed(info, 20010, "The product does not exist.", null);
                    return;
                }
                // Mutable for the same reason as the check chain; the steps run in order: order,
                // buy, deliver, consume.
                List<PurchaseAction> actions = new ArrayList<PurchaseAction>(Arrays.asList(new GetOrderIdAction(PurchaseBusiness.this),
                        new InAppPurchaseAction(), new DeliverAsyncAction(PurchaseBusiness.this), new ConsumeAction("ConsumeAction")));
                // The product details become the first step's params, so GetOrderIdAction receives
                // them at start.
                new AsyncPurchaseChain(activity, actions, 0, handler, new ResultToGame(info)).start(info, PurchaseBusiness.this, details);
            }

            @Override
            public void onFailure(int code, String msg) {
                callbackFailed(info, code, msg, null);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extra) {
                callbackFailed(info, code, msg, null);
            }

            @Override
            public void onCancel() {
                // A store cancel reaches the game with status -1 and message "cancel".
                callbackCancel(info, -1, "cancel", null);
            }
        });
    }

    /**
     * The order the purchase server gave, or one with no server id yet. Its transaction id, which
     * the store carries as developer payload, is the server order id when there is one.
     */
    public OrderInfo createOrderInfo(String orderId, PurchaseInfo info, PurchaseProductDetails details) {
        OrderInfo order = new OrderInfo();
        order.setOrderId(orderId);
        // When orderId is null or empty, the payload falls back to the game's transaction id; for
        // example, orderId "A7" gives payload "A7".
        order.setDeveloperPayload(TextUtils.isEmpty(orderId) ? info.getTransId() : orderId);
        order.setChannelId(PurchaseChannelRegistry.DEFAULT_CHANNEL);
        order.setProductId(info.getProductId());
        order.setProductDetails(details);
        return order;
    }

    public PurchaseInfo createPurchaseInfo(OrderInfo orderInfo) {
        String productId = orderInfo == null ? "" : orderInfo.getProductId();
        // Carries over only the product id, with 1 first and empty strings elsewhere; a null order
        // gives an empty product id.
        return new PurchaseInfo(1, "", "", "", "", productId, "", "", "", "", "", "");
    }

    protected void callbackCancel(PurchaseInfo info, int code, String msg, SDKCallback callback) {
        Map<String, String> result = new HashMap<>();
        // The game's status is the code passed in, which is -1 from every caller here.
        result.put("msg", msg);
        deliverResult(code, result, callback);
    }

    protected void callbackFailed(PurchaseInfo info, int code, String msg, SDKCallback callback) {
        // Failures are reported first. The game then gets status 0 with the code folded into the
        // message; for example, 20010 gives "[20010]The product does not exist.".
        PurchaseErrorHandler.handle(info, code, msg);
        Map<String, String> result = new HashMap<>();
        result.put("msg", "[" + code + "]" + msg);
        deliverResult(0, result, callback);
    }

    private void deliverResult(int statusCode, Map<String, String> result, SDKCallback callback) {
        // Removing the registered callback means a second result falls back to the passed
        // callback, or is only logged when that is null. Statuses are 1 for success, 0 for failure
        // and the given code for cancel.
        ResultCallback registered = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
        ResultCallback target = registered != null ? registered : callback;
        if (target == null) {
            LogHelper.w(TAG, "no purchase callback for result " + statusCode);
            return;
        }
        target.onResult(statusCode, result);
    }

    /**
     * Ends a purchase flow towards the game: success with the ids of the purchase, else the
     * failure or cancel.
     */
    private class ResultToGame implements PurchaseChainCallback {
        private final PurchaseInfo info;

        ResultToGame(PurchaseInfo info) {
            this.info = info;
        }

        @Override
        public void onChainSuccess(Object data) {
            Map<String, String> result = new HashMap<>();
            // Bundle entries are copied as strings, and other data adds nothing. "msg" is put
            // last, so it overrides a bundle key of that name.
            if (data instanceof Bundle) {
                Bundle ids = (Bundle) data;
                for (String key : ids.keySet()) {
                    result.put(key, ids.getString(key));
                }
            }
            result.put("msg", "success");
            deliverResult(1, result, null);
        }

        @Override
        public void onChainError(int code, String msg, Map<String, Object> extra) {
            callbackFailed(info, code, msg, null);
        }

        @Override
        public void onChainCancel(int code, String msg, Map<String, Object> extra) {
            // The chain's cancel code is replaced by -1; only the message is kept.
            callbackCancel(info, -1, msg, null);
        }
    }

    /**
     * Turns the server's order id into the purchase's order.
     */
    public class DetailsCallback implements RequestCallback<String> {
        private final PurchaseInfo info;
        private final PurchaseProductDetails details;
        private final PurchaseCallback<OrderInfo> callback;

        public DetailsCallback(PurchaseInfo info, PurchaseProductDetails details, PurchaseCallback<OrderInfo> callback) {
            this.info = info;
            this.details = details;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, String orderId) {
            // A null or empty id from the server still yields an order, whose payload is then the
            // transaction id.
            callback.onSuccess(createOrderInfo(orderId, info, details));
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            callback.onFailure(statusCode, msg);
        }

        @Override
        public void onError(int statusCode, String msg) {
            callback.onError(statusCode, msg, null);
        }
    }

    /**
     * Turns the server's verification of a store purchase into a step result.
     */
    public class StoreCallback implements RequestCallback<StorePurchaseData> {
        private final PurchaseCallback<PurchaseResult> callback;

        public StoreCallback(PurchaseCallback<PurchaseResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, StorePurchaseData data) {
            // The server's status code becomes the result code, and the verified data becomes the
            // result data.
            callback.onSuccess(new PurchaseResult(PurchaseResult.SUCCESS, statusCode, "", data));
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            callback.onFailure(statusCode, msg);
        }

        @Override
        public void onError(int statusCode, String msg) {
            callback.onError(statusCode, msg, null);
        }
    }
}
