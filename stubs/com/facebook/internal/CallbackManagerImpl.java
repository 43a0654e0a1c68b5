// Stand-in for the Facebook SDK 4.x CallbackManagerImpl (see com.facebook.FacebookSdk): hands an
// activity result to the callback registered for its request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** Request codes of the SDK's own activities: 0xface and up. */
    public enum RequestCodeOffset {
        Login, Share, Message, GameRequest;

        public int toRequestCode() {
            // The base is fixed, where the SDK adds the callback request code offset that can be
            // set when it is initialized.
            return 0xface + ordinal();
        }
    }
}
