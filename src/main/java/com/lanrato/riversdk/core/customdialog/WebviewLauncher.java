/*
 * Hooks the host supplies so the dialog manager can open a URL, either plainly or with a Bundle of
 * webview options.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.os.Bundle;

public interface WebviewLauncher {

    void openUrl(Activity activity,
                 String url,
                 boolean needLogin,
                 boolean autoParams);
    void openUrlWithOptions(Activity activity,
                 String url,
                 boolean needLogin,
                 boolean autoParams,
                 Bundle options);
}
