// Stand-in for firebase-common's FirebaseApp (not served by the registries here): holds the
// default app and its context; FirebaseInitProvider creates it when the app starts.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * One default app per process. A new application object is a new start of the app (so it is
     * under Robolectric, which keeps classes loaded across tests), which gets a new default app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = new FirebaseApp(context);
        if (defaultApp == null || defaultApp.applicationContext != app.applicationContext) {
            defaultApp = app;
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
