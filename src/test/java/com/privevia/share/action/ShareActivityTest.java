/*
 * Starts ShareActivity for each channel with an entity that cannot be shared in the test
 * environment, and records ShareCallback events in `events`. Every share attempt, including one
 * with a null entity, must end in a single 分享失败 report.
 */
package com.privevia.share.action;

import android.app.Application;
import android.content.Intent;

import com.privevia.share.ShareCallback;
import com.privevia.share.ShareChannel;
import com.privevia.share.ShareEntity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    private final List<String> events = new ArrayList<>();

    private ActivityController<ShareActivity> share(ShareChannel channel, ShareEntity entity) {
        // Each call installs a new callback in the shared holder, and every callback writes to the
        // same `events` list.
        ShareCallback.ShareCallbackHolder.getInstance().setCallback(new ShareCallback() {
            public void onComplete() { events.add("complete"); }
            public void onCancel() { events.add("cancel"); }
            public void onFail(String message) { events.add(message); }
        });
        // The activity reads the entity and the channel type from these two extras.
        Intent intent = new Intent().putExtra("ENTITY", entity).putExtra("CHANNEL", channel.getType());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    @Test
    public void eachChannelReportsItsFailureToTheCaller() {
        ShareEntity entity = new ShareEntity("投屏", "手机投屏到电视", "http://cms.example/content/page?id=266", null, null, null, null, null, null);
        // TencentHolder is given a Tencent instance before the QQ and QZONE shares.
        TencentHolder.setTencent(new Tencent());
        // A QQ share fails and finishes the activity straight away.
        assertTrue(share(ShareChannel.QQ, entity).get().isFinishing());
        share(ShareChannel.QZONE, entity);
        ActivityController<ShareActivity> weibo = share(ShareChannel.WEIBO, entity);
        // The intent the Weibo share started is delivered back to the activity with newIntent, as
        // happens when the other app returns.
        weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity());
        share(ShareChannel.TIMELINE, entity);
        // A null entity must still be reported as a failure.
        share(ShareChannel.QQ, null);
        // Five entries, one failure from each share call above.
        assertEquals("[分享失败, 分享失败, 分享失败, 分享失败, 分享失败]", events.toString());
    }
}
