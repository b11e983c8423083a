package com.privevia.tvprojector.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.TvOnLan;
import com.privevia.tvprojector.api.domain.SmallVideoDO;
import com.privevia.tvprojector.player.IjkVideoView;
import com.privevia.tvprojector.ui.adapter.SmallVideoDetailViewPageAdapter;
import com.privevia.tvprojector.ui.fragment.SmallVideoFragment;
import com.privevia.tvprojector.ui.videosbrowse.VideosPageBrowseActivity;
import com.privevia.tvprojector.ui.views.RefreshRecyclerView;

import org.fourthline.cling.android.StandInTv;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.support.model.TransportState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallVideoTest {
    /**
     * This is the base for the image and video URLs made by video(n).
     */
    private static final String DATA = "http://appdata.example/AppData/CallerShow/data/";
    /**
     * A new fixture is made per test and closed in tearDown.
     */
    private TvOnLan lan;

    @Before
    public void setUp() throws Exception {
        lan = new TvOnLan();
    }

    @After
    public void tearDown() throws Exception {
        lan.close();
    }

    /** The tags shown, in order. */
    private static List<String> tags(FragmentActivity host) {
        // The list is empty while the grid does not exist yet, so a poll keeps waiting instead of
        // throwing.
        List<String> tags = new ArrayList<>();
        RecyclerView grid = host.findViewById(R.id.recyclerView);
        if (grid != null) {
            // The data list is cast to SmallVideoDO, so any other item type would fail here.
            for (Object video : ((ListBaseAdapter<?>) grid.getAdapter()).getDataList()) {
                tags.add(((SmallVideoDO) video).tag);
            }
        }
        return tags;
    }

    private static void awaitTags(final FragmentActivity host, final List<String> expected) throws Exception {
        TvOnLan.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags(host).equals(expected);
            }
        });
        // The wait may end without a match, so this assert reports the expected and actual lists
        // as the test's failure.
        assertEquals(expected, tags(host));
    }

    /**
     * n is appended to the tag and to both file names. For example, video(2) gives the tag ending
     * in 2 and files ending in 0002.jpg and 0002.mp4.
     */
    private static SmallVideoDO video(int n) {
        SmallVideoDO video = new SmallVideoDO();
        video.tag = "小姐姐 " + n;
        video.img = DATA + "xiaojiejie/00000000-0000-0000-0000-00005eed000" + n + ".jpg";
        video.view_video = DATA + "xiaojiejie/00000000-0000-0000-0000-00005eed000" + n + ".mp4";
        return video;
    }

    @Test
    public void tabPagesCategoryWithoutAdsAndTapOpensBrowser() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's views immediately, so the tab layout can be read on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SmallVideoFragment()).commitNow();
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        assertEquals("小姐姐", tabs.getTabAt(0).getText());
        assertEquals("搞笑", tabs.getTabAt(3).getText());
        // The short grid sits at its bottom: page 0, then page 1 appended, and the empty page 2
        // ends the paging; each video shows once, in order, and the ad never shows.
        final List<String> all = Arrays.asList("小姐姐 1", "小姐姐 2", "小姐姐 3", "小姐姐 4", "小姐姐 5");
        // The grid must show these five tags in order before continuing.
        awaitTags(host, all);
        ((RefreshRecyclerView) host.findViewById(R.id.refresh_recyclerview)).onRefresh();
        // the refreshed page 0 replaces the list first, then paging goes on
        TvOnLan.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list first has to change, which shows the refresh replaced it, before it is
                // expected to fill back up to the same five.
                return !tags(host).equals(all);
            }
        });
        awaitTags(host, all);

        RecyclerView grid = host.findViewById(R.id.recyclerView);
        // Position 1 is the second video, so the browser has to receive the tag ending in 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideosPageBrowseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("小姐姐 2", ((SmallVideoDO) started.getParcelableExtra("extra_domain")).tag);
        // the grid's list is handed on with the tapped video in it
        assertTrue(started.getParcelableArrayListExtra("extra_domain_list").contains(started.getParcelableExtra("extra_domain")));

        // a hidden footer stays hidden when its row is bound again
        ((ListBaseAdapter<?>) grid.getAdapter()).setFooterVisible(false);
        // Rebinding every row checks that the hidden footer stays hidden when it is bound again.
        grid.getAdapter().notifyDataSetChanged();
        TvOnLan.idle();
        // The footer comes after the five video rows (positions 0 to 4), so it sits at position 5.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(all.size()).itemView.findViewById(R.id.ll_item).getVisibility());
    }

    @Test
    public void reopenedOrReturnedScreenShowsItsPagesOnce() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SmallVideoFragment()).commitNow();
        List<String> all = Arrays.asList("小姐姐 1", "小姐姐 2", "小姐姐 3", "小姐姐 4", "小姐姐 5");
        awaitTags(host, all);
        // a new small-video screen shows its own pages, not blank ones left to the old screen
        SmallVideoFragment screen = new SmallVideoFragment();
        // The replacing fragment must load its own pages rather than rely on the old fragment's
        // state.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
        awaitTags(host, all);
        // leaving the tab and coming back (as the home tabs do) keeps the list as it was
        host.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        TvOnLan.idle();
        awaitTags(host, all);
    }

    /**
     * The intent carries videos 1 to count plus a separate copy of video(startAt) as the starting
     * item. For example, browse(2, 3) lists videos 1, 2 and 3 and starts at 2.
     */
    private ActivityController<VideosPageBrowseActivity> browse(int startAt, int count) {
        ArrayList<SmallVideoDO> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(video(i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosPageBrowseActivity.class);
        intent.putParcelableArrayListExtra("extra_domain_list", list);
        intent.putExtra("extra_domain", video(startAt));
        ActivityController<VideosPageBrowseActivity> controller = Robolectric.buildActivity(VideosPageBrowseActivity.class, intent).setup();
        // This runs work posted during setup, such as starting playback.
        TvOnLan.idle();
        return controller;
    }

    private static View page(VideosPageBrowseActivity activity) {
        // This takes the first child the pager has laid out, used here as the page on screen.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    @Test
    public void browserPlaysLoopedCastsAndStopsOnTheTv() throws Exception {
        StandInTv tv = lan.connect();
        VideosPageBrowseActivity activity = browse(2, 3).get();
        View page = page(activity);
        IjkVideoView player = page.findViewById(R.id.ijkPlayerView);
        // The one-second video loops: still playing well past its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.isPlaying());

        ((Button) page.findViewById(R.id.playBtn)).performClick();
        // Casting sends the page's own video URL to the TV and pauses the local player.
        assertEquals(video(2).view_video, tv.getUri());
        assertFalse(player.isPlaying());
        ((Button) page.findViewById(R.id.stopBtn)).performClick();
        assertEquals(TransportState.STOPPED, tv.getState());
        // Stopping the TV hands playback back to the local player.
        assertTrue(player.isPlaying());

        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        // Position 2 is the last of the three pages, so moving to it brings up the end-of-list
        // toast.
        pager.smoothScrollToPosition(2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("到底了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castWithoutTvShowsNoDeviceDialog() throws Exception {
        // connect is never called here, so no device is selected.
        VideosPageBrowseActivity activity = browse(1, 2).get();
        View page = page(activity);
        ((Button) page.findViewById(R.id.playBtn)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The local player keeps playing when the cast cannot start.
        assertTrue(((IjkVideoView) page.findViewById(R.id.ijkPlayerView)).isPlaying());
    }

    @Test
    public void browserPlayerFollowsPauseResumeDestroy() {
        ActivityController<VideosPageBrowseActivity> controller = browse(1, 2);
        IjkVideoView player = page(controller.get()).findViewById(R.id.ijkPlayerView);
        // Pausing the activity pauses the player, and resuming plays it again after the posted
        // work runs.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        TvOnLan.idle();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        // Released: a resume has to open and prepare the video again before it plays.
        player.resume();
        assertFalse(player.isPlaying());
    }

    @Test
    public void detailScreenCastsFromItsExtras() throws Exception {
        StandInTv tv = lan.connect();
        ArrayList<SmallVideoDO> list = new ArrayList<>(Arrays.asList(video(1), video(2), video(3)));
        // video(2) is the second of three items, so the pager should open at index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoDetailActivity.class)
                .putExtra("extra_wallpagerdo", video(2)).putParcelableArrayListExtra("extra_wallpagerdo_list", list);
        SmallVideoDetailActivity activity = Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).setup().get();
        // One second of looper time lets the pages and the player be created and started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.vp_smallvideo);
        assertEquals(1, pager.getCurrentItem());
        SmallVideoDetailViewPageAdapter.PageViewHolder page = ((SmallVideoDetailViewPageAdapter) pager.getAdapter()).getItem(1).getHolder().get();
        // The player is the first child of the page's layout.
        IjkVideoView player = (IjkVideoView) page.layout.getChildAt(0);
        assertTrue(player.isPlaying());
        page.primaryButton.performClick();
        assertEquals(video(2).view_video, tv.getUri());
        assertFalse(player.isPlaying());
        page.secondaryButton.performClick();
        // The stop command's effect is only checked after posted work has run.
        TvOnLan.idle();
        assertEquals(TransportState.STOPPED, tv.getState());
        assertTrue(player.isPlaying());
    }

    @Test
    public void videoSurvivesParcel() {
        SmallVideoDO video = video(4);
        // is_ad is set so the round trip also covers the ad flag.
        video.is_ad = true;
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // The read position is rewound to the start before the copy is read back.
        parcel.setDataPosition(0);
        SmallVideoDO copy = SmallVideoDO.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isAd());
        // The image, video and tag fields must all come back equal.
        assertEquals(Arrays.asList(video.img, video.view_video, video.tag), Arrays.asList(copy.img, copy.view_video, copy.tag));
    }
}
