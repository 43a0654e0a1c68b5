/* Stand-in for Google Play Billing 3.0 (com.android.billingclient:billing), which is not served here: only the members the app calls. */
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.debugMessage = debugMessage;
            return this;
        }

        /**
         * Hands back the builder's single instance, not a new result as Play Billing does, so
         * setting a field after build() changes results already returned.
         */
        public BillingResult build() {
            return result;
        }
    }
}
