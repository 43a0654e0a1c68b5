/*
 * A parcelable holder of three display flags, all false by default, so the options can travel in
 * an Intent extra.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How WebViewActivity shows a page, passed under the extra "WEBVIEW_OPTIONS": a transparent
 * page, the back key closing the page rather than going back, and no toolbar.
 */
public class WebviewOptions implements Parcelable {

    private boolean transparent;
    private boolean backToFinish;
    private boolean hideToolbar;

    public WebviewOptions() {
    }

    /**
     * Reads the flags in the order writeToParcel writes them. The two must keep the same order, or
     * the flags swap on the way through.
     */
    protected WebviewOptions(Parcel in) {
        transparent = in.readByte() != 0;
        backToFinish = in.readByte() != 0;
        hideToolbar = in.readByte() != 0;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isBackToFinish() {
        return backToFinish;
    }

    public void setBackToFinish(boolean backToFinish) {
        this.backToFinish = backToFinish;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag takes one byte, 1 for true; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeByte((byte) (backToFinish ? 1 : 0));
        dest.writeByte((byte) (hideToolbar ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so no contents flag is set.
        return 0;
    }

    /**
     * Android looks up this exact public static field to rebuild the object from a Parcel.
     * Renaming it or hiding it breaks unparcelling.
     */
    public static final Creator<WebviewOptions> CREATOR = new Creator<WebviewOptions>() {
        @Override
        public WebviewOptions createFromParcel(Parcel in) {
            return new WebviewOptions(in);
        }

        @Override
        public WebviewOptions[] newArray(int size) {
            return new WebviewOptions[size];
        }
    };
}
