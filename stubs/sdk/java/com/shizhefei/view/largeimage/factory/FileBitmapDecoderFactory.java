// Stand-in for LargeImageView's file source: decodes the file, sampled down to the view's width.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileBitmapDecoderFactory implements BitmapDecoderFactory {

    private final File file;

    public FileBitmapDecoderFactory(File file) {
        this.file = file;
    }

    /**
     * Unlike the real library, which decodes regions on demand, this decodes the whole file once,
     * sampled down.
     */
    @Override
    public Bitmap decode(int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
