/*
 * Requests the account and storage runtime permissions before opening MainActivity. The system's
 * answer arrives in onRequestPermissionsResult under code 1001. That handler either opens
 * MainActivity, offers a retry or exit dialog, or, when the system will no longer show its prompt,
 * sends the user to the app's settings page. Coming back from settings arrives in onActivityResult
 * under code 123, which re-checks the grants and then either proceeds or asks again.
 */
package rsdk.webgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import payment.stats.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RunTimeActivity extends Activity {
    // 获取权限列表
    private String[] permissions = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String logTag = RunTimeActivity.class.getSimpleName();

    /**
     * Collects the entries of the permissions field that are still denied. When every one is
     * granted, it returns the whole field instead of an empty array.
     */
    private String[] getDeniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permission);
            }
        }
        String[] deniedArray = new String[deniedList.size()];
        deniedArray = deniedList.toArray(deniedArray);
        if (deniedArray.length == 0) {
            return permissions;
        }
        return deniedArray;
    }

    private void showAppSettingDialog() {

        Log.i(logTag, "goToAppSetting invoked");
        new AlertDialog.Builder(this)
                .setTitle(ResourceHelper.getString(this, "rsdk_app_setting_title"))
                .setMessage(ResourceHelper.getString(this, "rsdk_app_setting_message"))
                .setPositiveButton(ResourceHelper.getString(this, "rsdk_app_setting_open"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Code 123 is what onActivityResult matches to re-check the permissions
                        // once the user comes back from the settings screen.
                        startActivityForResult(intent, 123);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void requestPermissions() {
        String[] permissionDenied = getDeniedPermissions();
        Log.i(logTag, "deniedPermissionList" + permissionDenied.length);
        if (permissionDenied.length > 0) {

            // On API 23 and up, the whole permissions field is requested under code 1001, and the
            // answer comes to onRequestPermissionsResult. Below that, permissions are granted at
            // install time, so MainActivity opens straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i(logTag, "VERSION sdk invoked");
                //回调
                ActivityCompat.requestPermissions(this, permissions, 1001);
            } else {
                startMainActivity();
            }
        }
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
            .setTitle(ResourceHelper.getString(this, "rsdk_permission_title"))
            .setMessage(ResourceHelper.getString(this, "rsdk_permission_message"))
            .setPositiveButton(ResourceHelper.getString(this, "rsdk_permission_retry"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions();
                }
            })
            .setNegativeButton(ResourceHelper.getString(this, "rsdk_permission_cancle"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel ends the whole process, not just this activity.
                    System.exit(0);
                }
            }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings round trip started in showAppSettingDialog uses code 123.
        if (requestCode == 123) {
            if (getDeniedPermissions().length == 0) {
                startMainActivity();
            } else {
                requestPermissions();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this, "activity_webgame_runtiem"));
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // lacksPermissions checks the current grant state of each returned name, not the
            // grantResults array.
            if (lacksPermissions(permissions)) {
                String[] deniedArrays = getDeniedPermissions();
                boolean shouldRequestPermissions = true;
                // shouldShowRequestPermissionRationale returns false once the system will no
                // longer prompt for a permission. If that holds for any still-denied one, asking
                // again would show nothing, so the settings dialog is used instead of the retry
                // dialog.
                for (String permission : deniedArrays) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        shouldRequestPermissions = false;
                    }
                }
                if (!shouldRequestPermissions) {
                    showAppSettingDialog();
                } else {
                    // 没有授予
                    showPermissionDialog();
                }
            } else {
                // 用户授予权限
                Log.i(logTag, "startactivity");
                startMainActivity();
            }
        }
    }

    /**
     * 权限集合判断
     */
    public boolean lacksPermissions(String... permissions) {
        Log.i(logTag, "lacksPermissions invoked");
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否缺少权限
     */
    private boolean lacksPermission(String permission) {
        Log.i(logTag, "lacksPermission invoked");
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 跳转到应用
     */
    public void startMainActivity() {
        Log.i(logTag, "startMainAct invokend");
        // Calling finish after startActivity keeps this screen off the back stack, so pressing
        // back in MainActivity does not come back here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
