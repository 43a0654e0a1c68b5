/*
 * Single-method callback interface that receives an InitConfig through onProgress.
 */
package com.cyroza.report.listener;

import com.cyroza.platform.InitConfig;

public interface ProgressListener {
    void onProgress(InitConfig config);
}
