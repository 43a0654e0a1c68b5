/*
 * Shows the exit question only for a live activity; the constructor is private, so show is the
 * only way in. Both buttons and the dialog's cancel listener report through answer. answer drops
 * the callback after its first call, so the game gets at most one answer however the dialog
 * closes.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the player whether to leave the game. The answer goes to the callback: 1 to leave, 0 to
 * stay (also when the dialog is cancelled); the game then does the leaving.
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private final View confirmButton;
    /**
     * Not final, because answer sets it to null after the first call.
     */
    private SDKCallback callback;

    private ExitDialog(Activity activity, SDKCallback callback) {
        super(activity);
        this.callback = callback;
        setContentView(ResourceUtils.getLayoutId(activity, "r1_baseview_material_dialog_layout"));
        ((TextView) findViewById(ResourceUtils.getResourceId(activity, "tv_message")))
                .setText(ResourceUtils.getString(activity, "r1_sdk_exit_game_text"));
        TextView confirm = (TextView) findViewById(ResourceUtils.getResourceId(activity, "btn_p"));
        TextView cancel = (TextView) findViewById(ResourceUtils.getResourceId(activity, "btn_n"));
        confirm.setText(ResourceUtils.getString(activity, "r1_sdk_exit_game_confirm"));
        cancel.setText(ResourceUtils.getString(activity, "r1_sdk_exit_game_cancel"));
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Kept so that onClick can tell the confirm button from the cancel one.
        confirmButton = confirm;
        setBackgroundAlpha(0.4f);
        // Cancelling, for example with the back key, reports 0 just like the cancel button.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(0, "cancel");
            }
        });
    }

    public static void show(Activity activity, SDKCallback callback) {
        if (ActivityUtils.isActivityAlive(activity)) {
            new ExitDialog(activity, callback).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs, so the game acts on a screen that no longer
        // shows it.
        dismiss();
        if (v == confirmButton) {
            answer(1, "exit");
        } else {
            answer(0, "cancel");
        }
    }

    private void answer(int code, String msg) {
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("msg", msg);
            callback.onResult(code, result);
            // Clearing it turns any later call into a no-op, so a click and a cancel together
            // never give two results.
            callback = null;
        }
    }
}
