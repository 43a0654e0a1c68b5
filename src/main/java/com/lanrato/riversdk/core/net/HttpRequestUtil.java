/*
 * Wraps a shared PlusHttpClient in a singleton that sends GET and POST requests (asynchronous or
 * blocking), uploads and downloads files, and turns string response bodies into JSONObject values
 * for ValueCallback2 listeners. The asynchronous methods can show a progress dialog. They post
 * show and dismiss messages to a handler on the main looper, and that handler keeps one
 * SDKProgressDialog per request url in a static map. The url is also the request tag, so
 * cancel(url) and the dialog map use the same key. When a request finishes, its params are
 * recycled if they are a RequestEntity, and the underlying client is only built on first use.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.net.okhttp.plus.PlusHttpClient;
import com.lanrato.riversdk.net.okhttp.plus.callback.ResultCallback;
import com.lanrato.riversdk.net.okhttp.plus.converter.StringConverter;
import com.lanrato.riversdk.net.okhttp.plus.model.OkHttpConfig;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.callback.DownloadCallback;
import com.lanrato.riversdk.net.okhttp.plus.callback.UploadCallback;

import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class HttpRequestUtil {
    public static final String TAG = "DoRequestUtil";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile HttpRequestUtil instance = null;

    /**
     * Double-checked locking: the lock is only taken while the instance is still null, so at most
     * one HttpRequestUtil is ever created.
     */
    public static HttpRequestUtil getInstance() {
        if (instance == null) {
            synchronized (HttpRequestUtil.class) {
                if (instance == null) {
                    instance = new HttpRequestUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Calling this also forces the lazy PlusHttpClient to be built if no request has run yet.
     */
    public OkHttpClient getOkHttpClient() {
        return getClient().getClient();
    }

    /**
     * Asynchronous POST request without a progress dialog.
     */
    public void postRequest(final Context context, final String url, final Map<String, String> params, final ValueCallback2<JSONObject> callback) {
        postRequest(context, url, params, false, callback);
    }

    /**
     * Asynchronous POST request; the progress dialog is only shown when the context is an Activity.
     */
    public void postRequest(final Context context, final String url, final Map<String, String> params, final boolean showDialog, final ValueCallback2<JSONObject> callback) {

        LogHelper.i(TAG, context, url, params, showDialog, callback);
        // With an empty url the method returns before any dialog or callback, so the caller is
        // never notified.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }

        // The show message is queued before the request is enqueued, so on the main looper it is
        // handled ahead of the dismiss sent from the result callback.
        if (showDialog) {
            sendShowMessage(context, url);
        }

        ResultCallback<String> resultCallback = new ResultCallback<String>(new StringConverter()) {
            @Override
            public void onFailure(Throwable exception) {
                // Params are recycled before anything else on both paths, so neither the request
                // nor the callback should need them afterwards.
                recycleRequest(params);
                if (showDialog) {
                    sendDismissMessage(context, url);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure:" +
                        exception.toString());
                // handleFailure swaps a socket timeout for a localized message and otherwise
                // passes the exception message on.
                handleFailure(context, exception, callback);
            }

            @Override
            public void onSuccess(int status, String result) {
                recycleRequest(params);
                if (showDialog) {
                    sendDismissMessage(context, url);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + status + " result=" + StringUtils.valueOf(result));
                // If the body is empty or there is no callback, neither callbackSuccess nor
                // callbackError is called. A body that is not valid JSON goes to callbackError,
                // and the return keeps callbackSuccess from also running.
                if (StringUtils.isNotEmpty(result) && null != callback) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "doPostRequest onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }

                    callback.callbackSuccess(jsonObject);
                }
            }
        };

        // The tag is the url, so cancel(url) finds the request. The dialog map uses the same key,
        // so concurrent requests to one url share a single dialog entry.
        getClient().post()
                .setUrl(url)
                .setTag(url)
                .setParams(params)
                .enqueue(resultCallback);
    }

    /**
     * Asynchronous GET request without a progress dialog.
     */
    public void getRequest(final Context context, final String url, final Map<String, String> params, final ValueCallback2<JSONObject> callback) {
        getRequest(context, url, params, false, callback);
    }

    /**
     * Asynchronous GET request; the progress dialog is only shown when the context is an Activity.
     */
    public void getRequest(final Context context, final String url, final Map<String, String> params, final boolean showDialog, final ValueCallback2<JSONObject> callback) {
        // Same flow as postRequest: empty url check, optional dialog, then a StringConverter
        // callback that recycles params, dismisses the dialog and parses the body into JSON.
        LogHelper.i(TAG, context, url, params, showDialog, callback);

        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }

        if (showDialog) {
            sendShowMessage(context, url);
        }

        ResultCallback<String> resultCallback = new ResultCallback<String>(new StringConverter()) {
            @Override
            public void onFailure(Throwable exception) {
                recycleRequest(params);
                if (showDialog) {
                    sendDismissMessage(context, url);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure:" +
                        exception.toString());
                handleFailure(context, exception, callback);
            }


            @Override
            public void onSuccess(int status, String result) {
                recycleRequest(params);
                if (showDialog) {
                    sendDismissMessage(context, url);
                }

                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + status + " result=" + StringUtils.valueOf(result));

                // As in postRequest, an empty body or a null callback means no notification at
                // all, and a parse failure goes to callbackError.
                if (StringUtils.isNotEmpty(result) && null != callback) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "doGetRequest[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }

                    callback.callbackSuccess(jsonObject);
                }
            }
        };

        // Tagged with the url like the POST path, so cancel(url) also applies to GET requests.
        getClient().get()
                .setUrl(url)
                .setTag(url)
                .setParams(params)
                .enqueue(resultCallback);
    }

    /**
     * Blocking GET request; returns null when the url is empty.
     */
    public Response getRequestSync(String url, Map<String, String> params) throws IOException {
        LogHelper.i(TAG, url, params);

        // Callers must handle a null return, which is the only result for an empty url; no
        // exception is thrown in that case.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
            return null;
        }

        // execute() blocks the calling thread until the response arrives or an IOException is
        // thrown.
        Response response = getClient().get()
                .setUrl(url)
                .setTag(url)
                .setParams(params)
                .execute();

        // Recycling only happens when execute returns normally; if it throws, this line is skipped
        // and the params are left as they were.
        recycleRequest(params);
        return response;
    }

    /**
     * Blocking POST request; returns null when the url is empty.
     */
    public Response postRequestSync(String url, Map<String, String> params) throws IOException {
        LogHelper.i(TAG, url, params);
        // Same null return on an empty url as getRequestSync, and the same skipped recycle when
        // execute throws.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequestSync the url is empty");
            return null;
        }

        Response response = getClient().post()
                .setUrl(url)
                .setTag(url)
                .setParams(params)
                .execute();

        recycleRequest(params);
        return response;
    }

    /**
     * @param context  the progress dialog is only shown when this is an Activity
     * @param url      url
     * @param fileKey  form field name of the uploaded file
     * @param path     path of the file to upload
     * @param params   additional form parameters
     * @param callback upload result
     */
    public void uploadFile(final Context context, final String url, String fileKey, String path, final Map<String, String> params, final boolean showDialog, final ValueCallback2<JSONObject> callback) {

        LogHelper.i(TAG, context, url, fileKey, path, params, showDialog, callback);
        // The existence check runs before any dialog is shown, so a missing file is reported
        // through callbackError only, with no dialog to dismiss.
        File file = new File(path);
        if (!file.exists()) {
            if (callback != null) {
                callback.callbackError("file does not exist!");
            }
            return;
        }

        if (showDialog) {
            sendShowMessage(context, url);
        }

        // The pair couples the form field name with the File; the builder below attaches it next
        // to the plain params.
        Pair pair = new Pair(fileKey, file);
        UploadCallback<String> uploadCallback = new UploadCallback<String>(new StringConverter()) {
            @Override
            public void onFailure(Throwable error) {
                recycleRequest(params);
                error.printStackTrace();
                if (showDialog) {
                    sendDismissMessage(context, url);
                }
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure:" +
                        error.toString());
                if (callback != null) {
                    callback.callbackError(error.getMessage());
                }
            }

            @Override
            public void onSuccess(int status, String result) {
                recycleRequest(params);
                if (showDialog) {
                    sendDismissMessage(context, url);
                }

                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + status + " result=" + StringUtils.valueOf(result));
                if (StringUtils.isNotEmpty(result) && null != callback) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "uploadFile[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }

                    callback.callbackSuccess(jsonObject);
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // Once current bytes reach total bytes the dialog is dismissed, before the server
                // answers. The later dismiss in onSuccess then finds no map entry and does
                // nothing.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes()
                        && showDialog) {
                    sendDismissMessage(context, url);
                }

                if (progress.getTotalBytes() != 0) {
                    // Multiplying before dividing keeps integer precision. For example, 512 of
                    // 2048 bytes gives 51200 / 2048 = 25%, and the zero check guards the division.
                    long percent = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + percent + "%");
                }
            }
        };

        // Uploads go through the client's custom builder rather than post(), but are still tagged
        // with the url for cancel and dialog lookup.
        getClient().getCustomBuilder()
                .url(url)
                .tag(url)
                .file(pair)
                .params(params)
                .enqueue(uploadCallback);
    }

    /**
     * @param context  the progress dialog is only shown when this is an Activity
     * @param url      url
     * @param fileName name of the saved file
     * @param savePath directory the file is saved to; created if missing
     * @param callback receives the downloaded file
     */
    public void downloadFile(final Context context, final String url, String fileName, String savePath, final boolean showDialog, final ValueCallback2<File> callback) {
        LogHelper.i(TAG, context, url, fileName, savePath, showDialog, callback);


        // The target directory, with any missing parents, is created before the download starts; a
        // directory that already exists is left alone.
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (showDialog) {
            sendShowMessage(context, url);
        }

        // The DownloadCallback gets the directory and file name; the File it saves there is the
        // one passed to onSuccess.
        getClient().download(url, new DownloadCallback(savePath, fileName) {
            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
                if (showDialog) {
                    sendDismissMessage(context, url);
                }
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure:" +
                        error.toString());
                if (callback != null) {
                    callback.callbackError(error.getMessage());
                }
            }

            @Override
            public void onSuccess(File file) {
                if (showDialog) {
                    sendDismissMessage(context, url);
                }
                LogHelper.i(TAG, "downloadFile[url=" + url + "] onSuccess");
                callback.callbackSuccess(file);
            }

            @Override
            public void onUIProgress(Progress progress) {
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes()
                        && showDialog) {
                    sendDismissMessage(context, url);
                }
                // Same integer percentage as the upload path: 3000 of 12000 bytes gives 300000 /
                // 12000 = 25%.
                if (progress.getTotalBytes() != 0) {
                    long percent = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + percent + "%");
                }
            }

        });
    }

    // Progress dialogs keyed by request url
    private static WeakHashMap<String, SDKProgressDialog> progressDialogs = new WeakHashMap<>();

    /**
     * Built lazily by getClient under the same class-level lock that getInstance uses.
     */
    private volatile PlusHttpClient client;
    /**
     * Created in the constructor on the main looper, so every dialog change runs on the UI thread
     * whichever thread sends the message.
     */
    private DialogHandler dialogHandler;
    /**
     * Holds only the most recent Activity passed to sendShowMessage and is shared by all requests,
     * so a dialog opens on whichever Activity asked last. Being weak, it does not keep that
     * Activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * The what codes that DialogHandler switches on; messages with any other code are ignored.
     */
    public static final int MSG_SHOW_DIALOG = 10000;
    public static final int MSG_DISMISS_DIALOG = 10001;

    private HttpRequestUtil() {
        dialogHandler = new DialogHandler(Looper.getMainLooper());
    }

    /**
     * Runs on the main thread. If the stored Activity is gone, nothing is shown. Otherwise any
     * dialog already stored under this tag is dismissed and replaced, so each tag has at most one
     * dialog open.
     */
    private void showProgressDialog(String tag) {
        if (null != activityRef) {
            if (ActivityUtils.isActivityAlive(activityRef.get())) {
                if (progressDialogs.containsKey(tag)) {
                    SDKProgressDialog dialog = progressDialogs.remove(tag);
                    ActivityUtils.dismissDialog(dialog);
                }

                SDKProgressDialog dialog = new SDKProgressDialog(activityRef.get());
                dialog.showDialog();
                progressDialogs.put(tag, dialog);
            }
        }
    }

    /**
     * An empty tag is ignored, and a tag with no stored dialog is a no-op, so dismissing twice
     * does no harm.
     */
    private void dismissProgressDialog(String tag) {
        if (StringUtils.isNotEmpty(tag)) {
            if (progressDialogs.containsKey(tag)) {
                SDKProgressDialog dialog = progressDialogs.remove(tag);
                ActivityUtils.dismissDialog(dialog);
            }
        }
    }

    /**
     * A timeout becomes the localized "r1_sdk_request_timeout" string, but only when a context is
     * available. Any other error passes its raw message, which may be null.
     */
    private void handleFailure(Context context, Throwable exception, ValueCallback2<JSONObject> callback) {
        exception.printStackTrace();
        if (null != callback) {
            String errorMsg = exception.getMessage();
            if (null != context && exception instanceof SocketTimeoutException) {
                errorMsg = ResourceUtils.getString(context, "r1_sdk_request_timeout");
            }

            callback.callbackError(errorMsg);
        }
    }

    private void sendShowMessage(Context context, String url) {
        // Only an Activity context leads to a dialog; an application or service context gets no
        // dialog and no error.
        if (context instanceof Activity) {
            // The shared activityRef is overwritten here on the calling thread and read later on
            // the main thread when the message is handled.
            activityRef = new WeakReference<>((Activity) context);
            if (ActivityUtils.isActivityAlive(activityRef.get())) {
                if (dialogHandler != null && StringUtils.isNotEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.obj = url;
                    msg.what = MSG_SHOW_DIALOG;
                    dialogHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Sent whatever the context type, since dismissProgressDialog quietly ignores tags that never
     * got a dialog.
     */
    private void sendDismissMessage(Context context, String url) {
        if (dialogHandler != null && StringUtils.isNotEmpty(url)) {
            Message msg = Message.obtain();
            msg.obj = url;
            msg.what = MSG_DISMISS_DIALOG;
            dialogHandler.sendMessage(msg);
        }
    }

    /**
     * Cancels the requests registered under the given tag.
     *
     * @param tag request tag (the request url)
     */
    public void cancel(String tag) {
        // An empty tag is ignored, so cancel never reaches the client with an empty tag.
        if (StringUtils.isEmpty(tag)) {
            return;
        }

        // Only the client is asked to cancel here; this method removes no dialog entry itself.
        getClient().cancelByTag(tag);
    }

    private class DialogHandler extends Handler {

        public DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj becomes an empty tag, which dismissProgressDialog ignores.
            String tag = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    showProgressDialog(tag);
                    break;
                case MSG_DISMISS_DIALOG:
                    dismissProgressDialog(tag);
                    break;
            }
        }
    }

    private void recycleRequest(Map<String, String> params) {
        // Only RequestEntity params are recycled; any other Map is left untouched.
        if (params instanceof RequestEntity) {
            ((RequestEntity) params).recycle();
        }
    }

    /**
     * Uses the same double-checked locking as getInstance, so only one PlusHttpClient with retry
     * enabled is ever built and every request shares it.
     */
    private PlusHttpClient getClient() {
        if (client == null) {
            synchronized (HttpRequestUtil.class) {
                if (client == null) {
                    OkHttpConfig config = new OkHttpConfig();
                    config.setRetryEnabled(true);

                    client = new PlusHttpClient(config);
                }
            }
        }

        return client;
    }


}
