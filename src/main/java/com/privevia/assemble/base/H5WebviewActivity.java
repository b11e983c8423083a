/*
 * Full-screen web page activity. start puts the URL into the intent under "web_url"; onCreate
 * reads it back and loads it into a ProgressWebView, and finishes at once if the intent or the URL
 * is missing. The back key moves back through the page history before it leaves the activity.
 * Three buttons go back, close the activity or reload.
 */
package com.privevia.assemble.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.privevia.assemble.R;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.webview.ProgressWebView;

public class H5WebviewActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private ProgressWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, H5WebviewActivity.class);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Going back through history first means the back key only closes the activity once the
        // first loaded page is showing.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.E) {
            this.webView.goBack();
        } else if (v.getId() == R.id.F) {
            finish();
        } else if (v.getId() == R.id.H) {
            this.webView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h);
        StatusBarUtil.setStatusBar(this);
        this.webView = findViewById(R.id.Z);
        Intent intent = getIntent();
        // Both early exits return before the click listeners are attached, so those listeners are
        // attached only when a URL is loaded.
        if (intent == null) {
            finish();
            return;
        }
        this.url = intent.getStringExtra("web_url");
        if (TextUtils.isEmpty(this.url)) {
            finish();
            return;
        }
        this.webView.loadUrl(this.url);
        findViewById(R.id.F).setOnClickListener(this);
        findViewById(R.id.H).setOnClickListener(this);
        findViewById(R.id.E).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class tears down the activity and unregisters
        // it from the bus.
        this.webView.destroy();
        super.onDestroy();
    }
}
