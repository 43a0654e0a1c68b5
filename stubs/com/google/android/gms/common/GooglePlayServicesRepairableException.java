// Stand-in for Google Play services' exception of that name (not served here).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * The status code is dropped here, while Play services keeps it for getConnectionStatusCode.
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
    }
}
