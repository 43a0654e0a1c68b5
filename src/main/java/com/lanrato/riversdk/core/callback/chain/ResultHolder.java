/*
 * Mutable carrier passed along the ResultHandler chain. It bundles one result's platform name,
 * status code, parameter map, optional purchase info and the ResultCallback that finally receives
 * it. The public route field tells handlers whether to answer at once, pass on, or decide for
 * themselves.
 */
package com.lanrato.riversdk.core.callback.chain;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

public class ResultHolder {
    /**
     * Defaults to 0, which matches neither constant below, so handlers then decide through
     * resolveResult.
     */
    public int route;
    private ResultData data;

    /**
     * Route values checked by ResultHandler.handle: answer the callback now, or skip straight to
     * the next handler.
     */
    public static final int CODE_DIRECT_RESPONSE = 10000;
    public static final int CODE_NEXT_HANDLER = 10001;

    public ResultHolder(ResultData data) {
        this.data = data;
    }

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    public static class ResultData {
        private String platform;
        private int statusCode;
        private Map<String, String> params;
        /**
         * Receives statusCode and params when a handler responds; if it is null, responding does
         * nothing.
         */
        private ResultCallback callback;
        /**
         * Set only through setPurchaseInfo; the four-argument constructor leaves it null.
         */
        private PurchaseInfo purchaseInfo;

        public ResultData() {}

        public ResultData(String platform, int statusCode, Map<String, String> params,
                          ResultCallback callback) {
            this.platform = platform;
            this.statusCode = statusCode;
            this.params = params;
            this.callback = callback;
        }

        public ResultCallback getCallback() {
            return callback;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getPlatform() {
            return platform;
        }

        public PurchaseInfo getPurchaseInfo() {
            return purchaseInfo;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setCallback(ResultCallback callback) {
            this.callback = callback;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

    }
}
