/*
 * Lets a web page pick one image, from the gallery or the camera, and shows page-load progress on
 * an optional ProgressBar. Either file-chooser entry point stores the page's callback in a field
 * and calls showChooserDialog, which prepares a temp file path, offers album or camera, and starts
 * an activity with REQUEST_ALBUM or REQUEST_CAMERA. The hosting activity must forward its
 * onActivityResult here. That call turns the result into a Uri, compressing it with Luban through
 * resolveResultUri unless it is a camera shot on Android N and later. The Uri then goes to the
 * stored callback through deliverResult; on cancel or failure, resetCallbacks sends null instead.
 */
package com.lanrato.riversdk.core.webveiew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.core.monitor.utils.RiverAutoTrackHelper;

import top.zibin.luban.Luban;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileChooserChromeClient extends WebChromeClient {

    public static final String TAG = "SDKWebChromeClient";

    /**
     * Request codes passed to startActivityForResult. The host must hand the same values back to
     * onActivityResult, and only these two clear the callbacks when a result is not OK.
     */
    protected static final int REQUEST_ALBUM = 0;
    protected static final int REQUEST_CAMERA = 1;

    // 获取Google Photos library图片所在URL的前缀
    protected static final String GOOGLE_PHOTOS_PREFIX = "content://com.google.android.apps.photos.contentprovider";

    /**
     * Rebuilt on every showChooserDialog call as the temp directory plus a prefix plus
     * "_compress.png". The camera writes to this file, and resolveResultUri may swap its extension
     * for that of the picked image.
     */
    protected String tempImagePath = ""; // 网页中选择图片时，会对图片进行压缩，压缩后图片所在路径
    protected ProgressBar progressBar;
    protected Context context;

    protected ValueCallback<Uri> filePathCallback; // 包含图片信息的Callback < Android 5.0
    /**
     * Only the field matching the entry point is set for a request, but deliverResult chooses
     * which field to answer by SDK level.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop; // 包含图片信息的Callback >= Android 5.0

    /**
     * Set when the camera option is tapped. On N and later, onActivityResult delivers this Uri as
     * the camera result instead of reading the returned intent.
     */
    private Uri cameraImageUri; // 拍照获取图片的Uri
    /**
     * Last intent launched from the dialog. resolveResultUri reads its EXTRA_OUTPUT to find the
     * camera file; an album intent carries no such extra.
     */
    protected Intent pendingIntent;

    /**
     * The context should be an Activity or a MutableContextWrapper around one. Otherwise
     * getActivity yields null, no dialog can be shown, and onShowFileChooser returns false.
     */
    public FileChooserChromeClient(Context context) {
        this.context = context;
        this.progressBar = null;
    }

    public FileChooserChromeClient(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * 简易版，支持5.0以下Android版本
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        // The capture hint is ignored.
        openFileChooser(filePathCallback, acceptType);
    }

    /**
     * 支持5.0以下Android版本
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        // With a null callback nothing is stored and no dialog opens.
        if (filePathCallback == null) {
            return;
        }

        // On this older path the storage permission is not checked before the dialog opens, unlike
        // in onShowFileChooser.
        this.filePathCallback = filePathCallback;

        // show dialog to choose a picture
        showChooserDialog();
    }

    /**
     * 简易版，支持5.0以下Android版本
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        // acceptType is not read by the two-argument overload, so an empty string changes nothing.
        openFileChooser(filePathCallback, "");
    }

    /**
     * The priority of this method is higher than openFileChooser
     * if it is available in the framework layer, it will be directly called
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // fileChooserParams are never read, so the dialog always offers just album and camera,
        // whatever the page asked for.
        this.filePathCallbackLollipop = filePathCallback;

        Activity activity = getActivity();
        // An Activity is needed to host the dialog, and WRITE_EXTERNAL_STORAGE is needed because
        // showChooserDialog creates files under external storage.
        if (activity == null || !hasExternalStoragePermission(activity.getApplicationContext())) {
            LogHelper.i(TAG, "No 'android.permission.WRITE_EXTERNAL_STORAGE' Permissions!");
            if (ActivityUtils.isActivityAlive(activity)) {
                ToastUtil.toastByData(activity, "No Permissions!");
            }
            return false;
        }

        showChooserDialog();

        // Returning true commits this client to answering filePathCallback later, through
        // deliverResult or resetCallbacks.
        return true;
    }


    /**
     * 用来显示WebView的加载进度
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        updateProgress(newProgress);

        super.onProgressChanged(view, newProgress);
    }

    /**
     * 用来获取WebView的标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogHelper.i(TAG, "onReceivedTitle title=" + title);
    }

    /**
     * Only hides the progress bar; any pending file callback is left as it is.
     */
    public void onDestory() {
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // A cancelled gallery or camera screen answers the pending callback with null, so the page
        // can open the chooser again. Non-OK results with other request codes are ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA) {
                resetCallbacks();
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_ALBUM:
                // Gallery: the picked Uri is resolved to a file path and compressed. Any failure
                // along the way delivers null.
                Uri resultUri = resolveResultUri(activity, intent);
                deliverResult(resultUri);
                break;
            case REQUEST_CAMERA:
                Uri realUri = null;
                // On N and later the camera wrote to the FileProvider Uri, which is passed on
                // uncompressed. Below N, resolveResultUri finds the file through pendingIntent's
                // file Uri and compresses it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    realUri = cameraImageUri;
                } else {
                    realUri = resolveResultUri(activity, intent);
                }

                deliverResult(realUri);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the image behind a content Uri into a Bitmap and inserts it into MediaStore,
     * returning the new media Uri. resolveResultUri uses it for Google Photos Uris so that
     * getRealFilePath can read a DATA column. Returns null when the Uri has no authority or cannot
     * be opened.
     */
    public Uri getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        try {
            if (uri.getAuthority() != null) {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);

                return writeToTempImageAndGetPathUri(context, bmp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on every exit, including the return above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Answers both callbacks with null and clears them. Called on dialog cancel, on a non-OK
     * result and when launching the picker or camera throws.
     */
    protected void resetCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }

        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
    }

    /**
     * Unwraps at most one MutableContextWrapper level; any other wrapper, or a base that is not an
     * Activity, gives null.
     */
    private Activity getActivity() {
        Context current = context;
        if (current instanceof Activity)
            return (Activity) current;

        if (current instanceof MutableContextWrapper) {
            current = ((MutableContextWrapper) current).getBaseContext();
        }

        if (current instanceof Activity)
            return (Activity) current;

        return null;
    }


    /**
     * Checks if permission for external storage access is granted for the app.
     *
     * @param context the application context.
     * @return whether the external storage access is granted.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public String getRealFilePath(Activity activity, Uri uri) {
        if (null == uri) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
            Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Prepares the temp target file, then shows the two-item dialog. Each choice launches an
     * activity whose result must come back through onActivityResult.
     */
    protected void showChooserDialog() {
        // 压缩后文件存储路径(相对路径,得到的是绝对路径): /sdcard/RiverSDK/temp
        tempImagePath = Environment.getExternalStorageDirectory().getPath() + "/RiverSDK/temp";
        File file = new File(tempImagePath);
        if (!file.exists()) {
            // 创建文件夹
            file.mkdirs();
        }
        //压缩后文件绝对路径:/sdcard/RiverSDK/temp/<前缀>_compress.png
        tempImagePath = tempImagePath + File.separator + ActivityUtils.getFileNamePrefix() + "_compress.png";
        final File tempFile = new File(tempImagePath);
        // Any earlier file at the same path is removed before a new capture targets it.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        final Activity activity = getActivity();
        // With no live activity nothing is shown, and the stored callback is left as it is.
        if (ActivityUtils.isActivityAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Back or an outside tap cancels the dialog and resets the callbacks; picking an item
            // does not go through this listener.
            builder.setOnCancelListener(new FileChooserCancelListener());
            String title = ResourceUtils.getString(activity, "r1_select_pic");
            String albumStr = ResourceUtils.getString(activity, "r1_album_string");
            String cameraStr = ResourceUtils.getString(activity, "r1_camera_string");
            builder.setTitle(title);
            // The order of the items fixes the indexes: 0 is album and 1 is camera, matching the
            // check in onClick.
            final CharSequence[] choiceItems = {albumStr, cameraStr};

            builder.setItems(choiceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    RiverAutoTrackHelper.trackDialogClick(dialog, index);
                    if (index == 0) {
                        // open album
                        try {
                            pendingIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(pendingIntent, REQUEST_ALBUM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.e(TAG, "choose album error:" + e.getMessage());
                            resetCallbacks();
                        }

                    } else {
                        // open camera
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                cameraImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", tempFile);
                            } else {
                                // Below N a plain file Uri is passed; resolveResultUri later reads
                                // its path back from pendingIntent's EXTRA_OUTPUT.
                                cameraImageUri = Uri.fromFile(tempFile);
                            }
                            pendingIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            pendingIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri); //将拍取的照片保存到指定URI
                            activity.startActivityForResult(pendingIntent, REQUEST_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.e(TAG, "choose Camera error:" + e.getMessage());
                            resetCallbacks();
                        }
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Answers the callback chosen by SDK level exactly once, then clears it. For the array
     * callback, a null Uri is passed as null rather than as an empty array. Exceptions thrown by
     * the callback are swallowed.
     */
    private void deliverResult(Uri uri) {
        try {
            //5.0以前对应filePathCallback生效，5.0以后对应filePathCallbackLollipop生效
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // < 21
                if (null == filePathCallback) {
                    return;
                }

                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // >=   21
                if (null == filePathCallbackLollipop) {
                    return;
                }
                //将获取的图片通过Callback回调给JS
                filePathCallbackLollipop.onReceiveValue(uri == null ? null : new Uri[]{uri});
                filePathCallbackLollipop = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected Uri resolveResultUri(Activity activity, Intent intent) {
        Uri result = null;
        String realPath = null;
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                result = uri;

                // Google Photos的图片先转存到媒体库再取路径
                String path = uri.toString();
                if (null != path && path.startsWith(GOOGLE_PHOTOS_PREFIX)) {
                    result = getImageUrlWithAuthority(activity.getApplicationContext(), uri);
                }
                realPath = getRealFilePath(activity, result);

            }
        }

        // A file-scheme EXTRA_OUTPUT on the last launched intent, which is the camera below N,
        // overrides any path taken from the returned data.
        if (null != pendingIntent) {
            Uri pendingURI = pendingIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (null != pendingURI) {
                String scheme = pendingURI.getScheme();
                if (null != scheme && scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                    realPath = pendingURI.getPath();
                }
            }
        }

        //开始对图片进行compress
        if (realPath == null) {
            // With no readable path there is nothing to compress, so the caller delivers null.
            return null;
        }
        File outputFile = null;
        String suffix = null;

        // The suffix is the text after the last dot; for "/sdcard/a/x.jpg" it is "jpg".
        String[] parts = realPath.split("\\.");
        if (parts != null) {
            suffix = parts[parts.length - 1];
        }

        if (suffix != null) {
            // Keeps the text before the first dot and appends the suffix, so
            // ".../temp/p_compress.png" becomes ".../temp/p_compress.jpg". The Luban call below is
            // not given this path.
            tempImagePath = tempImagePath.split("\\.")[0] + "." + suffix;
        }

        try {
            // builder.get() compresses synchronously on the calling thread, and Luban picks the
            // output file. An I/O error or an empty result list leaves outputFile null.
            Luban.Builder builder = Luban.with(activity.getApplicationContext());
            builder.load(realPath);
            outputFile = builder.get().get(0);

            LogHelper.d(TAG, "----afterChosePic:" + outputFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(TAG, "----exception:" + e.getMessage());
        }

        if (null != outputFile) {
            return Uri.fromFile(outputFile);
        }
        return null;
    }

    /**
     * 将bitmap转换成uri
     */
    public Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * 用来显示网页加载进度
     */
    protected void updateProgress(int newProgress) {
        if (null != progressBar && ActivityUtils.isActivityAlive(getActivity())) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Makes a dismissed dialog answer the page with null, so no callback is left waiting.
     */
    protected class FileChooserCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetCallbacks();
        }
    }
}
