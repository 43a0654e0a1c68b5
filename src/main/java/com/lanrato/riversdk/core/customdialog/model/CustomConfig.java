/*
 * Holds the top-level pop-up config from the server. It carries the dialog parts, the web page
 * parts and a delay before showing.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * The server's pop-up config: a dialog, or else a web page, shown showDelay milliseconds after it
 * arrives.
 */
public class CustomConfig {

    private DialogParams dialogParams;
    private WebviewParams webviewParams;
    /**
     * A config without showDelay keeps 0, which means showing at once.
     */
    private long showDelay;

    public DialogParams getDialogParams() {
        return dialogParams;
    }

    public WebviewParams getWebviewParams() {
        return webviewParams;
    }

    public long getShowDelay() {
        return showDelay;
    }
}
