/*
 * Shows a modal dialog with a title, scrollable content, a confirm button and a cancel button,
 * styled from a DialogParams bundle. The constructor inflates the layout, caps the content height
 * and applies each params section. A background URL is loaded with Glide; otherwise a color string
 * or a drawable is used. A button click is recorded, closes the dialog, then runs the button's
 * action: open a link in a webview or a browser, close, or exit the process. An OpenLinkListener
 * set by the caller takes over link opening from WebViewUtil.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

public class CustomDialog extends BaseDialog implements View.OnClickListener{


    public static final String TAG = "CustomDialog";


    private RelativeLayout contentContainer;
    private TextView titleText;
    private TextView contentText;
    private ImageView titleBgView;
    private ImageView contentBgView;
    private TextView confirmButton;
    private TextView cancelButton;

    private View rootView;

    /**
     * Kept from initDialog so onClick can pass them on. They stay null when dialogParams or its
     * button entry is null, and a click then only dismisses.
     */
    private BtnParams confirmParams;
    private BtnParams cancelParams;

    /**
     * When set, it takes link opening away from WebViewUtil for both the webview and the browser
     * actions.
     */
    private OpenLinkListener openLinkListener;

    private Activity activity;

    public CustomDialog(Activity activity, DialogParams dialogParams) {
        super(activity);
        this.activity = activity;
        setBackgroundAlpha(0.4f);
        initDialog(activity, dialogParams);
    }



    @Override
    public void onClick(View v) {
        // The click is tracked before the action runs, so it is still recorded when the action
        // dismisses the dialog or ends the process.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // View does not override equals, so this is an identity check against the two button
        // instances.
        if(v.equals(confirmButton)){
            handleButtonAction(activity,confirmParams);
        }else if(v.equals(cancelButton)){
            handleButtonAction(activity,cancelParams);
        }
    }

    public CustomDialog setOpenLinkAction(OpenLinkListener openLinkAction){
        this.openLinkListener = openLinkAction;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }


    private void initDialog(Activity activity,DialogParams dialogParams){
        rootView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"r1_sdk_custom_dialog_layout"),null);
        setContentView(rootView);
        // Back presses and outside touches do not close the dialog, so the buttons are the way out
        // through handleButtonAction.
        setCancelable(false);

        titleText = (TextView) rootView.findViewById(ResourceUtils.getResourceId(activity,"tv_title"));
        contentText = (TextView) rootView.findViewById(ResourceUtils.getResourceId(activity,"tv_content"));
        confirmButton = (TextView) rootView.findViewById(ResourceUtils.getResourceId(activity,"btn_confirm"));
        cancelButton = (TextView) rootView.findViewById(ResourceUtils.getResourceId(activity,"btn_cancel"));
        contentContainer = (RelativeLayout) rootView.findViewById(ResourceUtils.getResourceId(activity,"rl_content_container"));
        titleBgView = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(activity,"iv_title_bg"));
        contentBgView = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(activity,"iv_content_bg"));


        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Content longer than the cap scrolls inside the TextView, and the scrollbar stays visible
        // instead of fading.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        contentText.setScrollbarFadingEnabled(false);
        // The cap is half of the device height in portrait, otherwise half of the device width.
        // For example, a height of 1920 in portrait gives a maxHeight of 960.
        int maxHeight = DisPlayUtil.isScreenPortrait(activity) ? DisPlayUtil.getDeviceHeight(activity) : DisPlayUtil.getDeviceWidth(activity);
        maxHeight = maxHeight / 2;
        contentText.setMaxHeight(maxHeight);

        // The line count is only known after layout, so the gravity is decided just before the
        // first draw.
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the check runs once. Returning true lets that
                // draw go ahead.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // Content of zero or one line is centered. Longer text keeps the layout's gravity.
                if (contentText.getLineCount() < 2) {
                    contentText.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });



        // With no params, the layout's own texts remain and both buttons only dismiss.
        if(dialogParams==null){
            return;
        }

        // A failure in any step, such as Color.parseColor throwing on a malformed color string,
        // skips the steps after it. Steps already applied stay in place.
        try {

            TitleParams titleParams = dialogParams.getTitleParams();
            ContentParams contentParams = dialogParams.getContentParams();
            confirmParams = dialogParams.getConfirmBtnParams();
            cancelParams = dialogParams.getCancelBtnParams();

            if (titleParams != null) {
                applyTitle(titleParams);
            }
            if (contentParams != null) {
                applyContent(contentParams);
            }
            if (confirmParams != null) {
                applyConfirmButton(confirmParams);
            }

            if (cancelParams != null) {

                applyCancelButton(cancelParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The cancel button is made visible only here, so it depends on cancel params being present.
     * For the background, a URL wins over a color, and a color wins over a drawable.
     */
    private void applyCancelButton(BtnParams  cancelParams) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelParams.getText());

        if(!TextUtils.isEmpty(cancelParams.getTextColor())){
            cancelButton.setTextColor(Color.parseColor(cancelParams.getTextColor()));
        }
        if(!TextUtils.isEmpty(cancelParams.getBgUrl())){
            int color = ResourceUtils.getColor(activity,"r1_custom_dialog_color");

            // The image loads asynchronously. The SimpleTarget sets it as the button background
            // only once it is ready.
            Glide.with(activity)
                    .load(cancelParams.getBgUrl())
                    .placeholder(new ColorDrawable(color))
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            cancelButton.setBackground(resource);
                        }
                    });
        }else if(!TextUtils.isEmpty(cancelParams.getBgColor())){
            cancelButton.setBackgroundColor(Color.parseColor(cancelParams.getBgColor()));
        }else if(cancelParams.getBgDrawable()!=null){
            cancelButton.setBackground(cancelParams.getBgDrawable());
        }
    }

    /**
     * Sets the title text, then picks one background by the same URL, color, drawable precedence
     * as the buttons.
     */
    private void applyTitle(TitleParams titleParams) {
        titleText.setText(titleParams.getText());
        if(!TextUtils.isEmpty(titleParams.getTextColor())){
            titleText.setTextColor(Color.parseColor(titleParams.getTextColor()));
        }

        if(!TextUtils.isEmpty(titleParams.getBgUrl())){
            // The root and the title are cleared to transparent so the image loaded into
            // titleBgView shows through them.
            rootView.setBackgroundColor(Color.TRANSPARENT);
            titleText.setBackgroundColor(Color.TRANSPARENT);

            int color = ResourceUtils.getColor(activity,"r1_custom_dialog_color");
            Glide.with(activity)
                    .load(titleParams.getBgUrl())
                    .placeholder(new ColorDrawable(color))
                    .into(titleBgView);
        }else if(!TextUtils.isEmpty(titleParams.getBgColor())){
            titleText.setBackgroundColor(Color.parseColor(titleParams.getBgColor()));
        }else if(titleParams.getBgDrawable()!=null){
            titleText.setBackground(titleParams.getBgDrawable());
        }

    }

    /**
     * The content background URL is drawn in contentBgView, sized to match contentContainer.
     */
    private void applyContent(final ContentParams contentParams) {
        contentText.setText(contentParams.getText());
        if(!TextUtils.isEmpty(contentParams.getTextColor())){
            contentText.setTextColor(Color.parseColor(contentParams.getTextColor()));
        }

        if(!TextUtils.isEmpty(contentParams.getBgUrl())){
            // The post defers the sizing until after layout. Before that, contentContainer reports
            // a width and height of 0.
            contentBgView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentBgView.getLayoutParams();
                    // The image view takes the container's measured size, and centerCrop fills it
                    // without distortion.
                    layoutParams.width = contentContainer.getWidth();
                    layoutParams.height = contentContainer.getHeight();

                    contentBgView.setLayoutParams(layoutParams);

                    Glide.with(activity)
                            .load(contentParams.getBgUrl())
                            .centerCrop()
                            .placeholder(new ColorDrawable(Color.WHITE))
                            .into(contentBgView);
                }
            });

        }else if(!TextUtils.isEmpty(contentParams.getBgColor())){
            contentContainer.setBackgroundColor(Color.parseColor(contentParams.getBgColor()));

        }else if(contentParams.getBgDrawable()!=null){
            contentContainer.setBackground(contentParams.getBgDrawable());
        }else {
            // With no background given, the content area falls back to white.
            contentContainer.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Unlike the cancel button, the confirm button is never made visible here. Its URL placeholder
     * uses a separate color resource.
     */
    private void applyConfirmButton(BtnParams confirmParams) {
        confirmButton.setText(confirmParams.getText());
        if(!TextUtils.isEmpty(confirmParams.getTextColor())){
            confirmButton.setTextColor(Color.parseColor(confirmParams.getTextColor()));
        }
        if(!TextUtils.isEmpty(confirmParams.getBgUrl())){
            int color = ResourceUtils.getColor(activity,"r1_custom_dialog_confirm_color");
            Glide.with(activity)
                    .load(confirmParams.getBgUrl())
                    .placeholder(new ColorDrawable(color))
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            confirmButton.setBackground(resource);
                        }
                    });
        }else if(!TextUtils.isEmpty(confirmParams.getBgColor())){
            confirmButton.setBackgroundColor(Color.parseColor(confirmParams.getBgColor()));
        }else if(confirmParams.getBgDrawable()!=null){
            confirmButton.setBackground(confirmParams.getBgDrawable());
        }

    }



    /**
     * The dialog is dismissed before any action, so null params or a null or unknown action just
     * close it. "close" does the same explicitly.
     */
    private void handleButtonAction(final Activity activity,final BtnParams params){
        // Action and link are read before dismissing, so a null params object gives a null action.
        String action = params == null ? null : params.getAction();
        String link = params == null ? null : params.getLink();

        // Dismissing first means every action, including exit, runs with the dialog already
        // closed.
        dismiss();

        if(action==null){
            return;
        }

        switch (action){
            case "close" :
                break;
            case "openWebview" :
                if(openLinkListener!=null){
                    openLinkListener.openLink(activity,link,false);
                }else {
                    WebViewUtil.openInWebview(activity, link);
                }
                break;
            case "openBrowser" :
                if(openLinkListener!=null){
                    openLinkListener.openLink(activity,link,true);
                }else {
                    WebViewUtil.openInBrowser(activity, link);
                }
                break;
            case "exit" :

                // The exit runs on TaskExecutor after a one-second sleep.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            // Placed in finally, so the process exits even if the sleep is
                            // interrupted.
                            System.exit(0);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Called for link actions. openBrowser is true for "openBrowser" and false for "openWebview".
     */
    public interface OpenLinkListener {
         void openLink(Activity activity,String url,boolean openBrowser);
    }
}
