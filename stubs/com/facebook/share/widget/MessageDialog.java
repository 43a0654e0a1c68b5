// Stand-in for the Facebook SDK 4.x MessageDialog (see com.facebook.FacebookSdk): like ShareDialog,
// but it needs the Messenger app.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.Message);
    }

    /**
     * contentType is ignored; only whether Messenger is installed counts.
     */
    public static boolean canShow(Class<?> contentType) {
        return isAppInstalled("com.facebook.orca");
    }
}
