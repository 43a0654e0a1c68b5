/*
 * Wraps Google Sign-In for the activity that runs it: builds the sign-in intent, reads the account
 * from the reply, and signs out.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in for the SDK's server: the account with an id token and a server auth code for
 * the given server client id.
 */
public class GoogleLoginClient {

    public Intent getSignInIntent(Activity activity, String serverClientId) {
        // Asking for the id token and the server auth code with the same id gives the account a
        // token the server can check and a code it can exchange.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestServerAuthCode(serverClientId)
                .build();
        return GoogleSignIn.getClient(activity, options).getSignInIntent();
    }

    public Task<GoogleSignInAccount> getSignedInAccount(Intent data) {
        return GoogleSignIn.getSignedInAccountFromIntent(data);
    }

    public void signOut(Activity activity, OnCompleteListener<Void> listener) {
        // Passing the activity ties the listener to its lifecycle, so it is removed if the
        // activity stops first.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener(activity, listener);
    }
}
