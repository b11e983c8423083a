/*
 * Contract for loading an image from a resource id, URL or Uri into an ImageView, with
 * circle-cropped variants for resources and URLs.
 */
package com.privevia.assemble.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
	
	void loadCircleRes(Context context ,int resId, ImageView imageView); 
	
	void loadUrl(Context context ,String url, ImageView imageView); 
	
	void loadCircleUrl(Context context ,String url, ImageView imageView); 
	
    void loadUri(Context context ,Uri uri, ImageView imageView); 
    
}
