/*
 * Records where an app launch intent came from. The intent goes to DeepLinkParser; the raw data
 * URI, if any, is stored through LaunchTracker. A source type is then picked from a fixed order: a
 * parsed deep link first, then a URI containing "google", then one containing "line".
 */
package com.lanrato.riversdk.core.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.model.LaunchTracker;

public class DeepLinkHandler {
    /**
     * A null intent tracks no URI and, if the parser also returns null, no type either.
     */
    public static void handleIntent(Context context, android.content.Intent intent){
        Uri data = DeepLinkParser.IntentParser.parse(context, intent);
        if(intent != null){
            Uri uri = intent.getData();
            if(uri!=null){
                //记录deepLink的uri
                LaunchTracker.getInstance().trackUri(context, uri.toString());
            }
        }
        // 来源类型：1 解析到的deepLink，2 google，3 line
        if(data != null){
            // A parsed link wins even when the URI also contains "google" or "line".
            LaunchTracker.getInstance().trackType(context, 1);
        }else{
            // Google is checked before line, so a URI containing both words is tracked as 2; a URI
            // matching neither leaves the type untracked.
            if (isGoogleLink(intent)){
                LaunchTracker.getInstance().trackType(context, 2);
            } else if (isLineLink(intent)){
                LaunchTracker.getInstance().trackType(context, 3);
            }
        }

    }

    private static boolean isLineLink(android.content.Intent intent){
        if(intent==null){
            return false;
        }
        Uri uri = intent.getData();
        if(uri==null){
            return false;
        }
        String result = uri.toString();
        // Plain substring test over the whole URI text, so any part containing these letters, such
        // as "online", counts.
        if(result.contains("line")){
            return  true;
        }
        return false;
    }

    private static boolean isGoogleLink(android.content.Intent intent){
        if(intent==null){
            return false;
        }
        Uri uri = intent.getData();
        if(uri==null){
            return false;
        }
        String result = uri.toString();
        // Also a substring test, matching "google" anywhere in scheme, host, path or query.
        if(result.contains("google")){
            return  true;
        }
        return false;
    }
}
