/*
 * Receives Progress updates, such as those ProgressRequestBody sends after each written chunk.
 */
package com.lanrato.riversdk.net.okhttp.plus.listener;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

public interface ProgressListener  {
    void onProgress(Progress progress);
}
