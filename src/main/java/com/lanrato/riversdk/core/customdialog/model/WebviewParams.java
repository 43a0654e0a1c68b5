/*
 * Describes a server-driven web page. Each flag is a string rather than a boolean and is null when
 * absent, so read a flag as "1".equals(value).
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * A server-driven web page: its URL and flags, each "1" for yes.
 */
public class WebviewParams {

    private String url;
    private String transparent;
    private String backToFinish;
    private String hideToolbar;
    private String needLogin;
    private String appendParams;

    public String getUrl() {
        return url;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getBackToFinish() {
        return backToFinish;
    }

    public String getHideToolbar() {
        return hideToolbar;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public String getAppendParams() {
        return appendParams;
    }
}
