/*
 * Wraps the Play Billing client in callback-style operations: connecting, checking subscription
 * support, querying SKU details and owned purchases, launching a purchase flow, and consuming
 * purchases. Each request is wrapped in a tagged Task and handed to executeServiceRequest. That
 * method runs the task at once when the client is ready and connected. Otherwise it builds a
 * client if needed and starts a new BillingServiceConnection, which runs the task when setup
 * finishes. Result handlers may rerun the same Task through retryTaskIfNeeded, which counts
 * retries per tag and response code, before they report to the caller's PurchaseCallback. Shared
 * fields are overwritten by each call, purchase results arrive through onPurchasesUpdated, and
 * destroy resets everything.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Log tag for this class; getLocalizedString logs its exceptions under the same literal.
     */
    private static final String LOG_TAG = "BillingManagerV3";
    /**
     * Task tags name a request kind and, together with a response code, key retryCounts. Every
     * request with the same tag shares one retry budget until destroy clears the map; both consume
     * methods use CONSUME_TASK.
     */
    private static final String INIT_TASK = "INIT_TASK";
    private static final String SUBS_SUPPORT_TASK = "SUBS_SUPPORT_TAG";
    private static final String QUERY_PURCHASE_TASK = "QUERY_PURCHASE_TASK";
    private static final String QUERY_PRODUCT_TASK = "QUERY_PRODUCT_TASK";
    private static final String QUERY_PRODUCTLIST_TASK = "QUERY_PRODUCTLIST_TAG";
    private static final String LAUNCH_FLOW_TASK = "LAUNCH_FLOW_TASK";
    private static final String CONSUME_TASK = "CONSUME_TASK";

    /**
     * Response code of INTERNAL_ERROR_RESULT. isRetryableError treats it as retryable, and since
     * RETRY_LIMITS has no entry for it, shouldRetry allows it one rerun.
     */
    private static final int INTERNAL_ERROR_CODE = -101;
    private static final int SUCCESS_CODE = 1;
    /**
     * Per-response-code retry ceilings, read by shouldRetry through get(code, 1), so any retryable
     * code without an entry gets a limit of 1.
     */
    private static final SparseIntArray RETRY_LIMITS = new SparseIntArray();

    static {
        // max retries per response code; other retryable codes get 1
        RETRY_LIMITS.put(-1, 2);
        RETRY_LIMITS.put(-3, 1);
    }

    /**
     * Fed to onSkuDetailsFinished when querySkuDetailsByType finds no client, so that case goes
     * through the retry logic instead of failing at once.
     */
    private static final BillingResult INTERNAL_ERROR_RESULT;

    static {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(INTERNAL_ERROR_CODE);
        builder.setDebugMessage("An internal error occurred.");
        INTERNAL_ERROR_RESULT = builder.build();
    }

    /**
     * Prebuilt result with response code -1, the code that RETRY_LIMITS allows two retries for.
     */
    private static final BillingResult DISCONNECTED_RESULT;

    static {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(-1);
        builder.setDebugMessage("Service connection is disconnected.");
        DISCONNECTED_RESULT = builder.build();
    }

    /**
     * Built lazily by initialize, executeServiceRequest or areSubscriptionsSupported2, always with
     * this manager as its purchases listener; only destroy sets it back to null.
     */
    BillingClient billingClient; // Client object to send in-app requests to Play Service.
    /**
     * Connection whose setup started most recently. startServiceConnection invalidates and
     * replaces it, and its connected flag is what isServiceConnected reads.
     */
    private BillingServiceConnection serviceConnection;
    /**
     * Written only by initialize when it builds a client. An empty value makes verifySignature
     * accept any signature.
     */
    private String publicKey = ""; //rsa key to verify the purchase's signature
    /**
     * Last Task passed to executeServiceRequest or startServiceConnection. onPurchasesUpdated
     * reads it to decide whether a purchase result may be retried as a launch flow.
     */
    private Task currentTask = null; //task of the latest service request
    /**
     * Overwritten with the application context of every call that supplies one; retries, client
     * creation and localized messages use whatever value it holds at that moment.
     */
    Context appContext;  //application context of the latest call
    /**
     * Set by launchPurchaseFlowWithOldSku. onPurchasesUpdated only logs updates while it is null,
     * and destroy clears it.
     */
    PurchaseCallback<Purchase> listener; //listener for the purchase flow call back
    /**
     * SKU of the flow launched last; handlePurchase rejects any purchase whose SKU differs from
     * it.
     */
    private SkuDetails currentSkuDetails; //current operation productDetails

    /**
     * Map key is pair of the Task.tag and BillingResult.BillingResponseCode
     * Map value is the retry time for the task
     */
    private final Map<Pair<String, Integer>, Integer> retryCounts = new HashMap<Pair<String, Integer>, Integer>();


    /**
     * Note: This is a blocking call to check if subscriptions are currently
     * supported, so it should be called on a background thread.
     *
     * @return Whether subscriptions are supported.
     * 请注意：这是一个检查订阅是否当前是
     * 支持，因此应该使用后台线程调用。
     * @deprecated please use isSubscriptionsSupported(final PurchaseCallback<Integer> callback) instead
     */
    @Deprecated
    private boolean areSubscriptionsSupported2() {
        // Builds a client on demand but never starts a connection, so the feature check runs
        // against whatever connection state the client has.
        if (billingClient == null && appContext != null) {
            BillingClient.Builder builder = BillingClient.newBuilder(appContext);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
        }
        if (billingClient == null) {
            return false;
        }

        // Any non-zero response code yields false, and it is logged as a warning first.
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        if (billingResult.getResponseCode() != 0) {
            LogHelper.w(LOG_TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == 0;
    }

    /**
     * Receives purchase results for flows started by launchPurchaseFlowWithOldSku. Every failure
     * is reported to the stored listener with code 10005. The checks run in order: null result,
     * retry, non-OK code, empty list, then a per-purchase SKU and signature check.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        LogHelper.d(LOG_TAG, "Purchase Updated. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
        LogHelper.d(LOG_TAG, "Purchase Updated. Response msg: " + (billingResult != null ? billingResult.getDebugMessage() : "null"));
        LogHelper.d(LOG_TAG, "Purchase Updated. purchases list: " + StringUtils.toJson((Object) purchases));

        // With no listener (no flow launched yet, or after destroy), the update is only logged.
        if (listener != null) {
            if (billingResult == null) {
                LogHelper.w(LOG_TAG, "Purchase Updated. billingResult is null!!!");
                listener.onFailure(10005, getLocalizedString("r1_gp_billing_exception"));
                return;
            }

            //handle retryable error
            if (currentTask != null && LAUNCH_FLOW_TASK.equals(currentTask.getTag())) {
                // Retry is possible only while currentTask is still the launch task; any request
                // issued after the flow started replaces currentTask and turns this retry off. A
                // retry relaunches the flow with the same SKU and ids, and the listener hears
                // nothing for this result.
                if (retryTaskIfNeeded(currentTask, billingResult)) {
                    return;
                }
            }

            //handle error, may handle the user canceled too.
            if (!isResultOk(billingResult)) {
                //handle error message with code
                String msg = StringUtils.isNotEmpty(billingResult.getDebugMessage()) ? billingResult.getDebugMessage() : BillingError.messageFor(billingResult.getResponseCode());
                // Prefers the library's debug message and falls back to BillingError's text. For
                // example, code 7 with an empty debug message gives "[7]:" followed by
                // BillingError.messageFor(7).
                String errMsg = "[" + billingResult.getResponseCode() + "]:" + msg;
                LogHelper.w(LOG_TAG, "Purchase Updated. billingResult is failed!!! msg=" + errMsg);
                listener.onFailure(10005, errMsg);
                return;
            }

            //handle empty purchase list
            if (purchases == null || purchases.size() == 0) {
                // An OK result that carries no purchases is still reported as a failure.
                LogHelper.w(LOG_TAG, "Purchase Updated. billingResult is failed!!! purchases list is empty!!!");
                listener.onFailure(10005, getLocalizedString("r1_gp_billing_exception"));
                return;
            }

            // Each purchase is checked and reported on its own, so a list of two purchases can
            // call the listener twice.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Called before every new connection and by destroy. The old connection keeps its pending
     * task, but it drops that task when its setup callback arrives.
     */
    private void invalidateServiceConnection() {
        if (serviceConnection != null) {
            // Mark the old connection invalid so its late setup callback is ignored.
            serviceConnection.invalidate();
            serviceConnection = null;
        }
    }

    private boolean isServiceConnected() {
        // True only after the current connection's setup succeeded and no disconnect has been
        // reported to it since.
        return serviceConnection != null && serviceConnection.connected;
    }

    /**
     * Consumes each purchase with its own service request and collects the outcomes in one success
     * list and one failure map. listener.onSuccess receives both once the last purchase's result
     * is handled. An empty list starts nothing and never calls the listener.
     */
    public void consumePurchases(Context context, List<Purchase> purchaseList, PurchaseCallback<Map<String, Object>> listener) {
        LogHelper.i(LOG_TAG, context, purchaseList, listener);

        if (context != null) {
            this.appContext = context.getApplicationContext();
        }

        // All consumes started by this call share these three collections, and the same instances
        // are handed back inside consumeResult.
        HashMap<Purchase, BillingError> consumeFailedList = new HashMap<>();
        ArrayList<Purchase> consumeSuccessList = new ArrayList<>();
        HashMap<String, java.lang.Object> consumeResult = new HashMap<>();
        for (int i = 0; i < purchaseList.size(); i++) {
            // isHandleDone is true only for the final index. For three purchases, only index 2's
            // consume result triggers the combined callback.
            consumeAllPurchases(context, purchaseList.get(i), consumeFailedList, consumeSuccessList, consumeResult,
                    i == purchaseList.size() - 1, listener);
        }
    }


    /**
     * Query subscription purchases and deliver the result in a formalized way through
     * a listener
     * 查询跨各种用例的购买并通过以正式方式提供结果
     * 一个听众
     *
     * @param context  application context
     * @param listener callback
     */
    public void querySubscriptionPurchases(Context context, PurchaseCallback<List<Purchase>> listener) {
        // "subs" selects subscription purchases; queryInAppPurchases sends "inapp" down the same
        // path.
        queryPurchases(context, "subs", listener);
    }

    //查询已经购买的
    private void queryPurchases(Context context, final String skuType, PurchaseCallback<List<Purchase>> listener) {
        LogHelper.i(LOG_TAG, context, skuType, listener);

        if (context != null) {
            this.appContext = context.getApplicationContext();
        }

        // The task runs either right away or from the setup callback once a connection is up.
        executeServiceRequest(context, new Task(QUERY_PURCHASE_TASK) {
            @Override
            public void run() {
                if (billingClient == null) {
                    LogHelper.e(LOG_TAG, "queryPurchases billingClient is null!");
                    listener.onFailure(10004, getLocalizedString("r1_gp_query_exception"));
                    return;
                }
                long time = System.currentTimeMillis();
                // Synchronous library call. Its result, error codes included, goes to
                // onQueryPurchasesFinished, which may rerun this same task.
                Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
                LogHelper.i(LOG_TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                onQueryPurchasesFinished(appContext, this, result, listener);
            }
        });
    }

    //初始化
    public void initialize(Context context, String rsaKey, final PurchaseCallback<Integer> callback) {
        // A new client and connection are built when any of these checks fails. Otherwise the call
        // succeeds at once and rsaKey is not applied.
        if (billingClient == null || !isServiceConnected() || !billingClient.isReady()) {
            LogHelper.d(LOG_TAG, "Creating Billing client.");
            if (context == null) {
                LogHelper.e(LOG_TAG, "init failed!!! context is null");
                // getLocalizedString(null) returns its default message, because the key is empty.
                callback.onFailure(10003, getLocalizedString(null));
                return;
            }
            appContext = context.getApplicationContext();
            // Stored only when a client is built here, so a key passed while already connected is
            // ignored.
            publicKey = rsaKey;

            BillingClient.Builder builder = BillingClient.newBuilder(appContext);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();

            LogHelper.d(LOG_TAG, "Starting setup.");
            // Goes straight to startServiceConnection rather than executeServiceRequest, so
            // INIT_TASK always waits for a setup callback and reads its BillingResult from params.
            startServiceConnection(new Task(INIT_TASK) {
                @Override
                public void run() {
                    // BillingServiceConnection fills params before calling run. It stays null only
                    // when the task runs without a setup callback.
                    if (params == null) {
                        LogHelper.e(LOG_TAG, "startServiceConnection billingResult is null!!!");
                        callback.onFailure(10003, getLocalizedString("r1_gp_init_exception"));
                        return;
                    }

                    BillingResult billingResult = (BillingResult) params;

                    // Success reports 1 to the caller.
                    if (isResultOk(billingResult)) {
                        LogHelper.e(LOG_TAG, "startServiceConnection success!!!");
                        callback.onSuccess(1);
                    } else {
                        String msg = BillingError.messageFor(billingResult.getResponseCode());
                        String errMsg = "[" + billingResult.getResponseCode() + "]:" + msg;
                        LogHelper.e(LOG_TAG, "startServiceConnection failed!!! msg=" + errMsg);
                        // On a retryable code the setup is rerun through executeServiceRequest,
                        // which starts a new connection because this one is not connected. For
                        // example, code -1 is rerun twice, and then 10003 is reported.
                        if (retryTaskIfNeeded(this, billingResult)) {
                            return;
                        }
                        callback.onFailure(10003, errMsg);
                    }

                }
            });

        } else {
            LogHelper.d(LOG_TAG, "Already setup.");
            callback.onSuccess(1);
        }

    }


    /**
     * 查询订阅详情
     * Query SKUDetails across various use cases and deliver the result in a formalized way through
     * a listener
     *
     * @param context  application context
     * @param skuList  product list
     * @param listener callback
     */
    public void querySubscriptionSkuDetails(Context context, List<String> skuList, final PurchaseCallback<List<SkuDetails>> listener) {
        // Same path as queryInAppSkuDetails, but with type "subs".
        querySkuDetails(context, skuList, "subs", listener);
    }

    /**
     * @param callback The listener would be call back to response the subcriptions support.
     **/
    public void isSubscriptionsSupported(Context context, final PurchaseCallback<Integer> callback) {
        // Reports 1 when the "subscriptions" feature is supported. Retryable codes are rerun under
        // SUBS_SUPPORT_TASK first, and remaining failures use code 10003.
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        executeServiceRequest(context, new Task(SUBS_SUPPORT_TASK) {
            @Override
            public void run() {
                if (billingClient == null) {
                    LogHelper.e(LOG_TAG, "isSubscriptionsSupported billingClient is null!");
                    callback.onFailure(10003, getLocalizedString("r1_gp_init_exception"));
                    return;
                }

                // Called only after the connection is established, unlike in
                // areSubscriptionsSupported2.
                BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");

                if (billingResult == null) {
                    LogHelper.e(LOG_TAG, "isSubscriptionsSupported return billingResult is null!!!");
                    callback.onFailure(10003, getLocalizedString("r1_gp_init_exception"));
                    return;
                }
                LogHelper.w(LOG_TAG, "isSubscriptionsSupported response: " + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == 0) {
                    callback.onSuccess(1);
                } else {
                    String msg = BillingError.messageFor(billingResult.getResponseCode());
                    String errMsg = "[" + billingResult.getResponseCode() + "]:" + msg;
                    LogHelper.e(LOG_TAG, "isSubscriptionsSupported failed!!! msg=" + errMsg);
                    if (retryTaskIfNeeded(this, billingResult)) {
                        return;
                    }
                    callback.onFailure(10003, errMsg);
                }
            }
        });
    }

    /**
     * Retryable codes are INTERNAL_ERROR_CODE, -3 and -1. A null result is never retryable.
     */
    private boolean isRetryableError(BillingResult billingResult) {
        boolean isRetryable = false;
        if (billingResult != null) {
            int errorCode = billingResult.getResponseCode();
            isRetryable = errorCode == INTERNAL_ERROR_CODE || errorCode == -3
                    || errorCode == -1;
        }
        return isRetryable;
    }

    /**
     * Records the task as current. With no client, it runs the task at once so the task reports
     * its own missing-client failure. Otherwise it replaces the connection and defers the task to
     * onBillingSetupFinished.
     */
    private void startServiceConnection(Task onCreateCallback) {
        currentTask = onCreateCallback;
        if (billingClient == null) {
            LogHelper.d(LOG_TAG, "startServiceConnection failed because the billClient is null!!!. the next task is " + onCreateCallback.getTag());
            if (currentTask != null) {
                currentTask.run();
            }
        } else {
            // Invalidating first means a setup callback still due from the old connection cannot
            // run its task as well.
            invalidateServiceConnection();
            serviceConnection = new BillingServiceConnection(onCreateCallback);
            billingClient.startConnection(serviceConnection);
        }

    }

    /**
     * Handles the purchase
     */
    private void handlePurchase(Purchase purchase) {
        // Compares against currentSkuDetails from the latest launch, then checks the signature.
        // The listener gets exactly one outcome per purchase.
        if (!purchase.getSku().equals(currentSkuDetails.getSku())) {
            LogHelper.w(LOG_TAG, "handlePurchase purchase reult purcaseSku not equals query sku!!!");
            listener.onFailure(10005, BillingErrors.GENERAL_ERROR.getMessage());
        } else if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            String msg = "Got a purchase: " + purchase.toString() + "; but signature is bad; please rechecked your RSA_KEY!!!";
            LogHelper.w(LOG_TAG, msg);
            listener.onFailure(10005, msg);
        } else {
            LogHelper.i(LOG_TAG, "Purchase Updated. onSuccess!!!");
            listener.onSuccess(purchase);
        }
    }

    /**
     * Query in-app purchases and deliver the result in a formalized way through
     * a listener
     * 查询跨各种用例的购买并通过以正式方式提供结果
     * 一个听众
     *
     * @param context  application context
     * @param listener callback
     */
    public void queryInAppPurchases(Context context, PurchaseCallback<List<Purchase>> listener) {
        queryPurchases(context, "inapp", listener);
    }

    /**
     * Handles a purchases query result in order: null check, retry, non-OK code (10004), then
     * success.
     */
    private void onQueryPurchasesFinished(Context context, Task task, Purchase.PurchasesResult queryPurchases, PurchaseCallback<List<Purchase>> listener) {
        LogHelper.i(LOG_TAG, "onQueryPurchasesFinished result=" + StringUtils.toJson(queryPurchases));

        if (queryPurchases == null || queryPurchases.getBillingResult() == null) {
            LogHelper.e(LOG_TAG, "onQueryPurchasesFinished result is null!");
            listener.onFailure(10004, getLocalizedString("r1_gp_query_exception"));
            return;
        }

        LogHelper.d(LOG_TAG, "Query Purchases Finished Response code:" + queryPurchases.getBillingResult().getResponseCode());
        LogHelper.d(LOG_TAG, "Query Purchases Finished Response msg:" + queryPurchases.getBillingResult().getDebugMessage());
        LogHelper.d(LOG_TAG, "Query Purchases Finished purchases:" + StringUtils.toJson((Object) queryPurchases.getPurchasesList()));

        //handle retry error
        if (retryTaskIfNeeded(task, queryPurchases.getBillingResult())) {
            return;
        }

        //error code handle
        if (!isResultOk(queryPurchases.getBillingResult())) {
            //handle error message with code
            String msg = StringUtils.isNotEmpty(queryPurchases.getBillingResult().getDebugMessage()) ? queryPurchases.getBillingResult().getDebugMessage() :
                    BillingError.messageFor(queryPurchases.getBillingResult().getResponseCode());
            // Error text takes the form "[code]:message", the same format the other result
            // handlers use.
            String errMsg = "[" + queryPurchases.getBillingResult().getResponseCode() + "]:" + msg;
            LogHelper.w(LOG_TAG, "onQueryPurchasesFinished failed!!!msg=" + errMsg);
            listener.onFailure(10004, errMsg);
            return;
        }

        LogHelper.d(LOG_TAG, "Query purchases was successful.");
        List<Purchase> ownedSkus = queryPurchases.getPurchasesList();
        LogHelper.d(LOG_TAG, "query purchases finished unConsume purchaseDataList:"
                + StringUtils.toJson((Object) ownedSkus));
        // A null or empty owned list is reported as a success with a new empty list, so the
        // listener never receives null.
        if (ownedSkus != null && ownedSkus.size() > 0) {
            listener.onSuccess(ownedSkus);
        } else {
            listener.onSuccess(new ArrayList<Purchase>());
        }
    }

    /**
     * Query SKUDetails across various use cases and deliver the result in a formalized way through
     * a listener
     *
     * @param context  application context
     * @param skuList  product list
     * @param listener callback
     */
    public void queryInAppSkuDetails(Context context, List<String> skuList, final PurchaseCallback<List<SkuDetails>> listener) {
        // Sends type "inapp" down the same path that subscriptions use.
        querySkuDetails(context, skuList, "inapp", listener);
    }

    private void querySkuDetails(Context context, final List<String> skuList, final String itemType,
                                 final PurchaseCallback<List<SkuDetails>> listener) {
        LogHelper.i(LOG_TAG, context, skuList, itemType, listener);

        if (context != null) {
            this.appContext = context.getApplicationContext();
        }

        // Passes isOnError false, so a missing client fails at once instead of being retried.
        executeServiceRequest(context, new Task(QUERY_PRODUCT_TASK) {
            @Override
            public void run() {
                queryInventory(this, false, skuList, itemType, listener);
            }
        });
    }

    /**
     * isOnError chooses how a missing client is reported. true routes INTERNAL_ERROR_RESULT
     * through onSkuDetailsFinished so the retry logic runs; false fails the listener with 10004
     * immediately.
     */
    private void queryInventory(final Task task, final boolean isOnError, final List<String> skuList,
                                final String itemType, final PurchaseCallback<List<SkuDetails>> listener) {
        if (billingClient == null) {
            LogHelper.e(LOG_TAG, "queryInventory billingClient is null!");
            if (isOnError) {
                // Code -101 has no entry in RETRY_LIMITS, so shouldRetry allows one rerun through
                // executeServiceRequest, which can build a client from appContext. A second miss
                // on the rerun reports the -101 failure with 10004.
                onSkuDetailsFinished(appContext, task, skuList, itemType, INTERNAL_ERROR_RESULT, null, listener);
            } else {
                listener.onFailure(10004, getLocalizedString("r1_gp_query_exception"));

            }
            return;
        }

        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList);
        paramsBuilder.setType(itemType);
        SkuDetailsParams productDetailsParams = paramsBuilder.build();
        // Asynchronous; the callback reads appContext at response time, which later calls may have
        // changed.
        billingClient.querySkuDetailsAsync(productDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                onSkuDetailsFinished(appContext, task, skuList, itemType, billingResult, skuDetailsList, listener);
            }
        });

    }

    private void onSkuDetailsFinished(Context context, Task task, List<String> skuList, String itemType,
                                      BillingResult billingResult, List<SkuDetails> skuDetailsList, PurchaseCallback<List<SkuDetails>> listener) {
        LogHelper.d(LOG_TAG, "Query SkuDetails finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
        LogHelper.d(LOG_TAG, "Query SkuDetails finished. Response msg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
        LogHelper.d(LOG_TAG, "Query SkuDetails finished. skuDetailsList: " + (skuDetailsList != null ? skuDetailsList.toString() : "null"));

        // With a null listener the result is dropped entirely, and no retry is attempted.
        if (listener == null) {
            return;
        }

        //null handle
        if (billingResult == null) {
            LogHelper.e(LOG_TAG, "onSkuDetailsResponse result is null!");
            listener.onFailure(10004, getLocalizedString("r1_gp_query_exception"));
            return;
        }

        //handle retry error
        if (retryTaskIfNeeded(task, billingResult)) {
            return;
        }

        //result handle
        if (!isResultOk(billingResult)) {
            String msg = StringUtils.isNotEmpty(billingResult.getDebugMessage()) ? billingResult.getDebugMessage()
                    : BillingError.messageFor(billingResult.getResponseCode());
            String errMsg = "[" + billingResult.getResponseCode() + "]:" + msg;
            LogHelper.e(LOG_TAG, "querySkuDetails failed!!!msg=" + errMsg);
            listener.onFailure(10004, errMsg);
            return;
        }

        // An OK result with no details means none of the requested IDs exist for itemType. It is
        // reported as a failure with a localized message, and the type and IDs are logged.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            String errMsg = getLocalizedString("r1_gp_product_id_not_exists");
            LogHelper.e(LOG_TAG, "querySkuDetails success!! but not found the productIds！！！");
            LogHelper.e(LOG_TAG, "querySkuDetails itemType=" + itemType);
            LogHelper.e(LOG_TAG, "querySkuDetails skuList=" + StringUtils.toJson((Object) skuList));
            listener.onFailure(10004, errMsg);
            return;
        }

        listener.onSuccess(skuDetailsList);
    }

    //-----------------------------------------------------------------启动消费流程------------------------------------------------------

    /**
     * begin the pay process
     *
     * @param activity
     * @param skuDetail
     * @param orderInfo
     * @param accountId
     * @param listener
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetail, String orderInfo, String accountId, PurchaseCallback<Purchase> listener) {
        // Plain launch with no old SKU.
        launchPurchaseFlowWithOldSku(activity, skuDetail, null, orderInfo, accountId, listener);
    }

    /**
     * @param activity
     * @param skuDetail
     * @param oldSku
     * @param orderInfo
     * @param accountId
     * @param listener
     */
    public void launchPurchaseFlowWithOldSku(Activity activity, final SkuDetails skuDetail, final String oldSku, final String orderInfo, final String accountId, PurchaseCallback<Purchase> listener) {
        LogHelper.d(LOG_TAG, "Start launching in-app purchase flow.............");
        LogHelper.d(LOG_TAG, "Launching in-app purchase flow. activity:" + activity);
        LogHelper.d(LOG_TAG, "Launching in-app purchase flow. SkuDetails:" + StringUtils.toJson(skuDetail));
        LogHelper.d(LOG_TAG, "Launching in-app purchase flow. oldSku:" + StringUtils.toJson((Object) oldSku));
        LogHelper.d(LOG_TAG, "Launching in-app purchase flow. orderId:" + StringUtils.toJson((Object) orderInfo));
        LogHelper.d(LOG_TAG, "Launching in-app purchase flow. accountId:" + StringUtils.toJson((Object) accountId));
        LogHelper.d(LOG_TAG, "Launching in-app purchase flow. listener:" + listener);

        // activity must be non-null, since its context is read before any other work.
        this.appContext = activity.getApplicationContext();
        // These fields tie later onPurchasesUpdated calls to this flow. A second launch replaces
        // them, so only the newest listener and SKU are used.
        this.listener = listener;
        this.currentSkuDetails = skuDetail;

        //Create a Task for this request
        Task launchTask = new Task(LAUNCH_FLOW_TASK) {
            @Override
            public void run() {
                // Runs now or after connection setup. The purchase itself is reported later
                // through onPurchasesUpdated, not here.
                if (billingClient == null) {
                    LogHelper.e(LOG_TAG, "launchPurchaseFlow billingClient is null!");
                    BillingManager.this.listener.onFailure(10005, getLocalizedString("r1_gp_billing_exception"));
                    return;
                }

                // oldSku is only logged; the request built below does not include it.
                LogHelper.d(LOG_TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSku != null));
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(skuDetail);
                builder.setObfuscatedAccountId(accountId);
                builder.setObfuscatedProfileId(orderInfo);
                BillingFlowParams purchaseFlowRequest = builder.build();

                // The returned launch result is not inspected; outcomes arrive only through
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, purchaseFlowRequest);
            }
        };
        executeServiceRequest(appContext, launchTask);
    }

    /**
     * Consumes one purchase of a batch. A null purchase goes straight to onConsumeFinished, which
     * reports 10006 and records nothing.
     */
    private void consumeAllPurchases(final Context context, final Purchase purchase, final HashMap<Purchase, BillingError> consumeFailedList,
                                     final ArrayList<Purchase> consumeSuccessList, final HashMap<String, java.lang.Object> consumeResult, final boolean isHandleDone,
                                     final PurchaseCallback<Map<String, Object>> listener) {
        LogHelper.d(LOG_TAG, "Start consume purchase flow.............");
        LogHelper.d(LOG_TAG, "Consume purchase flow. purchase:" + StringUtils.toJson(purchase));

        if (purchase == null) {
            LogHelper.d(LOG_TAG, "Consume purchase flow. purchase is null!!!!");
            onConsumeFinished(null, null, null, consumeFailedList, consumeSuccessList, consumeResult, isHandleDone, listener);
        } else {
            executeServiceRequest(context, new Task(CONSUME_TASK) {
                @Override
                public void run() {
                    if (billingClient == null) {
                        LogHelper.e(LOG_TAG, "consumeAsync billingClient is null!");
                        listener.onFailure(10006, getLocalizedString("r1_gp_consume_exception"));
                        return;
                    }
                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    // Kept so the response callback can hand this task to the retry logic.
                    final Task consumeTask = this;
                    billingClient.consumeAsync(builder.build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    LogHelper.d(LOG_TAG, "Consume Purchase：" + purchase.getOriginalJson());
                                    LogHelper.d(LOG_TAG, "Consume Purchase finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
                                    LogHelper.d(LOG_TAG, "Consume Purchase finished. Response msg: " + (billingResult != null ? billingResult.getDebugMessage() : "null"));
                                    onConsumeFinished(billingResult, consumeTask, purchase, consumeFailedList, consumeSuccessList, consumeResult, isHandleDone, listener);
                                }
                            });
                }
            });
        }
    }

    //Handles the result of consumption.
    final void onConsumeFinished(BillingResult billingResult, Task task, Purchase purchase,
                                 HashMap<Purchase, BillingError> consumeFailedList, ArrayList<Purchase> consumeSuccessList, HashMap<String, java.lang.Object> consumeResult,
                                 boolean isHandleDone, PurchaseCallback<Map<String, Object>> listener) {

        // A retried result is not recorded; the rerun task reports again later, and only
        // non-retried results change the shared collections.
        LogHelper.i(LOG_TAG, billingResult, purchase, consumeFailedList, consumeSuccessList, consumeResult, isHandleDone, listener);
        //null  confirm
        if (purchase == null || billingResult == null) {
            LogHelper.e(LOG_TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
            listener.onFailure(10006, getLocalizedString("r1_gp_consume_exception"));
            return;
        }

        //handle retry error
        if (retryTaskIfNeeded(task, billingResult)) {
            return;
        }

        if (isResultOk(billingResult)) {
            // Successes are kept as Purchase objects; failures map the purchase to
            // BillingError.of(response code).
            consumeSuccessList.add(purchase);
        } else {
            consumeFailedList.put(purchase, BillingError.of(billingResult.getResponseCode()));
        }

        //the consume record is all handled
        if (isHandleDone) {
            // Callers read the keys "consume_fail_map" and "consume_succ_list". Both values are
            // the collections this whole batch shared.
            consumeResult.put("consume_fail_map", consumeFailedList);
            consumeResult.put("consume_succ_list", consumeSuccessList);
            listener.onSuccess(consumeResult);
        }
    }

    /**
     * Start a consume service request for the purchase.
     *
     * @param purchase      - the consume product
     * @param listener      - The listener to call when the purchase flow finished
     */
    public void consumePurchase(Context context, final Purchase purchase, final PurchaseCallback<Purchase> listener) {
        // Single consume: the outcome goes to onConsumeSingleFinished, which hands back the
        // purchase itself on success.
        LogHelper.d(LOG_TAG, "Start consume purchase flow.............");
        LogHelper.d(LOG_TAG, "Consume purchase flow. purchase:" + StringUtils.toJson(purchase));

        if (purchase == null) {
            LogHelper.d(LOG_TAG, "Consume purchase flow. purchase is null!!!!");
            // A null purchase fails with the code and message of BillingErrors.GENERAL_ERROR.
            onConsumeSingleFinished(null, null, null, listener);
        } else {
            if (context != null) {
                this.appContext = context.getApplicationContext();
            }
            // Shares the CONSUME_TASK tag, and so the retry counts, with batch consumes.
            executeServiceRequest(context, new Task(CONSUME_TASK) {
                @Override
                public void run() {
                    if (billingClient == null) {
                        LogHelper.e(LOG_TAG, "consumeAsync billingClient is null!");
                        listener.onFailure(10006, getLocalizedString("r1_gp_consume_exception"));
                        return;
                    }

                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    final Task consumeTask = this;
                    billingClient.consumeAsync(builder.build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    LogHelper.d(LOG_TAG, "Consume Purchase：" + purchase.getOriginalJson());
                                    LogHelper.d(LOG_TAG, "Consume Purchase finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
                                    LogHelper.d(LOG_TAG, "Consume Purchase finished. Response msg: " + (billingResult != null ? billingResult.getDebugMessage() : "null"));
                                    onConsumeSingleFinished(billingResult, consumeTask, purchase, listener);
                                }
                            });
                }
            });
        }
    }

    //Handles the result of consumption.
    private void onConsumeSingleFinished(BillingResult billingResult, Task task, Purchase purchase, PurchaseCallback<Purchase> listener) {
        LogHelper.i(LOG_TAG, billingResult, purchase, listener);

        //null  confirm
        if (purchase == null || billingResult == null) {
            LogHelper.e(LOG_TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
            BillingError error = BillingErrors.GENERAL_ERROR;
            listener.onFailure(error.getCode(), error.getMessage());
            return;
        }

        //handle retry error
        if (retryTaskIfNeeded(task, billingResult)) {
            return;
        }

        if (isResultOk(billingResult)) {
            listener.onSuccess(purchase);
        } else {

            // Failure code and message come from BillingError for the response code, unlike the
            // batch path, which records them in its map.
            BillingError error = BillingError.of(billingResult.getResponseCode());
            listener.onFailure(error.getCode(), error.getMessage());
        }
    }
    //-----------------------------------------------------------------启动消费流程------------------------------------------------------

    /**
     * @param itemType
     * @param listener
     */
    public void querySkuDetailsByType(Context context, final String itemType, final List<String> skuList, final PurchaseCallback<List<SkuDetails>> listener) {

        // Unlike querySkuDetails, a missing client here is retried through INTERNAL_ERROR_RESULT
        // before the failure is reported.
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }

        executeServiceRequest(context, new Task(QUERY_PRODUCTLIST_TASK) {
            @Override
            public void run() {
                queryInventory(this, true, skuList, itemType, listener);
            }
        });
    }


    /**
     * Central dispatch for every request. It sets currentTask, runs the task synchronously when
     * ready and connected, and otherwise creates the client if it is missing and a context is
     * given, then reconnects. Each call runs the task at most once, either here or from the setup
     * callback.
     */
    private void executeServiceRequest(Context context, Task runnable) {
        LogHelper.i(LOG_TAG, "executeServiceRequest context = " + context + " isServiceConnected = " + isServiceConnected() + " billingClient.isReady = " + (billingClient == null ? "false" : String.valueOf(billingClient.isReady())));
        LogHelper.i(LOG_TAG, "executeServiceRequest runnable = " + (runnable == null ? "NULL" : runnable.getTag()));

        currentTask = runnable;
        // isServiceConnected reflects this manager's own connection flag, so a disconnect reported
        // to the connection forces a reconnect even while a client exists.
        if (billingClient != null && billingClient.isReady() && isServiceConnected()) {
            // Service is connected, so execute.
            runnable.run();
        } else {
            // With a null context and no client, startServiceConnection runs the task directly,
            // and the task reports its own missing-client failure.
            if (billingClient == null && context != null) {
                BillingClient.Builder builder = BillingClient.newBuilder(context);
                builder.enablePendingPurchases();
                builder.setListener(this);
                billingClient = builder.build();
            }
            startServiceConnection(runnable);
        }
    }

    /**
     * Returns true when publicKey is empty, false when SignatureVerifier throws IOException, and
     * otherwise the verifier's verdict.
     */
    private boolean verifySignature(String orignalJson, String dataSign) {
        boolean isSuccess = false;
        if (StringUtils.isEmpty(publicKey)) {
            // No key configured, so the signature is not checked.
            isSuccess=true;
        }else{
            try {
                isSuccess = SignatureVerifier.verify(publicKey, orignalJson, dataSign);
            } catch (IOException e) {
                e.printStackTrace();
                LogHelper.e(LOG_TAG, "Got an exception trying to validate a purchase: " + e);
            }
        }
        return isSuccess;
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        // Resets all shared state so later calls start fresh. Retry budgets restart, the
        // connection is invalidated before endConnection, and publicKey stays empty until
        // initialize sets it again.
        LogHelper.d(LOG_TAG, "Destroying the manager.");
        retryCounts.clear();
        currentTask = null;
        invalidateServiceConnection();
        this.publicKey = "";
        this.currentSkuDetails = null;
        this.listener = null;
        if (this.billingClient != null) {
            this.billingClient.endConnection();
        }
        this.billingClient = null;
        this.appContext=null;
    }

    /**
     * Returns the resource string for stringKey, or "Error during purchase" when the key is null
     * or empty, appContext is null, or the lookup throws.
     */
    private String getLocalizedString(String stringKey) {
        String msg = "Error during purchase";
        if (!TextUtils.isEmpty(stringKey) && appContext != null) {
            try {
                msg = ResourceUtils.getString(appContext, stringKey);
            } catch(Exception e){
                LogHelper.exception("BillingManagerV3", e);
                e.printStackTrace();
            }
        }
        return msg;
    }


    /**
     * Check the resopnse code of the BillingResult
     *
     * @param billingResult billing result to check
     * @return Whether is result ok
     */

    public boolean isResultOk(BillingResult billingResult) {
        // Only response code 0 counts as OK; a null result is never OK.
        return billingResult != null && billingResult.getResponseCode() == 0;
    }


    /**
     * Pair compares both fields by value, so a new Pair built from the same tag and code finds the
     * existing count.
     */
    private void incrementRetryCount(String tag, int responseCode) {
        Pair<String, Integer> key = new Pair<>(tag, responseCode);
        if (!retryCounts.containsKey(key)) {
            retryCounts.put(key, 1);
        } else {
            int count = retryCounts.get(key);
            retryCounts.put(key, count + 1);
        }
    }

    /**
     * Allows a retry while the count for (tag, code) is below the limit. For code -1 (limit 2),
     * the count goes absent, then 1, then 2, and the third failure is reported. For -101 (default
     * limit 1), only one rerun happens.
     */
    private boolean shouldRetry(BillingResult billingResult, String tag) {
        if (billingResult == null) {
            return false;
        }
        Pair<String, Integer> key = new Pair<>(tag, billingResult.getResponseCode());
        return isRetryableError(billingResult) &&
                (!retryCounts.containsKey(key) || retryCounts.get(key) < RETRY_LIMITS.get(billingResult.getResponseCode(), 1));
    }

    /**
     * check whether retry is needed for the error code in billing result; each task retries a retryable
     * error code up to its limit in RETRY_LIMITS
     */
    private boolean retryTaskIfNeeded(Task task, BillingResult billingResult) {
        // Check for retryable error codes
        if (task != null && shouldRetry(billingResult, task.getTag())) {
            // The count is raised before the rerun because the rerun may run synchronously and
            // reach this method again; it must see the updated budget so retries stop.
            incrementRetryCount(task.getTag(), billingResult.getResponseCode());
            LogHelper.w(LOG_TAG, "[" + task.getTag() + "] meet " + billingResult.getDebugMessage() + " error! , retry 1 time.");
            // Reruns through executeServiceRequest, which reconnects when needed. A true return
            // tells the caller to stop without reporting, since the rerun will report.
            executeServiceRequest(appContext, task);
            return true;
        }
        return false;
    }

    /**
     * Unit of work dispatched by executeServiceRequest. tag names the request kind for logs and
     * retry counting. params carries the setup BillingResult when BillingServiceConnection runs
     * the task.
     */
    abstract class Task {
        private String tag;
        public Object params;

        public Task(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void setParams(Object obj) {
            this.params = obj;
        }

        public abstract void run();
    }

    /**
     * Listens for one connection attempt and runs its pending task once setup finishes. connected
     * feeds isServiceConnected, and valid lets a replaced connection be silenced.
     */
    private class BillingServiceConnection implements BillingClientStateListener {
        private static final String TAG = "BillingServiceConn";
        private final Object lock = new Object();
        private Task pendingTask;

        /**
         * volatile makes writes from the setup and disconnect callbacks visible to any thread
         * calling isServiceConnected.
         */
        private volatile boolean connected;
        private volatile boolean valid = true;

        public BillingServiceConnection(Task task) {
            this.pendingTask = task;
        }

        @Override
        public void onBillingServiceDisconnected() {
            LogHelper.w(TAG, this + " onBillingServiceDisconnected");
            // Only marks this connection down; the next executeServiceRequest sees
            // isServiceConnected false and starts a new connection.
            connected = false;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogHelper.d(TAG, this + " Setup finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
            LogHelper.d(TAG, this + " Setup finished. Response debugMsg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
            synchronized (lock) {
                // A late callback from a replaced connection: its task is discarded, and the newer
                // connection runs its own.
                if (!valid) {
                    pendingTask = null;
                    LogHelper.w(TAG, this + " curr connection is invalid!!!");
                    return;
                }
            }

            if (isResultOk(billingResult)) {
                LogHelper.d(TAG, this + " Setup successful. Continue the next step.");
                connected = true;
            } else {
                //error handler
                LogHelper.d(TAG, this + " Setup Failed.");
                // The pending task still runs after a failed setup, with the failed result in
                // params.
                connected = false;
            }

            // Hand the setup result to the pending task and run it.
            if (valid && pendingTask != null) {
                LogHelper.d(TAG, this + " notifySetupResult. the next task is " + pendingTask.getTag());
                Task task = pendingTask;
                // Cleared before run, so a repeated setup callback cannot run the same task twice.
                pendingTask = null;
                task.setParams(billingResult);
                task.run();
            }
        }

        /**
         * Marks the connection invalid, so a later setup callback of it is ignored.
         */
        void invalidate() {
            // Takes the same lock as the validity check in onBillingSetupFinished.
            LogHelper.w(TAG, this + " markInvalid");
            synchronized (lock) {
                valid = false;
            }
        }


    }

}
