/*
 * Describes the dialog title as read from server JSON; any field missing from the JSON stays null.
 */
package com.lanrato.riversdk.core.customdialog.model;

import android.graphics.drawable.Drawable;

/**
 * The dialog's title: text, text colour ("#RRGGBB"), and a background from an image URL, a colour or a
 * drawable, in that order.
 */
public class TitleParams {

    private String text;
    private String textColor;
    private String bgUrl;
    private String bgColor;
    /**
     * Transient, so Gson never fills it; only code can set this background.
     */
    private transient Drawable bgDrawable;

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
}
