/*
 * Callback that receives AccountInfo on success or error and supplies one through getAccount.
 */
package com.cyroza.report.model;

public interface AccountCallback {
    void onSuccess(AccountInfo accountInfo);

    void onError(AccountInfo accountInfo);

    AccountInfo getAccount();
}
