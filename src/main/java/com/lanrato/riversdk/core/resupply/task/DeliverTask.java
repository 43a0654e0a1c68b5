/*
 * Sends one stored store purchase to the channel's verify URL with a blocking POST and turns the
 * reply, or the lack of one, into a ResupplyResult. Every deliver call counts as one attempt
 * before anything else runs. canRetry lets a caller decide whether a failed task goes back in its
 * queue. Equality on the order id keeps a queue or set to one task per order.
 */
package com.lanrato.riversdk.core.resupply.task;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.net.HttpRequestUtil;
import com.lanrato.riversdk.core.purchase.PurchaseChannel;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Delivers one stored purchase to its purchase server, on the calling thread. Tasks for the same
 * store order are equal.
 */
public class DeliverTask {
    /**
     * Store order id, the only field equals and hashCode read; may be null.
     */
    private final String gpOrderId;
    private final ResupplyInfo resupplyInfo;
    /**
     * Attempts so far; deliver raises it on every call, including calls that fail at once. No
     * synchronization guards it.
     */
    private int retryCount;
    private ResupplyCallback resupplyCallback;

    public DeliverTask(String gpOrderId, ResupplyInfo resupplyInfo) {
        this.gpOrderId = gpOrderId;
        this.resupplyInfo = resupplyInfo;
    }

    public ResupplyResult deliver(PurchaseChannel channel) {
        // Counting comes before the channel check, so a call with no channel still counts as an
        // attempt.
        retryCount++;
        if (channel == null) {
            // Code 0 with no reply data marks a missing channel, apart from the 10001 used for
            // transport failures below.
            return new ResupplyResult(0, null, "no purchase channel for the order");
        }
        StorePurchaseData data = resupplyInfo.getStorePurchaseData();
        Map<String, String> params = channel.getOrderVerifyParams(resupplyInfo.getOrderInfo(), data);
        // Try-with-resources closes the response on every path, including the early return for a
        // bad status.
        try (Response response = HttpRequestUtil.getInstance().postRequestSync(channel.getPurchaseVerifyUrl(PlatformInfo.Platform.GOOGLEPLAY), params)) {
            if (response == null || !response.isSuccessful()) {
                // A null response and a non-2xx status both give 10001, for example "http 500" or
                // "http no reply".
                return new ResupplyResult(10001, null, "http " + (response == null ? "no reply" : response.code()));
            }
            JSONObject reply = new JSONObject(response.body().string());
            // The server's own "result" field becomes the result code and the whole reply is kept;
            // missing fields fall back to optInt's 0 and optString's default.
            return new ResupplyResult(reply.optInt("result"), reply, reply.optString("msg"));
        } catch (Exception e) {
            // Any exception, such as an IO error or a reply that is not JSON, also gives 10001;
            // String.valueOf turns a null message into the text "null".
            return new ResupplyResult(10001, null, String.valueOf(e.getMessage()));
        }
    }

    /**
     * A failed background delivery is tried again later.
     */
    public boolean canRetry() {
        return true;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ResupplyInfo getResupplyInfo() {
        return resupplyInfo;
    }

    public ResupplyCallback getResupplyCallback() {
        return resupplyCallback;
    }

    public void setResupplyCallback(ResupplyCallback resupplyCallback) {
        this.resupplyCallback = resupplyCallback;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test means a UserDeliverTask and a DeliverTask for the same order are
        // equal. String.valueOf makes two null ids equal instead of throwing.
        return o instanceof DeliverTask && String.valueOf(gpOrderId).equals(String.valueOf(((DeliverTask) o).gpOrderId));
    }

    @Override
    public int hashCode() {
        // Uses the same String.valueOf form as equals, so equal tasks always hash alike.
        return String.valueOf(gpOrderId).hashCode();
    }
}
