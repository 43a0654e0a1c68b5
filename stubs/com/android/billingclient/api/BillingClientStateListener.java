/* Stand-in for Google Play Billing 3.0 (com.android.billingclient:billing), which is not served here: only the members the app calls. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
