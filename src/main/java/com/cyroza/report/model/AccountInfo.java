/*
 * Holds a status code, a message and a token, which are set only in the constructors and read
 * through getters.
 */
package com.cyroza.report.model;

public class AccountInfo {

    private int status;

    private String message;

    private String token;

    public AccountInfo(int status,String msg, String data) {
        this.status = status;
        this.message = msg;
        this.token = data;
    }

    /**
     * Leaves status at its default of 0.
     */
    public AccountInfo(String msg, String token) {
        this.message = msg;
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
