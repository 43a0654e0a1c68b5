/*
 * Lifecycle and result hooks of the host Activity, one method per Activity callback with the same
 * arguments. PluginWrapper's fan-out methods cover onStart, onRestart, onResume, onPause, onStop,
 * onDestroy, onNewIntent, onActivityResult, onRequestPermissionsResult and onWindowFocusChanged.
 * They do not cover onCreate, onBackPressed, onConfigurationChanged or onSaveInstanceState.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle as forwarded by PluginWrapper to every plugin that registered for it.
 */
public interface IActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);
}
