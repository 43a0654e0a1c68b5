/*
 * Shows a guide dialog built from the layout r1_dynamic_guide_dialog; its three text views and the
 * confirm button are found by resource name. setText fills the texts and returns the dialog, so it
 * can be chained before show. Any click on the button closes the dialog.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Explains an error code: its title, the server's message and what the player can do; the button
 * closes it.
 */
public class DynamicGuideDialog extends BaseDialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView contentView;

    public DynamicGuideDialog(Activity activity) {
        super(activity);
        setContentView(ResourceUtils.getLayoutId(activity, "r1_dynamic_guide_dialog"));
        // The views are looked up by name in the app's resources, so the layout must define
        // tv_title, tv_msg, tv_content and btn_confirm.
        titleView = (TextView) findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        messageView = (TextView) findViewById(ResourceUtils.getResourceId(activity, "tv_msg"));
        contentView = (TextView) findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).setOnClickListener(this);
        // Dims the screen behind to 40 percent.
        setBackgroundAlpha(0.4f);
    }

    /**
     * An empty message hides its line.
     */
    public DynamicGuideDialog setText(String title, String msg, String desc) {
        titleView.setText(title);
        messageView.setText(msg);
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // The title and desc lines stay visible even when their text is empty.
        contentView.setText(desc);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The confirm button is the only view with this listener.
        dismiss();
    }
}
