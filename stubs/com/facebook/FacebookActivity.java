// Stand-in for the Facebook SDK 4.x FacebookActivity, the SDK's own screen for its login and
// dialogs (see login.LoginManager and internal.FacebookDialogBase): the user agrees at once. A
// login hands back its intent, which names this device's Facebook user with a fresh token; a share
// or message answers a new post id; a game request a new request id and the friends it was sent to.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Every branch ends in RESULT_OK and finishes at once, so this activity never returns a cancel or
 * an "error" extra, unlike the SDK's, which waits for the user.
 */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        Intent result;
        if (LoginManager.ACTION_LOGIN.equals(request.getAction())) {
            result = new Intent().putExtras(request);
        } else if ("com.facebook.platform.GAMEREQUEST".equals(request.getAction())) {
            String to = request.getStringExtra("to");
            result = new Intent().putExtra("request", id).putStringArrayListExtra("to",
                    TextUtils.isEmpty(to) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(to.split(","))));
        } else {
            result = new Intent().putExtra("postId", id);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
