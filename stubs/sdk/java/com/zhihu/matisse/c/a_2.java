// Stand-in for the Matisse picker's image engine (obfuscated name a_2): loads thumbnails and pictures.
package com.zhihu.matisse.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface a_2 {
    void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void c(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
