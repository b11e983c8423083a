/*
 * Lazily created singleton that forwards image calls to one ImageLoader, fixed to a
 * GlideImageLoader in the constructor. The placeholder load is the only call outside the
 * interface, so it needs a type check first.
 */
package com.privevia.assemble.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.privevia.assemble.util.Logger;

public class ImageUtil {
	
	public enum DisplayType{
		CENTERCROP, FITCENTER
	}
	
	private static ImageUtil instance = null;
	private static final Object lock = new Object();
	private ImageLoader loader = null;

	private ImageUtil() {
		loader = new GlideImageLoader();
	}

	public static ImageUtil getInstance() {
		// The outer check skips the lock once the instance exists. The inner check stops a thread
		// that waited on the lock from building a second instance.
		if (instance == null) {
			synchronized (lock) {
				if (null == instance) {
					instance = new ImageUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 加载圆形图片 res
	 */
	public void loadCircleRes(Context context ,int resId, ImageView imageView) {
		loader.loadCircleRes(context, resId, imageView);
	}

	/**
	 * 加载圆形图片 url
	 */
	public void loadCircleUrl(Context context ,String url, ImageView imageView) {
		loader.loadCircleUrl(context, url, imageView);
	}
	
	public void loadUrlWithPlaceholder(Context context ,String url, ImageView imageView, int placeHolder) {
		// Only GlideImageLoader has this method, so any other loader only logs an error and leaves
		// the view unchanged.
		if(loader instanceof GlideImageLoader){
			((GlideImageLoader)loader).loadUrlWithPlaceholder(context, url, imageView, placeHolder);
		}else{
			Logger.e("gif图片加载失败：provider暂不支持此方法");
		}
	}
	
	public void loadUri(Context context ,Uri uri, ImageView imageView) {
		loader.loadUri(context, uri, imageView);
	}
	
	public void loadUrl(Context context ,String url, ImageView imageView) {
		loader.loadUrl(context, url, imageView);
	}

}
