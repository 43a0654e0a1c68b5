/*
 * Callback the payment-method dialog calls with the player's choice.
 */
package com.lanrato.riversdk.core.purchase.listener;

/**
 * The three choices of the payment-method dialog.
 */
public interface ThirdPaymentListener {
    void onGooglePlayPayment();

    void onCancel();

    void onThridPayment();
}
