/*
 * Picks the app's own deep link out of an incoming Intent.
 */
package com.lanrato.riversdk.core.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeepLinkParser {

    public static class IntentParser {

        /**
         * The app's own deep link: the data of a VIEW intent in a scheme of the app's own (not a
         * web link); null for anything else.
         */
        public static Uri parse(Context context, Intent intent) {
            // Only VIEW intents can carry a link; a null intent or any other action gives null.
            if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
                return null;
            }
            Uri data = intent.getData();
            // A link without a scheme cannot be checked, so it is dropped.
            if (data == null || data.getScheme() == null) {
                return null;
            }
            String scheme = data.getScheme();
            // The test ignores case, so "HTTPS" is rejected too; every other scheme passes through
            // unchanged.
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? null : data;
        }
    }
}
