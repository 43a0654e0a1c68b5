/*
 * Holds shared billing error constants; GENERAL_ERROR uses code 6 with the same generic message
 * that messageFor gives unknown codes.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

/**
 * Errors of the billing flow that have no store response code.
 */
public class BillingErrors {
    public static final BillingError GENERAL_ERROR = new BillingError(6, "Error during purchase.", null);
}
