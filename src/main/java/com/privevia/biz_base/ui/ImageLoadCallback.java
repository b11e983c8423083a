/*
 * Download listener for one pager page. It keeps the page's LargeImageView and, once the file
 * arrives, posts a DecodeImageTask through ThreadUtil.runOnUiThread so the image is set from the
 * UI thread. Progress and failure reports are ignored.
 */
package com.privevia.biz_base.ui;

import com.privevia.assemble.utils.ThreadUtil;
import com.privevia.network.download.DownloadCallback;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;

class ImageLoadCallback implements DownloadCallback {
    final LargeImageView imageView;

    ImageLoadCallback(PhotoBigShowActivity.PhotoPagerAdapter photoPagerAdapter, LargeImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onProgress(long total, long current, boolean isCompleted) {

    }

    @Override
    public void onSuccess(File result) {
        // 下载完成
        ThreadUtil.runOnUiThread(new DecodeImageTask(this, result));
    }

    @Override
    public void onFailure(Exception e) {

    }
}
