/*
 * A builder-style notice: each setter stores a value and returns this for chaining, and onCreate
 * builds the views from the stored values. The content, texts and logo flag are therefore read
 * once, when the dialog is first created, and later setter calls do not change a dialog that is
 * already built. Both buttons are wired by bindButton, which always dismisses first and then
 * notifies the callback if one is set.
 */
package com.lanrato.riversdk.jp37.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;

/**
 * A notice with a confirm and a cancel button; either closes it and tells the callback.
 */
public class MFDialog extends Dialog {
    private final Activity activity;
    private String content;
    private String confirmText;
    private String cancelText;
    private boolean hideLogo;
    private ConfirmDialogCallback callback;

    public MFDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public MFDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Passed straight to Dialog.setCancelable, and the dialog stays cancelable unless this is
     * called with false.
     */
    public MFDialog setCanceled(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public MFDialog setHideLogo(boolean hideLogo) {
        this.hideLogo = hideLogo;
        return this;
    }

    /**
     * The callback may be null, in which case the buttons only close the dialog.
     */
    public MFDialog setClickListener(String confirmText, String cancelText, ConfirmDialogCallback callback) {
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "k1_sdk_mf_dialog"));
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        findViewById(ResourceUtils.getResourceId(activity, "iv_logo")).setVisibility(hideLogo ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(ResourceUtils.getResourceId(activity, "tv_content"))).setText(content);
        bindButton("tv_confirm", confirmText, true);
        bindButton("tv_cancel", cancelText, false);
    }

    private void bindButton(String id, String text, final boolean confirm) {
        TextView button = findViewById(ResourceUtils.getResourceId(activity, id));
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first so the dialog is closed even without a callback; closing
                // it with back, when it is cancelable, calls neither onConfirm nor onCancel.
                dismiss();
                if (callback == null) {
                    return;
                }
                if (confirm) {
                    callback.onConfirm();
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
