/*
 * Keeps store purchases that were paid but not yet delivered, pairs each one with its SDK order
 * record through the developer payload, and sends them to the server through a purchase channel
 * one task at a time. Public methods post their work to one background executor. init fills both
 * caches from the database, clears records that are both delivered and consumed, and queues a
 * deliver task for each remaining purchase. dispatchTask takes the head of taskQueue and
 * redeliverTask runs it, writes the outcome to the caches and database, may re-queue a failure,
 * and then dispatches the next task. Dialog flows put a user task at the front of the queue and
 * report back through ContactServiceCallback, showing a reminder dialog when delivery fails.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseChannel;
import com.lanrato.riversdk.core.purchase.business.PurchaseChannelRegistry;
import com.lanrato.riversdk.core.purchase.helper.PayloadValidator;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.resupply.callback.ContactServiceCallback;
import com.lanrato.riversdk.core.resupply.callback.DialogListener;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.db.ResupplyDatabase;
import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;
import com.lanrato.riversdk.core.resupply.task.DeliverTask;
import com.lanrato.riversdk.core.resupply.task.UserDeliverTask;
import com.lanrato.riversdk.core.resupply.storage.ResupplyPersistence;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * Singleton that keeps purchases awaiting delivery in a database and two memory maps, and delivers
 * them one at a time. orderInfoCache is keyed by transaction id, which equals the developer
 * payload. purchaseDataCache is keyed by store order id. Public methods pass work to one
 * background thread, in order.
 */
public class ResupplyManager {

    private static final String TAG = "ResupplyPlugin";

    /**
     * At most this many status -1 entries are dropped from orderInfoCache in one eviction pass.
     */
    private static final int TRIM_BATCH_SIZE = 10;

    /**
     * A failed task goes back into the queue only while getRetryCount() is 0 or 1; at 2 it is not
     * queued again, though its records stay in the caches and the database.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * putOrderInfoInMemory evicts once orderInfoCache holds this many entries, and
     * trimStoredCounter subtracts this value from the stored counter.
     */
    private static final int MAX_CACHED_ORDERS = 20;

    /**
     * Passed as the limit to queryOrderInfos when init fills orderInfoCache, so later look-ups may
     * still have to go to the database.
     */
    private static final int LOAD_LIMIT = 15;

    /**
     * 待补发任务队列
     */
    private final Deque<DeliverTask> taskQueue = new LinkedBlockingDeque<>();

    /**
     * 正在补发的任务队列
     */
    private final Queue<DeliverTask> runningTasks = new ConcurrentLinkedQueue<>();

    /**
     * OrderInfo 缓存
     */
    private final Map<String, OrderInfo> orderInfoCache = new ConcurrentHashMap<>(MAX_CACHED_ORDERS + 12);

    /**
     * storePurchaseData 缓存
     */
    private final Map<String, StorePurchaseData> purchaseDataCache = new ConcurrentHashMap<>();

    /**
     * Assigned only by init. The two load methods skip work while it is null, but the other paths
     * hand it straight to ResupplyPersistence, so init must run before any of them.
     */
    private ResupplyDatabase database;
    /** The background work runs in order: loads before look-ups, writes before reads. */
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile ResupplyManager instance;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private ResupplyManager() {
    }

    //region Task Scheduling and Core Process
    @SdkAnnotation
    private void redeliverTask(DeliverTask deliverTask) {
        // Runs one task to completion on the executor thread. It picks a channel, calls the
        // blocking deliver, applies the result, decides whether to retry, reports to any callback,
        // and then calls dispatchTask. That call can reach this method again, so the whole queue
        // drains through nested calls on one stack.
        LogHelper.d(TAG, "reDeliver task=" + deliverTask);

        // The channel id is empty when the task, its ResupplyInfo or its OrderInfo is null.
        String channelID = deliverTask != null && deliverTask.getResupplyInfo() != null
                && deliverTask.getResupplyInfo().getOrderInfo() != null
                ? deliverTask.getResupplyInfo().getOrderInfo().getChannelId() : "";
        // An empty id becomes "2" only when PayloadValidator accepts the purchase's payload.
        // Otherwise the empty id is passed on to PurchaseChannelRegistry.
        if (StringUtils.isEmpty(channelID)) {
            //没有渠道 ID 的订单默认使用渠道 "2"
            if (isDeveloperPayloadValid(deliverTask.getResupplyInfo().getStorePurchaseData().getDeveloperPayload())) {
                channelID = "2";
            }
        }
        // The task is listed in runningTasks only for the duration of deliver. dispatchTask checks
        // this set before it starts a task.
        runningTasks.add(deliverTask);
        final ResupplyResult serverResult = deliverTask.deliver(getPurchaseChannel(channelID));
        runningTasks.remove(deliverTask);

        // Only a successful result changes stored state. A failure leaves the order status and the
        // purchase record as they were.
        if (serverResult.isSuccess()) {
            handleResupplyResult(serverResult, deliverTask.getResupplyInfo());
        } else {
            // offerLast puts the retried task behind every task already waiting. Whether
            // getRetryCount grows between attempts depends on DeliverTask.
            if (deliverTask.canRetry() && deliverTask.getRetryCount() < MAX_RETRY_COUNT) {
                taskQueue.offerLast(deliverTask);
            }
        }

        // The callback runs on the UI thread through TaskExecutor, while this thread goes on to
        // the next task. serverResult is final so the Runnable can read it later.
        if (deliverTask.getResupplyCallback() != null) {
            final ResupplyCallback resupplyCallback = deliverTask.getResupplyCallback();
            Runnable callbackTask = new Runnable() {
                @Override
                public void run() {
                    if (serverResult.isSuccess()) {
                        resupplyCallback.onResupplySuccess(serverResult.getResult());
                    } else {
                        resupplyCallback.onResupplyFailure(serverResult.getErrorMessage());
                    }
                }
            };
            TaskExecutor.getInstance().runOnUiThread(callbackTask);
        }
        // Keeps draining the queue. The chain ends only when pollFirst returns null or a polled
        // task is already running.
        dispatchTask();
    }

    /**
     * Lets UI-thread code, such as the dialog confirm, start draining on the executor instead of
     * on the caller's thread.
     */
    private void scheduleDispatchTask() {
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatchTask();
            }
        });
    }

    @SdkAnnotation
    private void dispatchTask() {
        // Takes the head of the queue. A task found in runningTasks has already been polled, so it
        // is dropped from the queue rather than put back.
        LogHelper.d(TAG, "dispatchTask");
        LogHelper.e(TAG, "dispatchTask remain size:" + taskQueue.size());
        DeliverTask deliverTask = taskQueue.pollFirst();
        if (deliverTask == null) {
            return;
        }
        if (runningTasks.contains(deliverTask)) {
            LogHelper.e(TAG, "DeliverTask is running!!!");
            LogHelper.e(TAG, "deliverTask:" + StringUtils.toJson(deliverTask));
            return;
        }
        redeliverTask(deliverTask);
    }
    //endregion

    //region Cache Maintenance & Purging
    private void trimStoredCounter() {
        // Reads the counter stored under key -1. Above 20 it is reduced by 20: for example 27
        // becomes 7, while 20 or less stays unchanged. The long is cast to int before the
        // comparison.
        int totalOrders = (int) database.getCounter(-1);
        if (totalOrders > MAX_CACHED_ORDERS) {
            database.setCounter(-1, totalOrders - MAX_CACHED_ORDERS);
        }
    }

    /**
     * Loads every stored purchase into purchaseDataCache under its store order id. If two rows
     * share an order id, the later one wins.
     */
    private void loadPurchaseDataCache() {
        if (database != null) {
            List<StorePurchaseData> purchaseData = database.queryStorePurchaseData();
            if (purchaseData == null || purchaseData.size() == 0) {
                return;
            }
            for (StorePurchaseData data : purchaseData) {
                purchaseDataCache.put(data.getOrderId(), data);
            }
        }
    }

    /**
     * Fills orderInfoCache directly rather than through putOrderInfoInMemory, so neither the
     * payload check nor eviction applies to these entries.
     */
    private void loadOrderInfoCache() {
        if (database != null) {
            List<OrderInfo> orderInfoList = database.queryOrderInfos(LOAD_LIMIT);
            if (orderInfoList == null || orderInfoList.size() == 0) {
                return;
            }
            for (OrderInfo info : orderInfoList) {
                orderInfoCache.put(info.getTransId(), info);
            }
        }
    }

    /**
     * Sorts a snapshot of the cached orders by OrderInfo's own ordering and walks it from the end.
     * It removes up to 10 entries whose status is -1. Entries with other statuses are never
     * removed here, so the cache can stay at 20 or more. Example: 20 entries with three at -1
     * leaves 17, and the put in putOrderInfoInMemory then makes 18.
     */
    private void evictOldestOrderInfos() {
        List<OrderInfo> list = new ArrayList<>();
        list.addAll(orderInfoCache.values());
        Collections.sort(list);
        int deleteCount = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (deleteCount == TRIM_BATCH_SIZE) {
                break;
            }
            OrderInfo orderInfo = list.get(i);
            if (orderInfo.getStatus() == -1) {
                orderInfoCache.remove(orderInfo.getTransId());
                deleteCount++;
            }
        }
    }

    @SdkAnnotation
    private void putOrderInfoInMemory(OrderInfo orderInfo) {
        // Skips a null order or one with an empty payload. The entry is stored under getTransId
        // even though the check is made on the payload.
        LogHelper.d(TAG, "putOrderInfoInMemory orderInfo=" + orderInfo);

        if (!hasValidDeveloperPayload(orderInfo)) {
            return;
        }

        // Eviction runs whenever the size is 20 or more. The lock serialises eviction between
        // callers, but the put below is outside it.
        if (orderInfoCache.size() >= MAX_CACHED_ORDERS) {
            synchronized (orderInfoCache) {
                evictOldestOrderInfos();
            }
        }
        orderInfoCache.put(orderInfo.getTransId(), orderInfo);
    }
    //endregion

    //region Task Creation & Enqueuing
    @SdkAnnotation
    private void enqueueDeliverTask(StorePurchaseData storePurchaseData) {
        // Builds a DeliverTask for one purchase, tying it to an OrderInfo found by payload,
        // recovered by product and time, or newly created. Duplicates and orders already delivered
        // are not queued. Nothing is dispatched here.
        LogHelper.d(TAG, "addDeliverTask storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null) {
            return;
        }

        String developerPayload = storePurchaseData.getDeveloperPayload();
        String googleOrderId = storePurchaseData.getOrderId();
        OrderInfo orderInfo = null;
        // With a payload, the payload is used directly as the transaction id to look up the order.
        // Without one, fixMissingDeveloperPayload may find an order and write its payload into
        // storePurchaseData.
        if (StringUtils.isNotEmpty(developerPayload)) {
            orderInfo = getOrderInfoByTransId(developerPayload);
        } else {
            orderInfo = fixMissingDeveloperPayload(storePurchaseData);
            // Read again because the recovery step may have set the payload on storePurchaseData.
            developerPayload = storePurchaseData.getDeveloperPayload();
        }

        // When no order with a payload was found but the purchase carries a payload, a minimal
        // OrderInfo holding only the payload and timestamp is created and saved to memory and the
        // database.
        if (!hasValidDeveloperPayload(orderInfo) && StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload())) {
            orderInfo = new OrderInfo();
            orderInfo.setDeveloperPayload(storePurchaseData.getDeveloperPayload());
            orderInfo.setTimestamp(storePurchaseData.getTimestamp());
            persistOrderInfo(orderInfo);
        }

        // The task is identified by the store order id, and its ResupplyInfo may hold a null
        // OrderInfo.
        DeliverTask deliverTask = new DeliverTask(storePurchaseData.getOrderId(),
                new ResupplyInfo(orderInfo, storePurchaseData));
        LogHelper.e(TAG, "DeliverTask:" + StringUtils.toJson(deliverTask));

        // The duplicate check relies on DeliverTask equality. A matching queued task is left where
        // it is.
        if (taskQueue.contains(deliverTask)) {
            LogHelper.e(TAG, "DeliverTask already in queue!!!");
            return;
        }

        // Status 1 (server code 1) and status 2 (server code 20060) count as delivered. If the
        // purchase is also consumed, meaning consume status 1, both of its records are deleted.
        // Either way, no task is queued.
        if (orderInfo != null && orderInfo.getStatus() >= 1) {
            LogHelper.e(TAG, "order already deliver!!!");
            LogHelper.e(TAG, "resupplyInfo:" + StringUtils.toJson(deliverTask.getResupplyInfo()));
            if (storePurchaseData.getConsumeStatus() == 1) {
                LogHelper.d(TAG, "clear invalid info!!!");
                removeOrderAndDataSync(developerPayload, googleOrderId);
            }
            return;
        }

        //保存 storePurchaseData
        StorePurchaseData existData = ResupplyPersistence.queryStorePurchaseData(database, googleOrderId);
        // A purchase missing from the database is saved in full. For one already stored, only its
        // payload is updated, and only when the payload is non-empty.
        if (existData == null) {
            ResupplyPersistence.saveStorePurchaseData(database, storePurchaseData);
        } else {
            //修改 google order id 对应的 developerPayload
            if (StringUtils.isNotEmpty(developerPayload)) {
                updatePurchaseDeveloperPayload(googleOrderId, developerPayload);
            }
        }
        // offer appends to the tail, behind retried and background tasks. User tasks are placed at
        // the head by offerFirst instead.
        taskQueue.offer(deliverTask);
    }

    /**
     * Runs asynchronously through addTaskBatch, with dispatch turned on.
     */
    public void enqueueTasks(List<StorePurchaseData> storePurchaseDatas) {
        addTaskBatch(storePurchaseDatas, true);
    }

    @SdkAnnotation
    private OrderInfo fixMissingDeveloperPayload(StorePurchaseData storePurchaseData) {
        // Acts only when the payload is empty. It looks up an order by product id and timestamp,
        // falling back to purchase time when the timestamp is empty. It returns whatever the query
        // found, including an order that has an empty payload, and applies that order's payload
        // only when it is non-empty.
        LogHelper.d(TAG, "fixMissingDevPayload storePurchaseData=" + storePurchaseData);
        OrderInfo orderInfo = null;
        //Developer Payload 为空获取补救 Developer Payload
        if (StringUtils.isEmpty(storePurchaseData.getDeveloperPayload())) {
            String productId = storePurchaseData.getProductId();
            String orderTime = storePurchaseData.getTimestamp();
            if (StringUtils.isEmpty(orderTime)) {
                orderTime = storePurchaseData.getPurchaseTime();
            }
            orderInfo = ResupplyPersistence.queryOrderInfoByProduct(database, productId, orderTime);
            if (hasValidDeveloperPayload(orderInfo)) {
                //更新 StorePurchaseData 的DP
                storePurchaseData.setDeveloperPayload(orderInfo.getDeveloperPayload());
                //更新 OrderInfo 到内存缓存中
                putOrderInfoInMemory(orderInfo);
                //修改内存中的 StorePurchaseData 的 devPayload
                if (purchaseDataCache.containsValue(storePurchaseData)) {
                    StorePurchaseData data = purchaseDataCache.get(storePurchaseData.getOrderId());
                    data.setDeveloperPayload(orderInfo.getTransId());
                }
            }
        }
        return orderInfo;
    }

    private boolean isDeveloperPayloadValid(String payload) {
        return PayloadValidator.isValid(payload);
    }

    private boolean hasValidDeveloperPayload(OrderInfo orderInfo) {
        return orderInfo != null && StringUtils.isNotEmpty(orderInfo.getDeveloperPayload());
    }

    /**
     * orderInfo must not be null; only the details are null-checked.
     */
    private boolean hasValidProductDetails(OrderInfo orderInfo) {
        return orderInfo.getProductDetails() != null && orderInfo.getProductDetails().isVaild();
    }

    private boolean isTaskQueueEmpty() {
        return taskQueue.isEmpty();
    }

    /**
     * Consumed and delivered pairs are removed first so they are not queued again.
     * ConcurrentHashMap iteration tolerates the removals that enqueueDeliverTask may make while
     * the loop runs.
     */
    private void deliverPendingPurchases() {
        //删除已经消耗的记录
        clearConsumedPurchases();
        if (purchaseDataCache.size() > 0) {
            for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
                StorePurchaseData purchaseData = entry.getValue();
                enqueueDeliverTask(purchaseData);
            }
        }
    }

    @SdkAnnotation
    private void handleResupplyResult(ResupplyResult result, ResupplyInfo resupplyInfo) {
        // Maps the server code onto the order, then either deletes or updates the records.
        // Example: code 1 sets status 1; a consumed purchase then has both records deleted, while
        // an unconsumed one gets status 1 written. With no OrderInfo the code is -100, which
        // deletes the records only when the purchase is consumed.
        LogHelper.d(TAG, "resupplySuccess serverResult=" + result + " resupplyInfo=" + resupplyInfo);
        if (resupplyInfo == null || resupplyInfo.getStorePurchaseData() == null) {
            return;
        }
        applyServerResultToOrder(result, resupplyInfo.getOrderInfo());
        int resultCode;
        if (resupplyInfo.getOrderInfo() == null) {
            resultCode = -100;
        } else {
            resultCode = resupplyInfo.getOrderInfo().getStatus();
        }
        StorePurchaseData data = resupplyInfo.getStorePurchaseData();
        if (data.getConsumeStatus() == 1
                && (resultCode >= 1
                || resultCode == -100)) {
            removeOrderAndDataSync(data.getDeveloperPayload(), data.getOrderId());
        } else {
            // Keyed by the purchase's payload. A resultCode of -100 falls outside -1..2, so
            // setOrderStatusSync writes nothing for it.
            setOrderStatusSync(data.getDeveloperPayload(), resultCode);
        }
    }

    /**
     * Changes the OrderInfo object in place, so a cache entry holding that same object sees the
     * new status. Codes 1, 10001 and 20060 map to 1, 0 and 2; any other code maps to -1.
     */
    private void applyServerResultToOrder(ResupplyResult result, OrderInfo orderInfo) {
        if (orderInfo != null) {
            switch (result.getCode()) {
                case 1:
                    orderInfo.setStatus(1);
                    break;
                case 10001:
                    orderInfo.setStatus(0);
                    break;

                case 20060:
                    orderInfo.setStatus(2);
                    break;
                default:
                    orderInfo.setStatus(-1);
                    break;
            }
        }
    }
    //endregion

    //region Persistence Operations
    @SdkAnnotation
    private void persistOrderInfo(OrderInfo orderInfo) {
        // Memory is updated before the database. An order with a null or empty payload is stored
        // in neither.
        if (!hasValidDeveloperPayload(orderInfo)) {
            return;
        }
        putOrderInfoInMemory(orderInfo);
        ResupplyPersistence.saveOrderInfo(database, orderInfo);
    }

    @SdkAnnotation
    private void removeOrderInfoSync(String transID) {
        // An empty id is ignored; otherwise the order is removed from both the cache and the
        // database.
        LogHelper.d(TAG, "removeOrderInfoSync sdkOrderId=" + transID);
        if (StringUtils.isEmpty(transID)) {
            return;
        }
        orderInfoCache.remove(transID);
        ResupplyPersistence.deleteOrderInfo(database, transID);
    }

    @SdkAnnotation
    private void removeStorePurchaseDataSync(String orderId) {
        LogHelper.d(TAG, "removeStorePurchaseDataSync googleOrderId=" + orderId);
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        purchaseDataCache.remove(orderId);
        ResupplyPersistence.deleteStorePurchaseData(database, orderId);
    }

    @SdkAnnotation
    private void removeOrderAndDataSync(String devPayload, String orderId) {
        // The payload serves as the transaction id when the order is removed.
        LogHelper.d(TAG, "removeOrderAndDataSync developerPayload=" + devPayload + " gpOrderId=" + orderId);
        removeOrderInfoSync(devPayload);
        removeStorePurchaseDataSync(orderId);
    }

    @SdkAnnotation
    private void setOrderStatusSync(String transID, int status) {
        // Accepts only statuses -1 to 2; for example -100 or 3 is ignored without any write.
        if (StringUtils.isEmpty(transID) || status < -1 || status > 2) {
            return;
        }
        //更新内存缓存
        if (orderInfoCache.get(transID) != null) {
            orderInfoCache.get(transID).setStatus(status);
        }
        ResupplyPersistence.updateOrderStatus(database, transID, status);
    }

    @SdkAnnotation
    private void cacheAndPersistPurchaseData(StorePurchaseData storePurchaseData) {
        // A purchase with an empty order id is ignored. A cached entry with the same id is
        // replaced.
        if (storePurchaseData != null && !StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            purchaseDataCache.put(storePurchaseData.getOrderId(), storePurchaseData);
            ResupplyPersistence.saveStorePurchaseData(database, storePurchaseData);
        }
    }

    @SdkAnnotation
    private void updateConsumeStatusSync(StorePurchaseData storePurchaseData) {
        // An uncached purchase is saved whole, while a cached one has only its consume status
        // changed.
        if (storePurchaseData != null && !StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            if (purchaseDataCache.get(storePurchaseData.getOrderId()) == null) {
                cacheAndPersistPurchaseData(storePurchaseData);
            } else {
                setConsumeStatusSync(storePurchaseData.getOrderId(), storePurchaseData.getConsumeStatus());
            }
        }
    }

    @SdkAnnotation
    private void setConsumeStatusSync(String orderId, int status) {
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        if (purchaseDataCache.get(orderId) != null) {
            purchaseDataCache.get(orderId).setConsumeStatus(status);
        }
        ResupplyPersistence.updateConsumeStatus(database, orderId, status);
    }

    @SdkAnnotation
    private void setConsumeStatusBatchSync(List<StorePurchaseData> storePurchaseDatas) {
        // Unlike the single-purchase path, purchases that are not cached are skipped rather than
        // inserted.
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            return;
        }
        for (StorePurchaseData data : storePurchaseDatas) {
            if (purchaseDataCache.get(data.getOrderId()) != null) {
                setConsumeStatusSync(data.getOrderId(), data.getConsumeStatus());
            }
        }
    }

    /**
     * Runs on the caller's thread, not the executor. The database is written even when no cached
     * copy exists.
     */
    public void updatePurchaseDeveloperPayload(String googleOrderID, String devPayload) {
        if (purchaseDataCache.get(googleOrderID) != null) {
            purchaseDataCache.get(googleOrderID).setDeveloperPayload(devPayload);
        }
        ResupplyPersistence.updateDeveloperPayload(database, googleOrderID, devPayload);
    }

    @SdkAnnotation
    public OrderInfo getOrderInfoByTransId(final String transID) {
        // Checks the cache first and then the database. A database hit is cached through
        // putOrderInfoInMemory, which ignores a null result. It runs synchronously on the caller's
        // thread.
        LogHelper.d(TAG, "getOrderInfoByTransId transId=" + transID);
        if (StringUtils.isEmpty(transID)) {
            return null;
        }
        OrderInfo orderInfo;

        if (orderInfoCache.get(transID) != null) {
            orderInfo = orderInfoCache.get(transID);
            return orderInfo;
        }

        orderInfo = ResupplyPersistence.queryOrderInfo(database, transID);

        putOrderInfoInMemory(orderInfo);
        return orderInfo;
    }

    /**
     * Returns cached orders with status below 1 whose purchase is also cached, matched by payload
     * through orderInfoCache only. Orders not loaded into memory are left out. The matching
     * purchases are re-queued asynchronously through enqueueTasks.
     */
    public List<OrderInfo> getUndeliveredOrderInfos() {
        List<OrderInfo> result = new ArrayList<>();
        List<StorePurchaseData> purchaseDataList = new ArrayList<>();
        if (purchaseDataCache.size() == 0) {
            return result;
        }

        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            StorePurchaseData entryValue = entry.getValue();
            String developerPayload = entryValue.getDeveloperPayload();
            OrderInfo orderInfo = orderInfoCache.get(developerPayload);
            if (orderInfo != null && orderInfo.getStatus() < 1) {
                purchaseDataList.add(entryValue);
                result.add(orderInfo);
            }
        }
        if (purchaseDataList.size() > 0) {
            enqueueTasks(purchaseDataList);
        }
        return result;
    }

    /**
     * For each cached purchase it looks up the order, which may read the database. Both records
     * are deleted only when the order status is 1 or more and the consume status is 1.
     */
    private void clearConsumedPurchases() {
        if (purchaseDataCache.size() == 0) {
            return;
        }

        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            StorePurchaseData storePurchaseData = entry.getValue();
            String developerPayload = storePurchaseData.getDeveloperPayload();
            String googleOrderId = entry.getKey();
            OrderInfo orderInfo = getOrderInfoByTransId(developerPayload);
            if (orderInfo != null && orderInfo.getStatus() >= 1
                    && storePurchaseData.getConsumeStatus() == 1) {
                removeOrderAndDataSync(developerPayload, googleOrderId);
            }
        }
    }
    //endregion

    //region Utility Methods & Getters
    public static ResupplyManager getInstance() {
        // Only the first caller takes the lock; later calls return the published instance
        // directly.
        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plain registry lookup; what an unknown or empty id returns is up to PurchaseChannelRegistry.
     */
    public PurchaseChannel getPurchaseChannel(String channelID) {
        return PurchaseChannelRegistry.get(channelID);
    }
    //endregion

    //region Public Asynchronous APIs
    @SdkAnnotation
    public void init(Context context) {
        // The database is created on the caller's thread, and everything else runs on the
        // executor. Loads come before delivery, and delivery comes before trimming. No dispatch
        // happens here, so queued tasks wait for addTask, a batch with dispatch on, or a dialog
        // confirm.
        LogHelper.d(TAG, "init context=" + context);
        database = new ResupplyDatabase(context);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadPurchaseDataCache();
                loadOrderInfoCache();
                deliverPendingPurchases();
                trimStoredCounter();
            }
        });
    }

    @SdkAnnotation
    public void updateOrderStatusOrInsert(final OrderInfo orderInfo) {
        // Existence is checked in the database, not the cache. Stored product details are replaced
        // only when they are invalid and the new ones are valid. The status is then written,
        // subject to the -1..2 check.
        LogHelper.d(TAG, "updateOrderStatusOrInsert orderInfo=" + orderInfo);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null) {
                    return;
                }
                OrderInfo info = ResupplyPersistence.queryOrderInfo(database, orderInfo.getTransId());
                if (info == null) {
                    persistOrderInfo(orderInfo);
                } else {
                    if (!hasValidProductDetails(info) && hasValidProductDetails(orderInfo)) {
                        ResupplyPersistence.updateProductDetails(database, orderInfo.getTransId(),
                                orderInfo.getProductId(), orderInfo.getProductDetails().getPriceMicros(),
                                orderInfo.getProductDetails().getCurrencyCode());
                    }
                    setOrderStatusSync(orderInfo.getTransId(), orderInfo.getStatus());
                }
            }
        });
    }

    @SdkAnnotation
    public void updateSdkOrderIdAsync(final String transID, final String sdkOrderId) {
        // Database-only write; neither cache is touched.
        LogHelper.d(TAG, "updateSDKOrderIdAsync transId=" + transID + " orderId=" + sdkOrderId);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResupplyPersistence.updateSdkOrderId(database, transID, sdkOrderId);
            }
        });
    }

    @SdkAnnotation
    public void updateProductDetailsAsync(final String transID, final String productId,
                                          final String priceAmountMicros, final String priceCurrencyCode) {
        // Database-only write; the cached OrderInfo keeps its old product details.
        LogHelper.d(TAG, "updateProductDetetailsAsync transId=" + transID + " productId=" + productId
                + " localMoney=" + priceAmountMicros + " localCurrency=" + priceCurrencyCode);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResupplyPersistence.updateProductDetails(database, transID, productId, priceAmountMicros,
                        priceCurrencyCode);
            }
        });
    }

    @SdkAnnotation
    public void updateOrderStatus(final String transID, final int status) {
        // Posted so the write is ordered after earlier queued work.
        LogHelper.d(TAG, "updateOrderStatus transId=" + transID + " status=" + status);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setOrderStatusSync(transID, status);
            }
        });
    }

    @SdkAnnotation
    public void saveOrderInfo(final OrderInfo orderInfo) {
        // Ignored if the order has no payload.
        LogHelper.d(TAG, "saveOrderInfo orderInfo=" + orderInfo);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                persistOrderInfo(orderInfo);
            }
        });
    }

    @SdkAnnotation
    public void removeOrderInfo(final String transID) {
        LogHelper.d(TAG, "removeOrderInfo sdkOrderId=" + transID);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeOrderInfoSync(transID);
            }
        });
    }

    @SdkAnnotation
    public void saveStorePurchaseData(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "saveStorePurchaseData storePurchaseData=" + storePurchaseData);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheAndPersistPurchaseData(storePurchaseData);
            }
        });
    }

    @SdkAnnotation
    public void updateConsumeStatusAsync(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "updateConsumeStatus storePurchaseData=" + storePurchaseData);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatusSync(storePurchaseData);
            }
        });
    }

    @SdkAnnotation
    public void addTask(final StorePurchaseData storePurchaseData) {
        // A purchase already cached under its order id is ignored entirely. Otherwise it is saved,
        // every cached pending purchase is queued, and dispatch starts.
        LogHelper.d(TAG, "addTask storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (purchaseDataCache.containsKey(storePurchaseData.getOrderId())) {
                    return;
                }
                cacheAndPersistPurchaseData(storePurchaseData);
                deliverPendingPurchases();
                dispatchTask();
            }
        };
        serialExecutor.execute(runnable);
    }

    @SdkAnnotation
    public void addTaskBatch(final List<StorePurchaseData> storePurchaseDataList, final boolean dispatchTask) {
        // Walks the list from last to first and saves only purchases whose order ids are not
        // cached. deliverPendingPurchases then queues every cached pending purchase, not only the
        // new ones.
        LogHelper.d(TAG, "addTaskBatch storePurchaseDataList=" + storePurchaseDataList + " dispatch="
                + (dispatchTask ? 1 : 0));
        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = storePurchaseDataList.size() - 1; i >= 0; i--) {
                    StorePurchaseData data = storePurchaseDataList.get(i);
                    if (purchaseDataCache.containsKey(data.getOrderId())) {
                        continue;
                    }
                    cacheAndPersistPurchaseData(data);
                }
                deliverPendingPurchases();
                if (dispatchTask) {
                    dispatchTask();
                }
            }
        };
        serialExecutor.execute(runnable);
    }

    @SdkAnnotation
    public void updateConsumeStatusBatch(final List<StorePurchaseData> storePurchaseDatas) {
        // Only purchases already cached are updated.
        LogHelper.d(TAG, "updateConsumeStatusBatch storePurchaseDataList=" + storePurchaseDatas);
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            return;
        }
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setConsumeStatusBatchSync(storePurchaseDatas);
            }
        });
    }

    @SdkAnnotation
    public void removeOrderAndPurchaseDataAsync(final String devPayload, final String orderId) {
        // Both removals run together in one executor job.
        LogHelper.d(TAG, "removeOrderAndPurData developerPayload=" + devPayload + " gpOrderId=" + orderId);
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeOrderAndDataSync(devPayload, orderId);
            }
        });
    }

    /**
     * getUndeliveredOrderInfos posts its own batch job, so the re-queue runs after this job ends.
     */
    public void refreshUndeliveredOrdersAsync() {
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getUndeliveredOrderInfos();
            }
        });
    }

    @SdkAnnotation
    public boolean tryFixDeveloperPayload(StorePurchaseData storePurchaseData) {
        // Returns true only for a purchase with an empty payload when the product-and-time lookup
        // finds an order. The lookup may touch the database on the caller's thread.
        LogHelper.d(TAG, "setDeveloperPayload storePurchaseData=" + storePurchaseData);
        return storePurchaseData != null && !StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload())
                && fixMissingDeveloperPayload(storePurchaseData) != null;
    }
    //endregion

    //region UI & Event Handling
    @SdkAnnotation
    public void handleEnterServer(final Activity activity) {
        // The queue is read on the caller's thread. Cancelling leaves the tasks queued.
        LogHelper.d(TAG, "handleEnterServer activity=" + activity);
        // The prompt appears only while tasks are waiting. Confirming starts dispatch in the
        // background.
        if (isTaskQueueEmpty()) {
            return;
        }
        ResupplyDialogs.showPendingResupplyDialog(activity, new DialogListener() {
            @Override
            public void onConfirm() {
                scheduleDispatchTask();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @SdkAnnotation
    public void showResupplyDialog(final Activity activity, final StorePurchaseData storePurchaseData
            , final ContactServiceCallback<JSONObject> contactServiceAction) {
        // A null purchase reports a cancel at once. Confirm queues a user task; cancel reports
        // nothing to the callback; a dialog error reports the exception's message.
        LogHelper.d(TAG, "showResupplyDialog activity=" + activity + " storePurchaseData=" + storePurchaseData
                + " contactServiceAction=" + contactServiceAction);
        if (storePurchaseData == null) {
            if (contactServiceAction != null) {
                contactServiceAction.onResupplyCancel();
            }
            return;
        }

        ResupplyDialogs.showResupplyConfirmDialog(activity, new DialogListener() {
            @Override
            public void onConfirm() {
                addResupplyTask(activity, storePurchaseData, contactServiceAction);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Exception e) {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyFailure(e.getMessage());
                }
            }
        });
    }

    @SdkAnnotation
    private void showRemindDialog(final Activity activity, final String originalError,
                                  final ContactServiceCallback<JSONObject> contactServiceAction) {
        // Confirm asks the caller to contact service and cancel reports a cancel. A dialog error
        // reports the delivery error that caused the reminder, not the dialog's own exception.
        LogHelper.d(TAG, "showRemindDialog activity=" + activity + " originalError=" + originalError
                + " contactServiceAction=" + contactServiceAction);
        ResupplyDialogs.showRemindDialog(activity, new DialogListener() {
            @Override
            public void onConfirm() {
                if (contactServiceAction != null) {
                    contactServiceAction.onContactService();
                }
            }

            @Override
            public void onCancel() {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyCancel();
                }
            }

            @Override
            public void onError(Exception e) {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyFailure(originalError);
                }
            }
        });
    }

    @SdkAnnotation
    private void addResupplyTask(final Activity activity, final StorePurchaseData storePurchaseData
            , final ContactServiceCallback<JSONObject> contactServiceAction) {
        // Keeps the activity only through a WeakReference, so a queued task does not keep it from
        // being collected.
        LogHelper.d(TAG, "addResupplyTask activity=" + activity + " storePurchaseData=" + storePurchaseData
                + " contactServiceAction=" + contactServiceAction);
        final WeakReference<Activity> activityReference = new WeakReference<Activity>(activity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OrderInfo orderInfo = null;
                String devPayload = storePurchaseData.getDeveloperPayload();
                String googleOrderId = storePurchaseData.getOrderId();
                // The payload is either recovered by product and time or used directly as the
                // transaction id.
                if (TextUtils.isEmpty(devPayload)) {
                    //修正开发秘文
                    orderInfo = fixMissingDeveloperPayload(storePurchaseData);
                    devPayload = storePurchaseData.getDeveloperPayload();
                } else {
                    orderInfo = getOrderInfoByTransId(storePurchaseData.getDeveloperPayload());
                }
                //记录google orderID
                StorePurchaseData cacheData = ResupplyPersistence.queryStorePurchaseData(database, googleOrderId);
                // The purchase is stored or has its payload updated before the task is built, so
                // it stays recorded even if delivery fails.
                if (cacheData == null) {
                    cacheAndPersistPurchaseData(storePurchaseData);
                } else {
                    if (StringUtils.isNotEmpty(devPayload)) {
                        updatePurchaseDeveloperPayload(googleOrderId, devPayload);
                    }
                }

                // Goes to the head of the queue, ahead of background tasks, and is dispatched at
                // once. The duplicate and already-delivered checks of enqueueDeliverTask are not
                // applied here.
                DeliverTask deliverTask = new UserDeliverTask(storePurchaseData.getOrderId(),
                        new ResupplyInfo(orderInfo, storePurchaseData));
                deliverTask.setResupplyCallback(new ResupplyCallbackAdapter(activityReference, contactServiceAction));
                taskQueue.offerFirst(deliverTask);
                dispatchTask();
            }

        };
        serialExecutor.execute(runnable);
    }

    /**
     * Turns the result of a user task into ContactServiceCallback calls. redeliverTask invokes it
     * on the UI thread, so the reminder dialog opens from there.
     */
    private class ResupplyCallbackAdapter implements ResupplyCallback<JSONObject> {

        private ContactServiceCallback callback;
        private WeakReference<Activity> mActivityReference;

        public ResupplyCallbackAdapter(WeakReference<Activity> activityReference,
                                       ContactServiceCallback callback) {
            this.callback = callback;
            mActivityReference = activityReference;
        }

        @Override
        public void onResupplySuccess(JSONObject msg) {
            if (callback != null) {
                callback.onResupplySuccess(msg);
            }
        }

        @Override
        public void onResupplyFailure(String originalError) {
            //Activity 仍存在时弹出提示框，否则视为取消
            Activity activity = mActivityReference.get();
            if (activity != null) {
                showRemindDialog(activity, originalError, callback);
            } else {
                onResupplyCancel();
            }
        }

        @Override
        public void onResupplyCancel() {

            // A null callback makes this a no-op.
            if (callback != null) {
                callback.onResupplyCancel();
            }
        }
    }
    //endregion
}
