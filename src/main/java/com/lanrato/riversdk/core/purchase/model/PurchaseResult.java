/*
 * Plain carrier of one step's outcome; status is set only through the four-argument constructor.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * What a purchase step ended with: status 1 success, -1 failure, -2 error, -3 cancel (0 while
 * unset), the store's or server's code and message, and the step's data.
 */
public class PurchaseResult {
    public static final int SUCCESS = 1;
    public static final int FAILURE = -1;
    public static final int ERROR = -2;
    public static final int CANCEL = -3;

    /**
     * Stays 0 with the no-argument constructor, so isSuccess is false and getStatus matches none
     * of the constants.
     */
    private int status;
    private int code;
    private String message;
    /**
     * Untyped; the reader casts it to whatever the step produced.
     */
    private Object data;

    public PurchaseResult() {
    }

    public PurchaseResult(int status, int code, String message, Object data) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
