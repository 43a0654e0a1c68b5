// Stand-in for firebase-analytics' FirebaseAnalytics (not served by the registries here): one app
// instance id per install, kept with the user id set on it; logged events are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.google.firebase.analytics", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        context = context.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public synchronized Task<String> getAppInstanceId() {
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }

    public void logEvent(String name, Bundle params) {
        // Events are only written to the log here, while the library records them for upload to
        // Google Analytics.
        Log.i("FA", "Logging event: name=" + name + ", params=" + params + ", user=" + prefs.getString("user_id", null));
    }

    public void setUserId(String id) {
        prefs.edit().putString("user_id", id).apply();
    }
}
