// Stand-in for Google sign-in's GoogleSignInClient (play-services-auth is not served here). The
// sign-in intent starts Google's account picker (AccountPickerActivity): it already names this
// device's account (an id kept per device) with a fresh id token and server auth code, and the
// picker hands it back as the result data (RESULT_OK).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.context = activity.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        SharedPreferences prefs = context.getSharedPreferences("google_signin_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("account_id", id).apply();
        }
        Intent intent = new Intent(ACTION_SIGN_IN).setClass(context, AccountPickerActivity.class);
        intent.putExtra("id", id);
        if (options.idTokenClientId != null) {
            // Like a real token it names the account: the id comes first.
            intent.putExtra("idToken", id + "." + UUID.randomUUID() + "." + options.idTokenClientId);
        }
        if (options.serverAuthCodeClientId != null) {
            intent.putExtra("serverAuthCode", UUID.randomUUID().toString());
        }
        return intent;
    }

    /**
     * Nothing is cleared here and the task is already finished, while Play services signs the
     * cached account out.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
