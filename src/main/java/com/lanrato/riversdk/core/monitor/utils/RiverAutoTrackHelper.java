/*
 * Sends a dialog_click SDK event with the dialog's class and the button that was pressed.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.content.DialogInterface;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks clicks on dialog buttons as SDK events.
 */
public class RiverAutoTrackHelper {

    public static void trackDialogClick(DialogInterface dialog, int which) {
        Map<String, Object> data = new HashMap<>();
        // Uses the full class name, unlike trackViewClick's simple name, and the monitor's ignore
        // list is not checked here.
        data.put("page", dialog.getClass().getName());
        // which is the button constant, for example -1 for BUTTON_POSITIVE, -2 for BUTTON_NEGATIVE
        // or -3 for BUTTON_NEUTRAL, or an item index for list dialogs.
        data.put("button", which);
        RiverDataMonitor.getInstance().trackSdkEvent("dialog_click", data);
    }
}
