/*
 * Resizes an activity's content view whenever the visible window area changes, so content is not
 * covered by the soft keyboard. attach hooks a global-layout listener onto the first child of
 * android.R.id.content, with no top-activity check. On each pass, if the visible frame height has
 * changed and more than a quarter of the root height is covered, the child takes the visible
 * height. Otherwise it goes back to the full root height.
 */
package rsdk.webgame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {

    private View contentView;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();

        // An unchanged height does nothing. This also ends the extra layout pass that
        // requestLayout triggers.
        if (visibleHeight != previousVisibleHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight(); // 屏幕整体高度
            int heightDifference = usableHeightSansKeyboard - visibleHeight; // 可视高度与屏幕整体高度的差值，即键盘高度
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                contentLayoutParams.height = usableHeightSansKeyboard;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new KeyboardResizer(activity);
    }

    /**
     * 计算视窗高度
     *
     * @return 实际可显示的视窗区域高度
     */
    private int getVisibleHeight() {
        Rect contentFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentFrame);
        // The frame's top is subtracted from its bottom. For example, a top of 60 and a bottom of
        // 1260 give 1200.
        return contentFrame.bottom - contentFrame.top;
    }
}
