/*
 * Deprecated helper around the system WindowManager. It adds, updates and removes overlay views
 * and builds overlay LayoutParams whose window type depends on the API level. It also checks or
 * requests overlay permission through OverlayPermissionHelper and ApplyPermissionDialog. The
 * WindowManager comes from the application context, is fetched once in the constructor and is
 * reused by every view call.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.common.permission.overlay.OverlayPermissionHelper;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.floatview.view.ApplyPermissionDialog;

/**
 * 浮窗管理类
 *
 */
@Deprecated
public class FloatWindowHelper {
    public static final String TAG = "b";
    private WindowManager windowManager;

    public FloatWindowHelper(Context context) {
        // Using the application context keeps the helper from holding onto an activity.
        windowManager = getWindowManager(context.getApplicationContext());
    }

    private WindowManager getWindowManager(Context context) {

        // The field is still null when the constructor calls this, so the service is fetched
        // exactly once and then reused.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 创建一般悬浮窗的属性 方便后面固定样式的悬浮窗创建.
     *
     * @param width  wrap_content = -2, match_parent = -1
     * @param height wrap_content = -2, match_parent = -1
     */
    public WindowManager.LayoutParams createLayoutParams(int width, int height) {
        // Top-left gravity makes the x and y offsets count from the screen's top-left corner.
        return createLayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
    }

    public WindowManager.LayoutParams createLayoutParams(int width, int height, int gravity) {
        WindowManager.LayoutParams myParams = new WindowManager.LayoutParams();
        // On API 26 and up, TYPE_APPLICATION_OVERLAY is used, since apps may no longer use the
        // older overlay types there. API 25 gets TYPE_PHONE, API 18 to 24 gets TYPE_TOAST, and
        // anything below 18 gets TYPE_PHONE.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                myParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                myParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            myParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        myParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE lets key input go to the window underneath. LAYOUT_NO_LIMITS lets the
        // overlay be placed partly off screen.
        myParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        myParams.alpha = 1.0f;
        myParams.gravity = gravity;
        myParams.width = width;
        myParams.height = height;
        myParams.x = 0;
        myParams.y = 0;
        myParams.setTitle(String.valueOf(android.R.attr.type));
        return myParams;
    }

    public void openOverlaySettings(Context context) {
        try {
            OverlayPermissionHelper.openOverlaySettings(context, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将view 添加到桌面的图层里
     *
     * @param view             浮窗中的View实例
     * @param viewLayoutParams 浮窗View的LayoutParams属性, 可设置参数来确定浮窗View的显示效果，为null时不添加.
     */
    public void addView(View view, WindowManager.LayoutParams viewLayoutParams) {
        try {
            // Does nothing when any argument is null. Failures such as a missing overlay
            // permission are logged, not rethrown.
            if (view != null && viewLayoutParams != null && windowManager != null) {
                windowManager.addView(view, viewLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "addView error : " + e.getMessage());
        }
    }

    /**
     * 更新桌面上图层视图mView全局布局属性参数
     *
     * @param view             浮窗中的View实例
     * @param viewLayoutParams 浮窗View的LayoutParams属性
     */
    public void updateView(View view, WindowManager.LayoutParams viewLayoutParams) {
        if (view != null && viewLayoutParams != null) {
            try {
                windowManager.updateViewLayout(view, viewLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "updateLayout error : " + e.getMessage());
                // If the update fails, for example because the view is not attached, the view is
                // added and updated again. Exceptions from these two fallback calls are not
                // caught.
                windowManager.addView(view, viewLayoutParams);
                windowManager.updateViewLayout(view, viewLayoutParams);
            }
        }
    }

    /**
     * 移除View，传入你想要移除浮窗View的实例
     */
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        if (windowManager == null) {
            return;
        }
        // Detaches synchronously, so the same view can be added again right away. A view that is
        // not attached (its add failed, or it was never added) is logged, not thrown.
        try {
            // Detaches synchronously, so the same view can be added again right away. A view that
            // is not attached, because its add failed or it was never added, is logged rather than
            // thrown.
            windowManager.removeViewImmediate(view);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "removeView error : " + e.getMessage());
        }
    }

    /**
     * 检查是否有悬浮窗权限
     */
    public boolean hasOverlayPermission(Context context) {

        boolean retVal = true;

        // Below API 25 this returns true without checking. From API 25 up it asks
        // OverlayPermissionHelper, and any exception counts as no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                retVal = OverlayPermissionHelper.hasOverlayPermission(context, context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "hasPermission error:" + e);
                retVal = false;
            }
        }
        return retVal;
    }

    public void showPermissionDialog(Activity activity
            , String msg
            , String cancelText
            , String confirmText
            , ConfirmDialogCallback listener) {
        // Only the texts and callback are set here; the dialog reports the user's choice through
        // listener's onConfirm or onCancel.
        ApplyPermissionDialog.Builder builder = new ApplyPermissionDialog.Builder()
                .setCancelText(cancelText)
                .setComfirmText(confirmText)
                .setContent(msg)
                .setOnBtnClickListener(listener);

        // The dialog is built with the activity, so it shows in that activity's window.
        builder.build(activity).show();
    }
}
