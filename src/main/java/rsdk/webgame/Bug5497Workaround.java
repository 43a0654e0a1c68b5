/*
 * Shrinks the activity's content view to the area left visible above the soft keyboard, and
 * restores it when the keyboard goes away. attach registers a global-layout listener on the first
 * child of the android.R.id.content frame. On every layout pass that listener calls resizeContent,
 * but only while the given activity is the top activity of the running task. resizeContent
 * rewrites that child's height whenever the bottom edge of the visible window frame changes.
 */
package rsdk.webgame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

public class Bug5497Workaround {

    private View contentView;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private Bug5497Workaround(final Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if(isTopActivity(activity))
                    resizeContent();
            }
        });
        // resizeContent edits this params object in place, so each new height takes effect on
        // requestLayout without setting new params.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        Log.d("Bug5497", "possiblyResizeChildOfContent invoked!");
        int visibleHeight = getVisibleHeight();

        // Skipping an unchanged value ends the loop. requestLayout causes another global layout
        // pass, which arrives here with the same bottom edge and does nothing.
        if (visibleHeight != previousVisibleHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight(); // 屏幕整体高度
            Log.d("Bug5497", "usableHeightSansKeyboard =" + usableHeightSansKeyboard);
            int heightDifference = usableHeightSansKeyboard - visibleHeight; // 可视高度与屏幕整体高度的差值，即键盘高度
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // Example: a root of 2000 with a visible bottom of 1200 gives a difference of 800,
            // which is more than 500, so the height becomes 1200. A visible bottom of 1900 gives
            // 100, so the height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                Log.d("Bug5497", "keyboard probably just became visible! height =" + contentLayoutParams.height);
            } else {
                Log.d("Bug5497", "keyboard probably just became hidden");
                contentLayoutParams.height = usableHeightSansKeyboard;
                Log.d("Bug5497", "keyboard probably just became hidden! height =" + contentLayoutParams.height);
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new Bug5497Workaround(activity);
    }

    /**
     * 计算视窗底部位置
     *
     * @return 可见视窗区域的底部坐标
     */
    private int getVisibleHeight() {
        Rect contentFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentFrame);
        Log.d("Bug5497", "r.bottom = " + contentFrame.bottom);
        return contentFrame.bottom;
    }

    /**
     * 是否是最前端Activity
     *
     * @return boolean
     */
    private boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager)
                activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the first running task is checked. A match of its class name
        // with this activity's class name means this activity is in front.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ComponentName top = list.get(0).topActivity;
        Log.d("Bug5497", "isTopActivity = " + top.getClassName());
        boolean isTop = top.getClassName().equals(activity.getClass().getName());
        Log.d("Bug5497", "isTop = " + isTop);

        return isTop;
    }
}
