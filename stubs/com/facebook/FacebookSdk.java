// Stand-in for the Facebook Android SDK 4.x (com.facebook:facebook-android-sdk), which cannot be had
// here: only the members the app calls. Graph requests go to the system property facebook.graphUrl,
// by default the placeholder host https://graph.facebook.example/, which the stand-in server answers.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String applicationId;

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** Keeps the application context and reads the app id from the manifest's com.facebook.sdk.ApplicationId. */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationId == null && info.metaData != null) {
                applicationId = info.metaData.getString("com.facebook.sdk.ApplicationId");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Before sdkInitialize this gives null, where the SDK throws
     * FacebookSdkNotInitializedException.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
