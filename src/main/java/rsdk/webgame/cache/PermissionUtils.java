/*
 * Asks the user for external storage read and write access for the given activity, using request
 * code 1, which comes back to that activity's permission result callback.
 */
package rsdk.webgame.cache;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 请求外部存储的权限
     */
    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, storagePermissions, 1);
    }
}
