// Stand-in for Twitter Kit 3.x OAuthActivity, the kit's own authorisation screen when the Twitter
// app is missing (see TwitterAuthClient): the user authorises at once, and the screen hands back
// its intent, which names this device's Twitter user with a fresh token and secret.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Twitter Kit's screen runs the OAuth web sign-in; this shows nothing.
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
