// Stand-in for the Facebook SDK's app-events logger (not served here): only the member the app
// calls. Activation is kept in memory, by application id.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Application ids activated, in order. */
    public static final List<String> activated = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Context context, String applicationId) {
        activated.add(applicationId);
    }
}
