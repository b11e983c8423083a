// Stand-in for the Weibo SDK's share handler: Weibo is not installed here, so a share comes back to the activity as a failure.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_RESULT = "_weibo_resp_errcode";
    private static final int RESULT_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return WbSdk.isInstalled();
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_RESULT, RESULT_FAIL);
        activity.startActivity(answer);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent != null && intent.getIntExtra(EXTRA_RESULT, -1) == RESULT_FAIL) {
            callback.onWbShareFail();
        }
    }
}
