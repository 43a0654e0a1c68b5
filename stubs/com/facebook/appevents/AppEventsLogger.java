// Stand-in for the Facebook SDK 4.x AppEventsLogger (see com.facebook.FacebookSdk): app events are
// only written to the log, as no analytics service is rebuilt here.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    /** Application ids activated, in order. */
    public static final List<String> activated = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
        activated.add(applicationId);
        FacebookSdk.setApplicationId(applicationId);
        FacebookSdk.sdkInitialize(context);
        Log.i(TAG, "fb_mobile_activate_app app=" + applicationId);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
