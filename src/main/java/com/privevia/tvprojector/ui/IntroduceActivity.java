/*
 * Shows a help page in a ProgressWebView under a toolbar, with a banner ad below it. Back steps
 * through the web view's history first and leaves the activity only when no earlier page remains.
 */
package com.privevia.tvprojector.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.webview.ProgressWebView;
import com.privevia.tvprojector.R;

public class IntroduceActivity extends BaseActivity {

    private ProgressWebView webView;
    private FrameLayout adContainer;
    private String helpUrl = "http://appdata.vendor.example/AppData/Matrix/tvproject/tvproject-help.html";

    /**
     * Needs adContainer to be set first, which onCreate does just before calling this. The banner
     * is requested at 600 by 260.
     */
    private void loadAd() {
        AdLoader adLoader = new AdLoader(this);
        adLoader.setTtPosition("YOUR_TT_INTRODUCE_BANNER_ID");
        adLoader.setGdtPosition("YOUR_GDT_INTRODUCE_BANNER_ID");
        adLoader.loadBanner(adContainer, 600, 260);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        initToolbar("投屏引导");

        // The web view must be assigned here before any back press, because onBackPressed queries
        // its history.
        webView = findViewById(R.id.web_introduce);
        webView.loadUrl(helpUrl);

        adContainer = findViewById(R.id.fl_ad_introduce);
        loadAd();
    }
}
