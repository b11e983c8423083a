/*
 * Shows the activity_web_site layout under a toolbar titled 网站书签; the rest of the screen comes
 * from the layout.
 */
package com.privevia.tvprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.tvprojector.R;

/**
 * Shows the bookmarked sites (WebSiteView); a site opens in WebSearchActivity.
 */
public class WebSiteActivity extends BaseActivity {

    /**
     * A static entry point, so callers need not build the Intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WebSiteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);
        initToolbar("网站书签");
    }
}
