package com.privevia.tvprojector.config;

import com.privevia.assemble.utils.AppUtils;
import com.privevia.tvprojector.application.MyApp;

public class UrlConfig {

    /**
     * Evaluated once when the class loads, so MyApp's context must already exist by then.
     */
    public static final String homePageUrl = "http://cms.example/content/page?id=265&app_name="+ AppUtils.getAppName(MyApp.getContext());
}
