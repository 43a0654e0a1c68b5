/*
 * Asks for storage permissions through PermissionUtils as soon as it is created, and closes itself
 * once the permission result comes back, whatever the user chose.
 */
package rsdk.webgame;

import android.app.Activity;
import android.os.Bundle;

import rsdk.webgame.cache.PermissionUtils;

public class PermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.requestStoragePermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
