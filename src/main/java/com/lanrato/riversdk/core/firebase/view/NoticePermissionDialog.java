/*
 * Modal notice dialog with a title, content text, confirm button, close icon and optional icon,
 * configured from a DialogParams2 usually filled in through Builder. The constructor inflates the
 * layout by resource name and then copies every set field of the params into the views. The close
 * button and the back key call the optional ConfirmDialogCallback's onCancel, while the confirm
 * button calls onConfirm. Every click is first passed to RiverDataMonitor for tracking.
 */
package com.lanrato.riversdk.core.firebase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class NoticePermissionDialog extends BaseDialog implements View.OnClickListener{

    protected DialogParams2 params;
    protected TextView titleView;
    protected TextView contentView;
    protected Button confirmButton;
    protected ImageView closeButton;

    protected ImageView iconView;
    protected Context context;

    public NoticePermissionDialog(Context context, DialogParams2 params) {
        super(context);
        // An outside tap would close the dialog without telling params.listener. Turning it off
        // leaves back, close and confirm as the user's ways out, each of which notifies the
        // listener.
        this.setCanceledOnTouchOutside(false);
        this.params = params;
        this.context = context;
        // initViews must run first, because bindParams writes into the views it looks up.
        initViews();
        bindParams();
    }

    protected void initViews(){
        // The layout and view ids are resolved by name at runtime, so a layout missing one of
        // these ids fails here.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_notice_permission_dialog"), null);
        this.setContentView(rootView);

        contentView = (TextView)rootView.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        titleView = (TextView)rootView.findViewById(ResourceUtils.getResourceId(context, "tv_title"));
        confirmButton = (Button) rootView.findViewById(ResourceUtils.getResourceId(context, "btn_commit"));
        closeButton = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(context, "iv_close_btn"));

        iconView = (ImageView)rootView.findViewById(ResourceUtils.getResourceId(context, "iv_notice_icon"));

        // Both clicks go to this dialog's onClick, which tells them apart by comparing the clicked
        // view.
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    protected void bindParams(){
        // Only fields that were set override the layout, so unset strings and drawables keep the
        // layout's own text and images.
        if(StringUtils.isNotEmpty(params.content)){
            contentView.setText(params.content);
        }

        // -1 means unset. Other values go to TextView.setTextSize(float), which reads them in
        // scaled pixels.
        if(params.contentSize != -1){
            contentView.setTextSize(params.contentSize);
        }

        if(StringUtils.isNotEmpty(params.title)){
            titleView.setText(params.title);
        }

        if(StringUtils.isNotEmpty(params.confirmText)){
            confirmButton.setText(params.confirmText);
        }

        if(params.buttonBackground != null){
            confirmButton.setBackground(params.buttonBackground);
        }

        if (params.iconDrawable != null){
            iconView.setImageDrawable(params.iconDrawable);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the dialog first, then the listener hears onCancel, the same
        // as tapping close.
        super.onBackPressed();
        if(params.listener!=null){
            params.listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before dismissal for every click, including views that match neither
        // button.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if(v.equals(closeButton)){
            dismiss();
            if(params.listener!=null){
                params.listener.onCancel();
            }
        }else if(v.equals(confirmButton)){
            dismiss();
            if(params.listener!=null){
                params.listener.onConfirm();
            }
        }
    }

    public static final class Builder{
        /**
         * build hands this same object to the dialog. Setters called after build change the shared
         * params but not views already bound, and a second build shares them too.
         */
        private DialogParams2 params;

        public Builder(){
            params = new DialogParams2();
        }

        public Builder setComfirmText(String confirmText){
            params.confirmText = confirmText;
            return this;
        }

        public Builder setOnBtnClickListener(ConfirmDialogCallback listener){
            params.listener = listener;
            return this;
        }

        public Builder setContent(String str){
            params.content = str;
            return this;
        }

        public Builder setIconDrawable(Drawable drawable){
            params.iconDrawable = drawable;
            return this;
        }

        public Builder setContentSize(int contentSize){
            params.contentSize = contentSize;
            return this;
        }

        public Builder setBtnBg(Drawable bg){
            params.buttonBackground = bg;
            return this;
        }

        public NoticePermissionDialog build(Context context){
            return new NoticePermissionDialog(context, params);
        }
    }

    public static class DialogParams2 {
        public String title;
        public String content;
        public String confirmText;
        public ConfirmDialogCallback listener;
        public Drawable iconDrawable;
        public Drawable buttonBackground;
        /**
         * -1 means unset, which leaves the layout's text size in place.
         */
        public int contentSize = -1;
    }
}
