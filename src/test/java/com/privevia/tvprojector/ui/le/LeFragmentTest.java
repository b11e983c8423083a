package com.privevia.tvprojector.ui.le;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.tvprojector.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeFragmentTest {

    /** Reads what the stand-in receiver holds (the stand-in keeps it private). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** A media file the run picks: written to app storage, handed back as the picker's Uri. */
    static Uri pickedFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        // What MyApp.initSdks does for the casting SDK.
        LelinkSourceSDK.getInstance().init(app);
        LelinkSourceSDK.getInstance().stopPlay();
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void searchScreenReturnsReceiverAndFragmentCastsPickedVideo() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeFragment fragment = new LeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.btn_device).performClick();
        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        LeDeviceSearchActivity searchActivity = Robolectric.buildActivity(LeDeviceSearchActivity.class, search).setup().get();
        idle();
        RecyclerView list = searchActivity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(0).findViewById(R.id.blank).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        idle();
        assertEquals("客厅电视", ((Button) fragment.getView().findViewById(R.id.btn_device)).getText().toString());

        fragment.getView().findViewById(R.id.btn_video).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri video = pickedFile("clip.mp4");
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        idle();
        LelinkPlayerInfo cast = field(LelinkSourceSDK.getInstance(), "current");
        assertEquals(102, (int) field(cast, "type"));
        assertEquals(video, cast.getLocalUri());
    }
}
