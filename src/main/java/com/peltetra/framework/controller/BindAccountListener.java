/*
 * Callbacks of bindAccount: success or failure with a message, or a cancel without one.
 */
package com.peltetra.framework.controller;

public interface BindAccountListener {
    void onBindSuccess(String msg);

    void onBindFail(String msg);

    void onBindcancel();
}
