/*
 * Builds and shows a two-button confirm dialog from a layout looked up by name. The Builder
 * gathers the message, optional button labels and a ConfirmDialogCallback, and build(activity)
 * hands them to the private constructor, which inflates the layout, fills the views and wires both
 * buttons to onClick. A click always closes the dialog first, then routes to the listener by which
 * view was pressed. A label left null or empty keeps whatever text the layout gives that button.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Asks the player for the overlay permission that the float window needs. Each button dismisses
 * it and then tells the listener: confirm to onConfirm, cancel to onCancel.
 */
public class ApplyPermissionDialog extends BaseDialog implements View.OnClickListener {

    private final TextView confirmButton;
    private final TextView cancelButton;
    private final ConfirmDialogCallback listener;

    /**
     * Only the Builder can create the dialog, so every field is set once here; the view ids are
     * resolved by name through ResourceUtils, so the layout must contain tv_content, btn_confirm
     * and btn_cancel.
     */
    private ApplyPermissionDialog(Activity activity, Builder builder) {
        super(activity);
        setContentView(ResourceUtils.getLayoutId(activity, "r1_sdk_floatview_apply_permission_dialog"));
        // Touches outside the dialog do not close it, so a tap on one of the two buttons is the
        // normal way to end it.
        setCanceledOnTouchOutside(false);
        TextView content = (TextView) findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        confirmButton = (TextView) findViewById(ResourceUtils.getResourceId(activity, "btn_confirm"));
        cancelButton = (TextView) findViewById(ResourceUtils.getResourceId(activity, "btn_cancel"));
        content.setText(builder.content);
        // TextUtils.isEmpty treats null and "" alike, so an unset label keeps the layout's default
        // text instead of blanking the button.
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmButton.setText(builder.confirmText);
        }
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelButton.setText(builder.cancelText);
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        listener = builder.listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs, so a callback that opens another dialog or
        // screen does not sit under this one; with no listener the click only closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        // The buttons are told apart by identity with the stored views, since this object is the
        // click listener of both.
        if (v == confirmButton) {
            listener.onConfirm();
        } else if (v == cancelButton) {
            listener.onCancel();
        }
    }

    public static final class Builder {
        private String content;
        private String confirmText;
        private String cancelText;
        private ConfirmDialogCallback listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Sets the confirm button's label, under the method name as spelled; null or "" keeps the
         * layout's label.
         */
        public Builder setComfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOnBtnClickListener(ConfirmDialogCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The activity is needed only here, at build time, for the dialog's window and resource
         * lookups; the Builder can be reused to build further dialogs with the same values.
         */
        public ApplyPermissionDialog build(Activity activity) {
            return new ApplyPermissionDialog(activity, this);
        }
    }
}
