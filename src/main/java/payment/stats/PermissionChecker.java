/*
 * Checks permissions synchronously. check reads the permissions the manifest requests, ANDs their
 * grant states, and calls the stored callback before it returns. A manifest that requests nothing
 * passes, and a package that cannot be found fails.
 */
package payment.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Optional gate before init (meta-data PERMISSIONS_CHECKER): succeeds when every permission the
 * manifest requests is granted, and fails otherwise.
 */
public class PermissionChecker {
    private static final PermissionChecker sInstance = new PermissionChecker();
    private Callback mCallback;

    public interface Callback {
        void onSuccessed();

        void onFailed();
    }

    public static PermissionChecker getInstance() {
        return sInstance;
    }

    public void check(Context context, Callback callback) {
        // Kept in a field so that stop() can detach it.
        mCallback = callback;
        boolean granted = true;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // &= keeps going after a denial; any single denied permission leaves granted
                    // false. For example, one granted and one denied permission give true & false
                    // = false, so the result is onFailed.
                    granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the check fails.
            granted = false;
        }
        // A null callback, or one cleared by stop(), runs the check without reporting.
        if (mCallback != null) {
            if (granted) {
                mCallback.onSuccessed();
            } else {
                mCallback.onFailed();
            }
        }
    }

    /**
     * Ends the check; its callback is not called any more.
     */
    public void stop() {
        mCallback = null;
    }
}
