/*
 * Checks the SDK's dialogs under Robolectric: ExitDialog reporting the player's choice to an
 * SDKCallback, and FloatWindowHelper's overlay permission flow from its dialog to the system
 * settings intent. Each dialog is taken with ShadowDialog.getLatestDialog, and its views are
 * looked up by resource name through ResourceUtils against the game activity.
 */
package com.lanrato.riversdk.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.floatview.FloatWindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Resolves a view by its resource name, e.g. tv_message. The cast assumes a TextView or a
     * subclass of it, such as a Button.
     */
    private TextView view(Dialog dialog, String id) {
        return (TextView) dialog.findViewById(ResourceUtils.getResourceId(game, id));
    }

    @Test
    public void exitDialogTellsTheGameTheAnswer() {
        List<String> answers = new ArrayList<>();
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                answers.add(statusCode + " " + params.get("msg"));
            }
        };
        ExitDialog.show(game, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ゲームを終了しますか？", view(dialog, "tv_message").getText().toString());
        // The positive button reports "1 exit" and dismisses the dialog.
        view(dialog, "btn_p").performClick();
        assertFalse(dialog.isShowing());

        ExitDialog.show(game, callback);
        // Cancelling reports "0 cancel". The looper is idled so the dialog's cancel handling runs
        // before the list is checked.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(game.getMainLooper()).idle();
        assertEquals(List.of("1 exit", "0 cancel"), answers);
    }

    @Test
    public void floatWindowRemovesAViewNeverAdded() {
        // Passes as long as removing a view that was never added throws nothing.
        new FloatWindowHelper(game).removeView(new View(game));
    }

    @Test
    public void floatWindowAsksForTheOverlayPermission() {
        // With overlay drawing refused, the helper reports no permission, which is the case where
        // the permission dialog is needed.
        ShadowSettings.setCanDrawOverlays(false);
        final FloatWindowHelper helper = new FloatWindowHelper(game);
        assertFalse(helper.hasOverlayPermission(game));
        helper.showPermissionDialog(game, "Allow the float window?", "No", "Allow", new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                helper.openOverlaySettings(game);
            }

            @Override
            public void onCancel() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Allow the float window?", view(dialog, "tv_content").getText().toString());
        // Confirming runs onConfirm, which opens the overlay settings screen from the game.
        view(dialog, "btn_confirm").performClick();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent names the game's package as a package: URI, so the settings screen
        // opens for this app.
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }
}
