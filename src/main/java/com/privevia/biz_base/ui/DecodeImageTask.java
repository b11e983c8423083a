/*
 * Runnable that, when run, gives the downloaded file to the LargeImageView held by its
 * ImageLoadCallback, wrapped in a FileBitmapDecoderFactory so the view decodes from that file.
 */
package com.privevia.biz_base.ui;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

class DecodeImageTask implements Runnable {
    final ImageLoadCallback callback;
    final File file;

    DecodeImageTask(ImageLoadCallback imageLoadCallback, File result) {
        this.callback = imageLoadCallback;
        this.file = result;
    }

    @Override
    public void run() {
        callback.imageView.setImage(new FileBitmapDecoderFactory(file));
    }
}
