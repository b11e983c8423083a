/*
 * Adds a thin progress bar along the top edge of a BaseWebView and sets its own link handling. The
 * bar is hidden until the WebChromeClient reports progress, stays visible while a page loads, and
 * is removed from layout one second after progress reaches 100. The WebViewClient loads http and
 * https URLs in this view. Any other scheme goes to an app through an ACTION_VIEW intent.
 */
package com.privevia.assemble.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.privevia.assemble.R;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.DensityUtil;

public class ProgressWebView extends BaseWebView {

	private Context context;
	private ProgressBar progressBar;
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}
	
	@SuppressWarnings("deprecation")
	private void setupViews(){
		// The bar is inflated with a null parent, so the XML root's layout params are not applied;
		// the AbsoluteLayout params below set its size instead.
		progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.web_progress_bar, null);
		// The bar spans the full width, is 3dp tall and is placed at x 0, y 0.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 3),
				0, 0);
		progressBar.setLayoutParams(lp);
		this.addView(progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		
		this.setWebChromeClient(new WebChromeClient()
			{
			   	@Override
				public void onProgressChanged(WebView webView, int progress)
				{
			   		super.onProgressChanged(webView, progress);
			   		progressBar.setProgress(progress);
			   		if (progress == 100) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
							}
						}, 1000);
					}
		            else {
		            	progressBar.setVisibility(View.VISIBLE);
					}
				}
			});
		// http(s) links load in this view, other schemes are handed to an external app
		setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
	            // The default implementation forwards to the String overload below, so both paths
	            // follow the same URL rules.
	            return super.shouldOverrideUrlLoading(webView, request);
	        }
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
	        	Logger.log("shouldOverrideUrlLoading url:"+url);
	            try {
	                if (url.startsWith("http:") || url.startsWith("https:")){
	                    webView.loadUrl(url);
	                    return true;
	                }
	                // Example: a mailto: link becomes an ACTION_VIEW intent. If no app accepts it,
	                // startActivity throws and false is returned, which leaves the URL to WebView.
	                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
	            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
	                return false;
	            }
	            return true;
	        }
	    });
	}

}
