/*
 * Runs as a short-lived activity whose only job is to return a result. onCreate reads the intent
 * and takes one of three paths: it signs out at once, stops early without a server client id, or
 * opens Google's sign-in screen. onActivityResult turns that screen's reply into this activity's
 * result. Each branch ends in finishWith.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Runs a Google sign-in (REQUEST_CODE 60000) or sign-out (60001) for GooglePlayAuthHandler and
 * finishes with its result: 30003 done (authCode, idToken, userId for a sign-in), 30004 failed,
 * 30002 not possible (msg).
 */
public class GoogleActivity extends Activity {
    public static final String TAG = "GoogleActivity";
    /**
     * Used only for the exchange with the sign-in screen, apart from the caller's REQUEST_CODE.
     */
    private static final int RC_SIGN_IN = 9001;
    private final GoogleLoginClient loginClient = new GoogleLoginClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Takes the orientation from the caller, portrait when the extra is absent.
        setRequestedOrientation(intent.getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        if (savedInstanceState != null) {
            // Recreated while the sign-in runs: its result still comes to onActivityResult.
            return;
        }
        String serverClientId = intent.getStringExtra("SERVER_CLIENT_ID");
        // Any REQUEST_CODE other than 60001, a missing one included, means sign-in.
        if (intent.getIntExtra("REQUEST_CODE", 60000) == 60001) {
            loginClient.signOut(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Sign-out sends code "1" whether it worked or not; only the result code
                    // differs.
                    finishWith(task.isSuccessful() ? 30003 : 30004, new Intent().putExtra("code", "1"));
                }
            });
        } else if (TextUtils.isEmpty(serverClientId)) {
            // Without a client id no id token or auth code can be asked for, so it stops before
            // any screen shows.
            finishWith(30002, new Intent().putExtra("msg", ResourceUtils.getString(this, "r1_gp_server_client_id_null")));
        } else {
            startActivityForResult(loginClient.getSignInIntent(this, serverClientId), RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in screen's reply is handled. resultCode is not read: the task built from
        // data tells success, and a cancel comes back as a failed task.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = loginClient.getSignedInAccount(data);
        if (!task.isSuccessful()) {
            LogHelper.e(TAG, "sign-in failed: " + task.getException());
            // Failures carry no data, only the result code.
            finishWith(30004, null);
            return;
        }
        GoogleSignInAccount account = task.getResult();
        // The auth code and id token are there because getSignInIntent asked for both with the
        // same client id.
        finishWith(30003, new Intent()
                .putExtra("authCode", account.getServerAuthCode())
                .putExtra("idToken", account.getIdToken())
                .putExtra("userId", account.getId()));
    }

    private void finishWith(int resultCode, Intent data) {
        // The result must be set before finish for the caller's onActivityResult to receive it.
        setResult(resultCode, data);
        finish();
    }
}
