/*
 * Drives the mirroring screen against the casting SDK set up by the base class. The tests cover
 * starting and stopping mirroring with and without sound, the receiver dropping as mirroring
 * starts, and the texts shown for error and disconnect codes. They also check how browse results
 * change the device label and that destroying the screen clears the SDK's listeners. The screen
 * comes up already connected, and every check reads a label, the latest toast or a private SDK
 * field.
 */
package com.privevia.tvprojector.ui.le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.privevia.tvprojector.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MirrorActivityTest extends LelinkTestBase {

    private static String text(MirrorActivity mirror, int id) {
        return ((TextView) mirror.findViewById(id)).getText().toString();
    }

    /** The mirror button, then 打开 (sound) or 不打开 in the dialog it asks (handled at the next idle). */
    private static void startMirror(MirrorActivity mirror, boolean sound) {
        // Relies on the click showing an AlertDialog synchronously; the chosen button's handler
        // only takes effect at the caller's next idle.
        mirror.findViewById(R.id.btn_mirror).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(sound ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void mirrorsWithAndWithoutSoundStopsAndShowsListenerTexts() throws Exception {
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        idle();
        assertEquals("客厅电视", text(mirror, R.id.text_device_name));
        // The same start, check and stop cycle runs twice, so stopping must leave the screen able
        // to mirror again, and mirrorAudioEnable must follow the dialog choice each time.
        for (boolean sound : new boolean[]{true, false}) {
            startMirror(mirror, sound);
            idle();
            assertEquals("镜像投屏中", text(mirror, R.id.text_status));
            LelinkPlayerInfo info = field(SDK, "current");
            assertEquals(sound, field(info, "mirrorAudioEnable"));
            // A second tap on the same button stops mirroring, which clears the SDK's current
            // cast.
            mirror.findViewById(R.id.btn_mirror).performClick();
            idle();
            assertEquals("目前暂未进行镜像投屏", text(mirror, R.id.text_status));
            assertNull(field(SDK, "current"));
        }

        // The receiver drops just as mirroring starts.
        startMirror(mirror, true);
        // Disconnects before the start has been processed; the disconnect toast must have been
        // shown, and the mirror-side text must be the last toast.
        SDK.disConnect((LelinkServiceInfo) field(SDK, "connected"));
        idle();
        assertTrue(ShadowToast.showedToast("客厅电视连接断开"));
        assertEquals("接收端断开", ShadowToast.getTextOfLatestToast());
        assertEquals("目前暂未进行镜像投屏", text(mirror, R.id.text_status));
    }

    @Test
    public void errorAndDisconnectCodesShowTheirTexts() throws Exception {
        Robolectric.buildActivity(MirrorActivity.class).setup();
        idle();
        // Each row holds what, extra and the toast expected for that pair.
        Object[][] errors = {{210000, 210003, "IM不支持的媒体类型"}, {211000, 211002, "镜像权限拒绝"},
                {211010, 211026, "请输入投屏码"}, {211005, 211031, "接收端断开"}};
        assertErrorTexts(errors);
        // The disconnect text puts the device name before the text for the code.
        assertEquals("客厅电视连接黑名单", disconnectText("客厅电视", 212010, 212015));
    }

    @Test
    public void connectLabelOutlivesAQuickDisconnectAndDestroyFreesTheSdk() throws Exception {
        ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class).setup();
        idle();
        LelinkServiceInfo tv = field(SDK, "connected");
        // A connect followed at once by a disconnect, with no idle between them, must not leave
        // the label cleared.
        SDK.connect(tv);
        SDK.disConnect(tv);
        idle();
        assertEquals("客厅电视", text(controller.get(), R.id.text_device_name));

        // Destroying the screen must null all three listener fields, so the process-wide SDK stops
        // calling into it.
        controller.pause().stop().destroy();
        assertNull(field(SDK, "browseListener"));
        assertNull(field(SDK, "connectListener"));
        assertNull(field(SDK, "playListener"));
    }

    @Test
    public void browseResultKeepsThePickedDevice() throws Exception {
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        idle();
        // The browse list puts the living-room TV first, yet the earlier bedroom pick must stay
        // both on screen and as the SDK's connection.
        pickBedroomThenBrowseBoth(mirror);
        assertEquals("卧室电视", text(mirror, R.id.text_device_name));
        assertEquals("卧室电视", ((LelinkServiceInfo) field(SDK, "connected")).getName());
    }

    @Test
    public void browseWithoutListClearsTheDevice() throws Exception {
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        idle();
        IBrowseListener browse = field(SDK, "browseListener");
        // Code 0 with no list clears the label, whereas the fragment test's -1 with no list shows
        // a toast instead.
        browse.onBrowse(0, null);
        idle();
        assertEquals("暂未连接到设备", text(mirror, R.id.text_device_name));
    }
}
