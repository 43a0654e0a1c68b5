/*
 * Callers choose the codes; for example, DebugWrapper uses 0 for init, 2 for login and 5 for
 * failure.
 */
package com.peltetra.framework;

/**
 * Result of an SDK wrapper step (init, login, token exchange), carrying a plugin result code.
 */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
