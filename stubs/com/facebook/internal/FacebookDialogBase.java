// Stand-in for the Facebook SDK 4.x FacebookDialogBase (see com.facebook.FacebookSdk): show() starts
// the SDK's FacebookActivity for a result with the content as extras; the result (RESULT_OK with
// the dialog's fields, RESULT_CANCELED, or an "error" extra) reaches the registered
// callback once, through the CallbackManager.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final CallbackManagerImpl.RequestCodeOffset requestCode;
    private boolean pending;

    protected FacebookDialogBase(Activity activity, CallbackManagerImpl.RequestCodeOffset requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode.toRequestCode(), new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (!pending) {
                    return false;
                }
                pending = false;
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(toResult(data));
                }
                return true;
            }
        });
    }

    public void show(CONTENT content) {
        pending = true;
        Intent intent = new Intent("com.facebook.platform." + requestCode.name().toUpperCase())
                .setClassName(activity, "com.facebook.FacebookActivity").putExtras(toBundle(content));
        activity.startActivityForResult(intent, requestCode.toRequestCode());
    }

    protected abstract Bundle toBundle(CONTENT content);

    protected abstract RESULT toResult(Intent data);

    /** Whether the given app (the Facebook app or Messenger) is installed. */
    protected static boolean isAppInstalled(String packageName) {
        try {
            return FacebookSdk.getApplicationContext() != null
                    && FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
