// Stand-in for the Facebook SDK 4.x AppEventsLogger (see com.facebook.FacebookSdk): app events are
// only written to the log, as no analytics service is rebuilt here.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
        FacebookSdk.setApplicationId(applicationId);
        FacebookSdk.sdkInitialize(context);
        Log.i(TAG, "fb_mobile_activate_app app=" + applicationId);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
