// Stand-in for Google sign-in's account picker screen, which GoogleSignInClient's sign-in intent
// starts: the user picks this device's account at once, and the screen hands back its intent,
// which names that account with a fresh id token and server auth code.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AccountPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
