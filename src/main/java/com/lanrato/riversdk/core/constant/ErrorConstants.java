/*
 * Holds the highest error code that has its own message.
 */
package com.lanrato.riversdk.core.constant;

public class ErrorConstants {
    /**
     * Codes above this share its message.
     */
    public static final int MAX_ERROR_CODE = 99999;
}
