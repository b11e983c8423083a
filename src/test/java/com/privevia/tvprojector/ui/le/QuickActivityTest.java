/*
 * Covers the quick-cast screen against the casting SDK: the connected-device button and its picker
 * dialog, and browse results. It also covers casting audio, image and video chosen through a popup
 * and a content chooser, the round menu used as a remote, replay position after stop and after
 * completion, and the toasts for error and disconnect codes. Helpers handle the view work: open
 * builds and idles the screen, tap draws the menu and touches fixed points, and pick walks from
 * the popup to the chooser result. Play state lives in the process-wide SDK and is read back
 * through its private fields.
 */
package com.privevia.tvprojector.ui.le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.views.RoundMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuickActivityTest extends LelinkTestBase {

    private static QuickActivity open() {
        // Builds the screen and idles once, so its connect work has run before any check.
        QuickActivity quick = Robolectric.buildActivity(QuickActivity.class).setup().get();
        idle();
        return quick;
    }

    /** Taps the round menu where a finger would: item 0 south, 1 west, 2 north, 3 east, -1 the centre. */
    private static void tap(RoundMenuView menu, int item) {
        // The menu is laid out and drawn at 400 by 400 before any touch, the box the fixed points
        // below are set for.
        menu.layout(0, 0, 400, 400);
        menu.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // Points are indexed by item + 1: the centre is 200,200 and each item sits 140 px out, so
        // item 1 maps to at[2] = (60, 201), the west point.
        float[][] at = {{200, 200}, {200, 340}, {60, 201}, {200, 60}, {340, 201}};
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time make one tap; idle then runs what the menu
        // posted.
        menu.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[item + 1][0], at[item + 1][1], 0));
        menu.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[item + 1][0], at[item + 1][1], 0));
        idle();
    }

    /** Select media → (storage already granted) the popup → the chooser, answered with a file. */
    private static Uri pick(QuickActivity quick, int option, int requestCode, String type) throws Exception {
        // Storage was granted in setUp, so the button goes straight to the popup; the chosen
        // option then starts the chooser for a result.
        quick.findViewById(R.id.select_media).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(quick).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        assertEquals(type, chooser.intent.getType());
        // The file name carries the request code, so each kind of pick writes its own file.
        Uri media = pickedFile("picked" + requestCode);
        // Answers the chooser with the file's Uri, as if the user had chosen it.
        shadowOf(quick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(media));
        idle();
        return media;
    }

    @Test
    public void connectsReceiverAndDeviceDialogPicksIt() {
        QuickActivity quick = open();
        Button device = quick.findViewById(R.id.device);
        assertEquals("已连接 客厅电视", device.getText().toString());

        device.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows on the click; the idle lets its list fill before it is laid out.
        idle();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        View row = list.getChildAt(0);
        assertEquals("客厅电视", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The connected receiver's row has its icon visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        // a tap between a refreshed list and its next layout is ignored
        dialog.findViewById(R.id.refresh).performClick();
        idle();
        row.performClick();
        // The old row, tapped after the refresh but before a new layout, leaves the dialog open.
        assertTrue(dialog.isShowing());
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        row = list.getChildAt(0);
        // After a fresh layout the new first row is taken, and its tap closes the dialog while
        // keeping the same receiver.
        row.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("已连接 客厅电视", device.getText().toString());
    }

    @Test
    public void browseResultsKeepThePickedReceiverAndMayCarryNoList() throws Exception {
        QuickActivity quick = open();
        pickBedroomThenBrowseBoth(quick);
        IBrowseListener browse = field(SDK, "browseListener");
        Button device = quick.findViewById(R.id.device);
        // After the bedroom pick and a browse listing both TVs, the button names the bedroom TV,
        // not the first one in the list.
        assertEquals("已连接 卧室电视", device.getText().toString());
        // Code 0 with no list resets the button to its search text.
        browse.onBrowse(0, null);
        idle();
        assertEquals("搜索设备", device.getText().toString());
    }

    @Test
    public void castsPickedMediaAndRoundMenuDrivesReceiver() throws Exception {
        QuickActivity quick = open();
        // Each row holds the popup option, the request code the chooser must carry and the type
        // the SDK's cast records; types holds the matching MIME filters.
        int[][] picks = {{R.id.audio, 132, 101}, {R.id.image, 131, 103}, {R.id.video, 65, 102}};
        String[] types = {"audio/*", "image/*", "video/*"};
        for (int i = 0; i < picks.length; i++) {
            Uri media = pick(quick, picks[i][0], picks[i][1], types[i]);
            LelinkPlayerInfo cast = field(SDK, "current");
            assertEquals(picks[i][2], (int) field(cast, "type"));
            assertEquals(media, cast.getLocalUri());
        }

        RoundMenuView menu = quick.findViewById(R.id.menu_view);
        // Volume is read first, so the south and north taps are checked as minus 10 and back, not
        // against a fixed level.
        int volume = field(SDK, "volume");
        tap(menu, 0);
        assertEquals(volume - 10, (int) field(SDK, "volume"));
        // West pauses with a toast; east, two taps later, resumes.
        tap(menu, 1);
        assertTrue((Boolean) field(SDK, "paused"));
        assertEquals("暂停播放", ShadowToast.getTextOfLatestToast());
        tap(menu, 2);
        assertEquals(volume, (int) field(SDK, "volume"));
        tap(menu, 3);
        assertFalse((Boolean) field(SDK, "paused"));
        // The centre stops play, clears the current cast and shows the stop toast.
        tap(menu, -1);
        assertNull(field(SDK, "current"));
        assertEquals("播放停止", ShadowToast.getTextOfLatestToast());

        // Leaving for mirroring drops the receiver; a cast then asks for a device.
        quick.findViewById(R.id.mirror).performClick();
        // Starting the mirror screen is only recorded on the shadow; the idle after it runs what
        // drops the receiver on this screen.
        assertEquals(MirrorActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
        idle();
        assertEquals("搜索设备", ((Button) quick.findViewById(R.id.device)).getText().toString());
        // With no receiver the video pick still reaches the chooser, but the cast is refused with
        // a toast.
        pick(quick, R.id.video, 65, "video/*");
        assertEquals("请连接设备！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAfterStopReplaysAtLastPositionAndAfterCompletionFromStart() throws Exception {
        QuickActivity quick = open();
        Uri video = pickedFile("replay.mp4");
        // Calls startPlay directly with type 102 and start 0, skipping the chooser.
        quick.startPlay(102, video, 0);
        idle();
        ILelinkPlayerListener player = field(SDK, "playListener");
        // The second argument, 30000, is the position the replay later starts from.
        player.onPositionUpdate(90000, 30000);
        RoundMenuView menu = quick.findViewById(R.id.menu_view);
        tap(menu, -1);
        // Centre stops and east replays, which must cast the same Uri again from 30000.
        tap(menu, 3);
        LelinkPlayerInfo cast = field(SDK, "current");
        assertEquals(video, cast.getLocalUri());
        assertEquals(30000, (int) field(cast, "startPosition"));

        player.onPositionUpdate(90000, 90000);
        // After completion the replay starts from 0, even though the last position reported was
        // the end.
        player.onCompletion();
        tap(menu, 3);
        assertEquals(0, (int) field(field(SDK, "current"), "startPosition"));
    }

    @Test
    public void errorAndDisconnectCodesShowTheirTexts() throws Exception {
        QuickActivity quick = open();
        // A file Uri with nothing behind it shows 文件不存在 at once.
        quick.startPlay(102, Uri.parse("file:///sdcard/missing.mp4"), 0);
        idle();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        // Each row is a what, an extra and the expected toast; extra 210099 has no text of its own
        // and shows 未知.
        Object[][] errors = {{210000, 210001, "文件不存在"}, {210000, 210099, "未知"}, {211000, 211026, "请输入投屏码"},
                {211010, 211011, "获取镜像端口出错"}, {211005, 211030, "镜像被抢占"}, {211020, 211036, "镜像网络断开"}};
        assertErrorTexts(errors);
        assertEquals("客厅电视连接超时", disconnectText("客厅电视", 212010, 212014));
        // With an empty device name, the disconnect text has no name before it.
        assertEquals("pin码连接断开", disconnectText("", 212000, 0));
    }
}
