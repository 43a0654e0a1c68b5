/*
 * Gives the SDK's dialogs a shared style, found by name at runtime in the app's package. It also
 * provides dim control and a string tag that can be set by chaining.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's dialogs: no title, a transparent window and the SDK's dialog style.
 */
public class BaseDialog extends android.app.Dialog {

    private String tag;

    public BaseDialog(Context context) {
        super(context, context.getResources().getIdentifier("r1_dialog_style", "style", context.getPackageName()));
    }

    /**
     * How dark the screen behind the dialog gets: 0 clear, 1 black.
     */
    public void setBackgroundAlpha(float alpha) {
        Window window = getWindow();
        // If there is no window, no dim is applied.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(alpha);
        }
    }

    public BaseDialog setTag(String tag) {
        // Returns this, so a caller can set the tag and keep calling on the same dialog.
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }
}
