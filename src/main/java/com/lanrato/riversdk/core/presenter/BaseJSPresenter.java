/*
 * The shared base for script-bridge presenters: it holds the callback type they answer with and a
 * close action.
 */
package com.lanrato.riversdk.core.presenter;

import android.app.Activity;

/**
 * Base of the presenters behind the web pages' script bridges.
 */
public class BaseJSPresenter {

    /**
     * Receives the page's callback name and the JSON text to hand to it.
     */
    public interface JSCallback {
        void onFinished(String callback, String jsParams);
    }

    /**
     * Closes the web page by finishing its activity.
     */
    public void closeWebview(Activity activity) {
        // A null activity or one already finishing is skipped, so repeated closes do nothing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
