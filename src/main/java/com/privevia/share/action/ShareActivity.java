/*
 * Runs one QQ, QZone or Weibo share for a ShareEntity passed in the Intent and reports the outcome
 * to the ShareCallback held in ShareCallbackHolder. onCreate reads the entity and the channel and
 * rejects what it cannot share, then doShare builds the request for the chosen SDK. Weibo results
 * come back through onNewIntent into the WbShareCallback methods, and QQ and QZone results through
 * onActivityResult into the IUiListener methods. Each outcome goes through one notify method,
 * which calls the callback if one is set and then finishes the activity.
 */
package com.privevia.share.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.privevia.share.ShareCallback;
import com.privevia.share.ShareChannel;
import com.privevia.share.ShareConfig;
import com.privevia.share.ShareEntity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareActivity extends Activity implements WbShareCallback, IUiListener {

    private ShareEntity entity;

    private ShareCallback callback;

    private ShareChannel channel;

    private Tencent tencent;

    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取 WbShareHandler 实例
        WbSdk.install(this, new AuthInfo(this, ShareConfig.weiboAppKey, ShareConfig.weiboRedirectUrl, ShareConfig.weiboScope));
        shareHandler = new WbShareHandler(ShareActivity.this);
        shareHandler.registerApp();

        tencent = TencentHolder.getTencent();

        // The callback is read once here, so setting a new one in the holder later does not reach
        // this activity.
        callback = ShareCallback.ShareCallbackHolder.getInstance().getCallback();
        entity = getIntent().getParcelableExtra("ENTITY");
        // A missing channel extra gives 0, which the check below rejects.
        int channelInt = getIntent().getIntExtra("CHANNEL", 0);

        if (entity == null) {
            if (null != callback) {
                callback.onFail("分享失败");
            }
            finish();
            return;
        }

        // Only QQ (4), QZONE (5) and WEIBO (3) pass. TIMELINE, SESSION and unknown types fail at
        // once, so the from call below never uses its TIMELINE fallback.
        if (channelInt != ShareChannel.QQ.getType() && channelInt != ShareChannel.QZONE.getType() && channelInt != ShareChannel.WEIBO.getType()) {
            if (null != callback) {
                callback.onFail("分享失败");
            }
            finish();
            return;
        }

        this.channel = ShareChannel.from(channelInt);

        doShare();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only Weibo results arrive as a new intent, while QQ results arrive in onActivityResult.
        if (channel == ShareChannel.WEIBO) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    private void doShare() {
        if (channel == ShareChannel.WEIBO) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Java string concatenation writes a null field as the text null, so title A, content
            // null and url u give "A null u".
            textObject.text = entity.title + " " + entity.content + " " + entity.url;

            weiboMessage.textObject = textObject;

            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = entity.imagePath;
            weiboMessage.imageObject = imageObject;
            shareHandler.shareMessage(weiboMessage, true);
        } else {
            // TencentHolder returns null until setTencent is called, and in that case QQ and QZone
            // shares fail without reaching the SDK.
            if (tencent == null) {
                notifyFailed();
                return;
            }
            // QQ with an image and no link sends an image share, otherwise a link card. Any other
            // channel reaching this branch is QZONE, because onCreate filtered out the rest.
            if (channel == ShareChannel.QQ) {
                if (entity.isImageShare()) {
                    shareQqImage();
                } else {
                    shareQqNews();
                }
            } else {
                shareQzone();
            }
        }
    }

    /**
     * Each notify method finishes the activity after notifying, so the first outcome reported ends
     * the share.
     */
    private void notifyFailed() {
        if (null != callback) {
            callback.onFail("分享失败");
        }
        finish();
    }

    private void notifyCompleted() {
        if (null != callback) {
            callback.onComplete();
        }
        finish();
    }

    private void notifyCancelled() {
        if (null != callback) {
            callback.onCancel();
        }
        finish();
    }

    /**
     * A link share puts the title, summary, target URL and preview image URL in the bundle, and
     * passes this activity as the listener.
     */
    void shareQqNews() {
        Bundle params = new Bundle();
        params.putString("title", entity.title);// 标题
        params.putString("summary", entity.content);// 摘要
        params.putString("targetUrl", entity.url);// 内容地址
        params.putString("appName", "示例应用");// 应用名称
        params.putString("imageUrl", entity.imageUrl);
        params.putInt("req_type", 1);
        tencent.c(this, params, this);
    }

    /**
     * Only the local image path is sent. imageUrl is not read here.
     */
    void shareQqImage() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", entity.imagePath);
        params.putString("appName", "示例应用");// 应用名称
        params.putInt("req_type", 5);
        tencent.c(this, params, this);
    }

    void shareQzone() {
        final Bundle params = new Bundle();
        // The image list always holds exactly one element, entity.imageUrl, even when that value
        // is null.
        params.putStringArrayList("imageUrl", new ArrayList<String>() {
            {
                add(entity.imageUrl);
            }
        });
        params.putString("title", entity.title);// 标题
        params.putString("summary", entity.content);// 摘要
        params.putString("targetUrl", entity.url);// 内容地址
        params.putString("appName", "示例应用");// 应用名称
        params.putInt("req_type", 1);
        tencent.d(this, params, this);
    }

    @Override
    public void onComplete(Object response) {
        notifyCompleted();
    }

    @Override
    public void onError(UiError uiError) {
        notifyFailed();
    }

    @Override
    public void onCancel() {
        notifyCancelled();
    }

    @Override
    public void onWbShareFail() {
        notifyFailed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ / QZone share request codes
        if (requestCode == 10103 || requestCode == 10104) {
            // Hands the result to the Tencent SDK with this activity as the listener, which
            // delivers it to the IUiListener methods below.
            Tencent.handleResultData(data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.tencent != null) {
            this.tencent.b();
        }
    }
}
