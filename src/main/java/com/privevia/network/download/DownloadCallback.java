/*
 * Progress, the finished file, or the error, each delivered on the download thread.
 */
package com.privevia.network.download;

import java.io.File;

/**
 * 下载回调, 在下载线程回调
 */
public interface DownloadCallback {
    void onProgress(long total, long current, boolean isCompleted);

    void onSuccess(File file);

    void onFailure(Exception e);
}
