/*
 * Shows the terms layout as a dialog that back cannot close, and routes all four buttons through
 * one click handler. The terms and privacy buttons open pages through ProtocolPresenter and leave
 * the dialog open. Agree and disagree record the choice, dismiss the dialog and then notify the
 * callback, so each showing ends in exactly one onConfirm or onCancel.
 */
package com.lanrato.riversdk.jp37.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.jp37.presenter.ProtocolPresenter;

/**
 * The terms agreement: the terms and privacy links, and agree or disagree, which the presenter
 * saves before the callback hears onConfirm or onCancel.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final ConfirmDialogCallback callback;
    private final ProtocolPresenter presenter = new ProtocolPresenter();
    /**
     * Read only in onCreate, so it must be set before the first showDialog to have any effect.
     */
    private boolean hideLogo;

    public ConfirmDialog(Activity activity, ConfirmDialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        setCancelable(false);
    }

    public ConfirmDialog hideLogo(boolean hideLogo) {
        this.hideLogo = hideLogo;
        return this;
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "k1_sdk_protocol_layout"));
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        findViewById(ResourceUtils.getResourceId(activity, "iv_logo")).setVisibility(hideLogo ? View.GONE : View.VISIBLE);
        // All four buttons share this listener, and onClick tells them apart by id.
        for (String id : new String[]{"btn_protocol", "btn_privacy", "btn_confirm", "btn_cancel"}) {
            findViewById(ResourceUtils.getResourceId(activity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Resource ids are looked up by name again on every click rather than cached.
        if (id == ResourceUtils.getResourceId(activity, "btn_protocol")) {
            presenter.openProtocol(activity);
        } else if (id == ResourceUtils.getResourceId(activity, "btn_privacy")) {
            presenter.openPrivacy(activity);
        } else if (id == ResourceUtils.getResourceId(activity, "btn_confirm")) {
            // The agreement is recorded before dismiss and the callback, so onConfirm already
            // finds it stored.
            presenter.agreeProtocol(activity);
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else {
            // Any id other than the first three, which in this layout is btn_cancel, is treated as
            // a disagreement.
            presenter.disagreeProtocol(activity);
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
