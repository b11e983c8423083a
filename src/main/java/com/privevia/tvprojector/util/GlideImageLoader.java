package com.privevia.tvprojector.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

// 【第三方加载】使用Glide实现
public class GlideImageLoader implements com.zhihu.matisse.c.a_2 {

    @Override
    public void a(Context context, int resizeX, int resizeY,
          ImageView imageView, Uri uri) {
        Glide.with(context)
               .load(uri)
               .override(resizeX, resizeY)
               .priority(Priority.HIGH)
               .fitCenter()
              .into(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public void c(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize,resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize,resize)
                .centerCrop()
                .into(imageView);
    }

}
