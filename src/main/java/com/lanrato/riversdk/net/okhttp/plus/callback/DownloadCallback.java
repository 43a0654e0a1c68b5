/*
 * An OkHttp Callback that writes a successful response body to savePath/fileName on the network
 * thread. It then posts onSuccess or onFailure to the main thread through MAIN_HANDLER. Progress
 * reports are sent as MSG_PROGRESS messages to a DefaultUiHandler built on this instance. The
 * UiListener start and finish hooks are empty, so subclasses may override them.
 */
package com.lanrato.riversdk.net.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrato.riversdk.net.okhttp.plus.handler.DefaultUiHandler;
import com.lanrato.riversdk.net.okhttp.plus.handler.UiHandler;
import com.lanrato.riversdk.net.okhttp.plus.listener.ProgressListener;
import com.lanrato.riversdk.net.okhttp.plus.listener.UiListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a download as savePath/fileName. Progress, the file and any failure reach the subclass on
 * the main thread.
 */
public abstract class DownloadCallback implements Callback, ProgressListener, UiListener {
    /**
     * One main-thread Handler is shared by all instances.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private final String savePath;
    private final String fileName;
    private final UiHandler uiHandler = new DefaultUiHandler(this);

    public DownloadCallback(String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public abstract void onFailure(Exception error);

    public abstract void onSuccess(File file);

    @Override
    public void onUIStart() {
    }

    @Override
    public void onUIFinish() {
    }

    @Override
    public void onProgress(Progress progress) {
        Message.obtain(uiHandler, UiHandler.MSG_PROGRESS, progress).sendToTarget();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx response is closed without being read and fails with an IOException whose
        // message is the bare status code, for example "404".
        if (!response.isSuccessful()) {
            response.close();
            postFailure(new IOException(Integer.toString(response.code())));
            return;
        }
        // The parent directory must already exist; an existing file at this path is truncated and
        // overwritten.
        final File file = new File(savePath, fileName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failure during the copy posts only onFailure, never onSuccess, and whatever bytes
            // were written stay at the path.
            postFailure(e);
            return;
        }
        // Success is posted only after both streams have been closed by the try block.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(file);
            }
        });
    }

    private void postFailure(final Exception e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
