/*
 * Shows a banner at the top centre whose text is filled in by show(String). A main-thread Handler
 * closes it after SHOW_MILLIS. The optional listener is installed as the dismiss listener, so it
 * runs for any dismissal, timed or manual.
 */
package com.lanrato.riversdk.jp37.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * The "welcome back" banner shown after a login: it names the account, closes by itself after a
 * moment and then tells its listener.
 */
public class WelcomeDialog extends Dialog {
    /**
     * The banner's lifetime in milliseconds.
     */
    private static final long SHOW_MILLIS = 2000;

    public interface OnFinishListener {
        void onFinished();
    }

    private final Activity activity;
    private boolean hideLogo;

    public WelcomeDialog(Activity activity) {
        this(activity, null);
    }

    public WelcomeDialog(Activity activity, final OnFinishListener listener) {
        super(activity);
        this.activity = activity;
        // With no listener, no dismiss listener is set at all.
        if (listener != null) {
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onFinished();
                }
            });
        }
    }

    public WelcomeDialog hideLogo(boolean hideLogo) {
        this.hideLogo = hideLogo;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "k1_sdk_layout_welcome"));
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void show(String welcomeMsg) {
        // create forces onCreate to run, so the layout exists before findViewById is used on it
        // below.
        create();
        findViewById(ResourceUtils.getResourceId(activity, "iv_logo")).setVisibility(hideLogo ? View.GONE : View.VISIBLE);
        TextView text = findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));
        // The welcome message is substituted into the format string resource; a null message is
        // formatted as the text "null".
        text.setText(activity.getString(ResourceUtils.getStringId(activity, "k1_sdk_welcome_back_text"), welcomeMsg));
        show();
        // The timer runs on the main looper, so the dismiss happens on the UI thread whichever
        // thread posts it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the banner has already been closed by then, for example by the
                // user.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
