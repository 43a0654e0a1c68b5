/*
 * An empty hook class; subclasses override onActivityResult to act on the results.
 */
package com.lanrato.riversdk.core.presenter;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the presenters that a WebViewActivity loads by class name (extra
 * ACTIVITY_PRESENTER_CLASS_PATH): it hears the page activity's results.
 */
public class BaseActivityPresenter {

    /**
     * Does nothing by default.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
