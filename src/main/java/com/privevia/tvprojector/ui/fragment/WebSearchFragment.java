/*
 * Hosts a browser pane whose WebView loads typed addresses, watches each resource a page loads and
 * reports video-looking URLs to a SearchListener. initViews wires the toolbar buttons, the address
 * field and SearchWebViewClient. search empties foundUrls and loads the address, and the client
 * then writes each started and finished page URL back into the field. checkFoundUrl filters
 * resource URLs by extension and reports each one once per search. Found media, page loads and
 * cast or play clicks reach the host only after setListener; before that they are dropped.
 */
package com.privevia.tvprojector.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.privevia.assemble.utils.KeyboardUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.webview.ProgressWebView;
import com.privevia.tvprojector.R;

import java.util.ArrayList;
import java.util.List;

public class WebSearchFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Public field; onDestroy calls destroy on it, so it must not be used after the fragment is
     * destroyed.
     */
    public ProgressWebView webView;
    private View playButton, backButton, forwardButton, reloadButton, castButton, clearButton;
    private EditText searchEdit;
    private TextView searchButton;

    /**
     * URLs already reported as media, so repeat loads of one URL report it once; search and
     * searchBaidu empty it so a new page can report it again.
     */
    private List<String> foundUrls = new ArrayList<>();
    private void initViews(View rootView) {
        webView = rootView.findViewById(R.id.webView);
        webView.setWebViewClient(new SearchWebViewClient());
        playButton = rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        backButton = rootView.findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        forwardButton = rootView.findViewById(R.id.tv_forward);
        forwardButton.setOnClickListener(this);
        reloadButton = rootView.findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);
        castButton = rootView.findViewById(R.id.tv_cast);
        castButton.setOnClickListener(this);
        clearButton = rootView.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit = rootView.findViewById(R.id.et_search);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on the key-down half of Enter makes one press search once rather
                // than once for down and again for up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){// 按键为 回车，事件为 按下事件
                    KeyboardUtil.hideKeyboard(getActivity());
                    // Runs the Go button's handler, so Enter and the button share one search path,
                    // including the empty-field check.
                    searchButton.performClick();
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // it.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // initViews sets clearButton before searchEdit, so this guard only matters if text
                // changes before both are assigned.
                if (searchEdit == null || clearButton == null) {
                    return;
                }
                // The clear button shows while the field holds text and hides once it is empty.
                if(charSequence.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                } else{
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchButton = rootView.findViewById(R.id.tv_go);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field makes search return without loading anything.
                String keyword = searchEdit.getText().toString();
                search(keyword);
            }
        });
    }
    /**
     * Called from onLoadResource for each resource. For example, a path ending "/clip.MP4?x=1"
     * lower-cases to contain ".mp4", so it is stored and passed to onMediaFound; the same URL
     * arriving again stops at the contains check.
     */
    void checkFoundUrl(String url){
        Logger.log("onFindUrl:"+url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (foundUrls.contains(url)) {
            return;
        }
        boolean isVideoUrl = false;
        // The extension may appear anywhere in the URL, so a query string after it still counts.
        if(url.toLowerCase().contains(".mp4")
                ||url.toLowerCase().contains(".avi")
                ||url.toLowerCase().contains(".flv")
                ||url.toLowerCase().contains(".mov")
                ||url.toLowerCase().contains(".3gp")
                ||url.toLowerCase().contains(".mkv")
                ){
            isVideoUrl = true;
        }
        if(!isVideoUrl){
            return;
        }
        Logger.log("real onFindUrl:"+url);
        foundUrls.add(url);
        if(listener != null)
            listener.onMediaFound(url);
    }
    /**
     * Sends resource URLs to checkFoundUrl, mirrors page URLs into the address field and keeps
     * link navigation inside this WebView.
     */
    private class SearchWebViewClient extends WebViewClient{


        @Override
        public void onLoadResource(WebView view, String url) {
            checkFoundUrl(url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.log("onPageFinished url:"+url);
            // Overwrites whatever the user typed with the loaded URL; setText fires onTextChanged,
            // so the clear button becomes visible.
            searchEdit.setText(url);
            super.onPageFinished(view, url);
            if(listener != null)
                listener.onPageLoaded();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.log("onPageStarted url:"+url);
            searchEdit.setText(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops any page with a certificate error from loading; no prompt is shown.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.log("shouldInterceptRequest url:"+url);
            return super.shouldInterceptRequest(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Logger.log("shouldOverrideUrlLoading url:"+url);
            try {
                // http and https links load in this same WebView. Any other scheme still returns
                // true, so the WebView does not load it and nothing else opens it.
                if (url.startsWith("http:")
                        || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            } catch (Exception e) {
                // false hands the URL back to the WebView's default handling.
                return false;
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger.log("shouldInterceptRequest url:"+request.getUrl());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Same rule as the request-based overload above, for platforms that call this String form.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("shouldOverrideUrlLoading2 url:"+url);
            try{
                if(url.startsWith("http:") || url.startsWith("https:") ) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }catch (Exception e){
                return false;
            }
        }
    }
    /**
     * The keyword is URL-encoded, so spaces, '&' or other characters in it stay part of the word.
     */
    public void searchBaidu(String keyword){
        // Clears earlier finds so media on the results page can be reported again.
        foundUrls.clear();
        String url = String.format("http://www.baidu.com/s?word=%s", Uri.encode(keyword));
        webView.loadUrl(url);
    }
    public void search(String keyword) {
        if(TextUtils.isEmpty(keyword))
            return;
        foundUrls.clear();
        String url = keyword;
        if(!keyword.startsWith("http")) {
            url = "http://" + keyword;
        }
        webView.loadUrl(url);
    }
    /**
     * Null until setListener is called; each use checks for null, so events before then are
     * dropped.
     */
    private SearchListener listener;
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
    public interface SearchListener{
        void onPageLoaded();
        void onMediaFound(String url);
        void onCastClick();
        void onPlayClick();
    }

    @Override
    public void onClick(View v) {
        // Handles the five buttons registered with this listener in initViews, chosen by view id;
        // the clear and Go buttons have their own listeners.
        if(v.getId() == R.id.tv_back){
            webView.goBack();
        } else if(v.getId() == R.id.tv_forward){
            webView.goForward();
        }
        else if(v.getId() == R.id.tv_reload){
            webView.reload();
        }
        else if(v.getId() == R.id.tv_cast){
            if(listener != null)
                listener.onCastClick();
        }
        else if(v.getId() == R.id.btn_play){
            if(listener != null)
                listener.onPlayClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view is returned as is, so initViews runs once per fragment instance and the
        // loaded page stays in place.
        if (rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_web_search, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateView never ran, leaving nothing to destroy.
        if(webView == null)
            return;
        webView.destroy();
    }
}
