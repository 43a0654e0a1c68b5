package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;

/**
 * The screen that runs Google sign-in for GooglePlayAuthHandler.
 */
public class GoogleActivity extends Activity {
}
