/*
 * Describes one dialog button as read from server JSON. Any field left out of the JSON stays null.
 */
package com.lanrato.riversdk.core.customdialog.model;

import android.graphics.drawable.Drawable;

/**
 * A dialog button: its look as the title's, and its action ("close", "openWebview",
 * "openBrowser" or "exit") with the link the two open actions open.
 */
public class BtnParams {

    private String text;
    private String textColor;
    private String bgUrl;
    private String bgColor;
    /**
     * Transient, so Gson skips it; it is never filled from JSON and has to be set in code.
     */
    private transient Drawable bgDrawable;
    private String action;
    /**
     * Used only by the two open actions; the close and exit actions ignore it.
     */
    private String link;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public String getAction() {
        return action;
    }

    public String getLink() {
        return link;
    }
}
