/*
 * Loads images into an ImageView through Glide, from a drawable resource id, a URL string or a
 * Uri. The circle variants add a CircleCrop transform, which crops the result to a circle.
 */
package com.privevia.assemble.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageLoader{


	@Override
	public void loadCircleRes(Context context, int resId, ImageView imageView) {
		Glide.with(context)
				.load(resId)
				.apply(RequestOptions.bitmapTransform(new CircleCrop()))
				.into(imageView);
	}


	@Override
	public void loadUrl(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	@Override
	public void loadCircleUrl(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url)
				.apply(RequestOptions.bitmapTransform(new CircleCrop()))
				.into(imageView);
	}

	@Override
	public void loadUri(Context context, Uri uri, ImageView imageView) {
		Glide.with(context).load(uri).into(imageView);
	}
	
	/**
	 * ImageLoader does not declare this, so callers need a GlideImageLoader reference. The
	 * placeholder drawable shows until the URL loads.
	 */
	public void loadUrlWithPlaceholder(Context context ,String url, ImageView imageView, int placeHolder) {
		Glide.with(context).load(url).placeholder(placeHolder).into(imageView);
	}
	
}
