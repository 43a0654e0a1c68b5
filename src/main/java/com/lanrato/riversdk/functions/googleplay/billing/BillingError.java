/*
 * Pairs a billing response code with a readable message and optional extra data; all three are
 * final, so an error never changes once made.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

/**
 * A Play Billing response code with its meaning.
 */
public class BillingError {
    private final int code;
    private final String message;
    /**
     * Any extra detail a caller attaches; of always leaves it null.
     */
    private final Object data;

    public BillingError(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Builds the error with the standard message for the code: of(1) gives code 1 with the
     * user-canceled text and no data.
     */
    public static BillingError of(int code) {
        return new BillingError(code, messageFor(code), null);
    }

    public static String messageFor(int code) {
        switch (code) {
            case -3:
                return "The request has reached the maximum timeout.";
            case -2:
                return "The requested feature is not supported by the Play Store.";
            case -1:
                return "The Play Store service is not connected.";
            case 0:
                return "Success.";
            case 1:
                return "The user canceled the purchase.";
            case 2:
                return "The network connection is down.";
            case 3:
                return "Billing is not available on this device.";
            case 4:
                return "The requested product is not available for purchase.";
            case 5:
                return "The purchase request is invalid.";
            case 7:
                return "The item is already owned.";
            case 8:
                return "The item is not owned.";
            // Codes without a case, 6 among them, get the generic text; getCode still returns the
            // exact value.
            default:
                return "Error during purchase.";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
