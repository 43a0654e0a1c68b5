/*
 * A single static check on payload strings.
 */
package com.lanrato.riversdk.core.purchase.helper;

import android.text.TextUtils;

/**
 * A developer payload is valid when it is an order id of the purchase server: letters, digits,
 * '-' and '_' only.
 */
public class PayloadValidator {

    public static boolean isValid(String payload) {
        // Null or empty fails first; matches() needs the whole string to fit, so "ab_1-C" passes
        // and "ab.1" or "é1" fail.
        return !TextUtils.isEmpty(payload) && payload.matches("[A-Za-z0-9_-]+");
    }
}
