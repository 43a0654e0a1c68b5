/*
 * Watches taps on a view for a secret corner sequence, then asks for a password that triggers a
 * callback supplied by the caller. attach adds a touch listener that passes every event to
 * handleTouch without consuming it, so the view keeps its normal touch behavior. handleTouch
 * records '1' for a press in the top-left corner zone and '2' for one in the top-right zone, each
 * zone a quarter of the width by a quarter of the height. The record is cleared after 1.5 seconds
 * with no touch, and the password dialog opens when the record equals the pattern. A matching
 * password then calls onUnlocked.
 */
package rsdk.webgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SecretCodeListener {
    private Activity activity;
    private UnlockCallback callback;

    /**
     * The codes of the taps so far. Cleared on timeout and after a match.
     */
    private StringBuilder touchSequence;

    //两次点击之间的时间间隔不能超过1.5秒
    private long lastTouchTime;

    // 自定义的点击模式和密码，为空时使用默认值
    private static String pattern = "";
    /**
     * Both fields are static and shared by every listener. Nothing in this class assigns them, so
     * the built-in defaults apply while they are empty.
     */
    private static String password = "";

    public interface UnlockCallback {
        void onUnlocked();
    }

    private SecretCodeListener(Activity actvity, View rootView, UnlockCallback callback) {
        this.activity = actvity;
        this.callback = callback;
        touchSequence = new StringBuilder();
        lastTouchTime = 0;
        // The view holds the listener, which holds this instance, so attach needs to keep no
        // reference.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 处理 Touch 事件
                handleTouch(event);
                //touch事件没有被消耗
                return false;
            }
        });
    }

    static public void attach(Activity activity, View rootView, UnlockCallback callback) {
        // If any argument is null, attach does nothing and raises no error.
        if (activity != null && rootView != null && callback != null) {
            new SecretCodeListener(activity, rootView, callback);
        }
    }

    private void handleTouch(MotionEvent event) {

        //如果两次点击之前的时间超过了1.5秒，则清空点击序列
        if (System.currentTimeMillis() - lastTouchTime > 1500) {
            touchSequence.setLength(0);
        }
        lastTouchTime = System.currentTimeMillis();
        // 获取屏幕高度和宽度

        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Only presses are classified. A press outside both top corners adds nothing but still
        // refreshes the timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Example: on a 1080x1920 screen, a press at (100, 300) is left of 270 and above 480,
            // so it adds '1'. A press at (900, 300) is right of 810 and above 480, so it adds '2'.
            if (x < screenWidth / 4 && y < screenHeight / 4) {
                touchSequence.append("1");
            } else if (x > screenWidth / 4 * 3 && y < screenHeight / 4) {
                touchSequence.append("2");
            }

            // 检查密码
            String tempPattern = pattern.isEmpty() ? "12121122" : pattern;
            // The whole record must match exactly. A wrong extra tap makes it longer than the
            // pattern, so it can no longer match until a pause clears it.
            if (touchSequence.toString().equals(tempPattern)) {
                // Both are reset before the dialog opens, so the next sequence starts from
                // nothing.
                lastTouchTime = 0;
                touchSequence.setLength(0);
                showPasswordDialog();
            }
        }
    }

    // 创建一个输入密码的对话框
    public void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText editText = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels: 10 on the left and on the right.
        lp.setMargins(10, 0, 10, 0);
        editText.setLayoutParams(lp);
        builder.setView(editText);
        builder.setTitle("请输入密码");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String tempEnteredPassword = editText.getText().toString();
                // A wrong password only closes the dialog. The callback runs only on an exact
                // match.
                String tempPassword = password.isEmpty() ? "PASSWORD_PLACEHOLDER" : password;
                if (tempEnteredPassword.equals(tempPassword)) {
                    callback.onUnlocked();
                }
            }
        });
        builder.show();
    }
}
