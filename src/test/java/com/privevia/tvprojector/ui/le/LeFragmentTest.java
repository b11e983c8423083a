/*
 * Exercises the casting tab: choosing a receiver through the search screen, keeping it across a
 * view rebuild, casting a picked video, and the toast for a failed browse. The fragment and the
 * search activity talk only through activity results, which the test carries by hand from one
 * shadow to the other. What was connected and cast is read back from the SDK's private fields by
 * reflection.
 */
package com.privevia.tvprojector.ui.le;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.privevia.tvprojector.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LeFragmentTest extends LelinkTestBase {

    @Test
    public void searchScreenReturnsReceiverAndFragmentCastsPickedVideo() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeFragment fragment = new LeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.btn_device).performClick();
        // The device button starts the search screen for a result; the returned record holds the
        // intent to build that screen from.
        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        LeDeviceSearchActivity searchActivity = Robolectric.buildActivity(LeDeviceSearchActivity.class, search).setup().get();
        idle();
        RecyclerView list = searchActivity.findViewById(R.id.recyclerView);
        // A RecyclerView creates no rows until it is measured and laid out, so getChildAt(0) would
        // be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(0).findViewById(R.id.blank).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
        // Hands the search screen's result back to the host, which routes it to the fragment that
        // asked.
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        idle();
        // The view is destroyed and made again (as from the back stack): the connection stays.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("客厅电视", ((Button) fragment.getView().findViewById(R.id.btn_device)).getText().toString());

        fragment.getView().findViewById(R.id.btn_video).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        // The video button must start a plain ACTION_PICK for a result, answered here with the
        // file's Uri.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri video = pickedFile("clip.mp4");
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        idle();
        LelinkPlayerInfo cast = field(SDK, "current");
        // The cast the SDK now holds records type 102 for the video pick, together with the picked
        // file's Uri.
        assertEquals(102, (int) field(cast, "type"));
        assertEquals(video, cast.getLocalUri());
    }

    @Test
    public void failedSearchWithoutListToasts() throws Exception {
        Robolectric.buildActivity(LeDeviceSearchActivity.class).setup();
        idle();
        IBrowseListener browse = field(SDK, "browseListener");
        // A negative code with a null list is the failed-search case; its toast is shown only
        // after the idle runs the posted work.
        browse.onBrowse(-1, null);
        idle();
        assertEquals("搜索失败", ShadowToast.getTextOfLatestToast());
    }
}
