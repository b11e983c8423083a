// Stand-in for LargeImageView's image source: decodes a bitmap no wider than asked.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;

public interface BitmapDecoderFactory {
    Bitmap decode(int maxWidth);
}
