/*
 * Receives one result as an integer status code plus an Android Bundle.
 */
package com.lanrato.riversdk.core.callback;

import android.os.Bundle;

public interface BundleCallback {
     void onResult(int statusCode, Bundle bundle);
}
