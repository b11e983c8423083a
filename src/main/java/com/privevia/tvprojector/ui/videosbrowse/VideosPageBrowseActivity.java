/*
 * Plays a list of short videos full screen, one page per swipe, from a list and a selected item
 * passed in through an Intent built by start(). onCreate reads the extras, finds the selected
 * item's index and builds a RecyclerView with a vertical ViewPagerLayoutManager. The pager's
 * callbacks then drive playback: onPageSelected binds the page through bindPage, and onPageRelease
 * stops the player on the page being left. bindPage, pauseVideo and resumeVideo reach the player
 * through RecyclerView child 0, and releaseVideo through child 0 or 1, rather than through the
 * adapter. Ad items show an ad container instead of the video layout, and the page's buttons cast
 * the current video to a DLNA renderer through DlnaController2.
 */
package com.privevia.tvprojector.ui.videosbrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.api.domain.SmallVideoDO;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.util.NetworkUtil;
import com.privevia.tvprojector.player.IjkVideoView;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideosPageBrowseActivity extends Activity {
    private ArrayList<SmallVideoDO> videoList;
    private SmallVideoDO currentVideo;
    /**
     * Index of the page on screen: first set by findCurrentPosition before initView uses it, then
     * overwritten by every onPageSelected callback.
     */
    private int currentPosition = 0;

    private ViewPagerLayoutManager layoutManager;
    private VideosPageBrowseAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * 确定当前位置
     */
    private void findCurrentPosition() {
        // indexOf gives the first guess through SmallVideoDO.equals, and the loop below overrides
        // it on a match; if neither finds the item the value stays -1. Both extras must be
        // present, since the loop reads currentVideo and videoList directly.
        currentPosition = videoList.indexOf(currentVideo);
        for (int i = 0; i < videoList.size(); i++) {
            SmallVideoDO video = videoList.get(i);
            // Matches on the video URL together with the ad flag, so an ad entry and a normal
            // entry that share a URL are told apart; the first match wins.
            if (currentVideo.view_video.equals(video.view_video)) {
                if (videoList.get(i).is_ad == currentVideo.is_ad) {
                    currentPosition = i;
                    break;
                }
            }
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Vertical paging: one item fills the screen, and page changes are reported through the
        // OnViewPagerListener set below.
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        adapter = new VideosPageBrowseAdapter(this);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            //页面选中
            @Override
            public void onPageSelected(int currentPosition, boolean isBottom) {
                VideosPageBrowseActivity.this.currentPosition = currentPosition;
                Logger.log("onInitComplete position:" + currentPosition + ",isBottom:" + isBottom);
                // Reads from the adapter's list, which is the same videoList handed to setDataList
                // at the end of initView.
                SmallVideoDO video = (SmallVideoDO) adapter.getDataList().get(currentPosition);
                bindPage(video);
                if (isBottom) {
                    ToastUtil.show("到底了");
                }
            }

            /**
             * 页面释放
             * @param isNext
             * @param position 当前滑动的位置
             */
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Logger.log("onInitComplete isNext:" + isNext + ",position:" + position);
                // While a swipe has two pages attached, the page being left is the first child
                // when moving forward and the second when moving back: isNext true releases child
                // 0, and isNext false releases child 1.
                releaseVideo(!isNext ? 1 : 0);
            }

            @Override
            public void onInitComplete() {
                Logger.log("onInitComplete");
                //初始化也播放本页视频
                onPageSelected(currentPosition, false);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Jumps to the chosen index so the first page shown is the video that was tapped rather
        // than the top of the list.
        layoutManager.scrollToPosition(currentPosition);
        adapter.setDataList(videoList);
    }

    /**
     * 读取意图
     *
     * @param intent 意图
     */
    private void readIntent(Intent intent) {
        // These keys must match the ones written in start().
        currentVideo = intent.getParcelableExtra("extra_domain");
        videoList = intent.getParcelableArrayListExtra("extra_domain_list");

        if (currentVideo == null) {

        }
    }

    private void pauseVideo() {
        // With one page filling the screen, child 0 is taken as the visible page.
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            Logger.log("pauseVideo ItemView == null");
            return;
        }
        IjkVideoView player = itemView.findViewById(R.id.ijkPlayerView);
        player.pause();
    }

    /**
     * 页面播放 或初始化
     *
     * @param video
     */
    private void bindPage(SmallVideoDO video) {
        if (video == null) {
            return;
        }

        // Works on child 0 as the selected page; if nothing is attached yet, the call does nothing
        // and playback waits for a later selection.
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            Logger.log("onPageRelease ItemView == null");
            return;
        }

        RelativeLayout videoLayout = itemView.findViewById(R.id.videoLayout);
        FrameLayout adLayout = itemView.findViewById(R.id.adLayout);

        // Ad items hide the player layout entirely, so no player is started or wired for them.
        if (video.isAd()) {
            videoLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            Logger.log("ad show");
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);

            IjkVideoView player = itemView.findViewById(R.id.ijkPlayerView);
            TextView titleTv = itemView.findViewById(R.id.titleTv);
            View backBtn = itemView.findViewById(R.id.backBtn);

            Button playBtn = itemView.findViewById(R.id.playBtn);
            Button stopBtn = itemView.findViewById(R.id.stopBtn);
            Button volumeUpBtn = itemView.findViewById(R.id.volumeUpBtn);
            Button volumeDownBtn = itemView.findViewById(R.id.volumeDownBtn);


            titleTv.setText(video.tag);
            // A player that is already playing is resumed instead of reloading the URL; otherwise
            // the page's URL is started and set to loop.
            if (player.isPlaying()) {
                player.resumePlay();
            } else {
                player.playVideo(video.view_video);
            }
            player.setLooping(true);
            // Listeners are set again on every bind; setOnClickListener keeps one listener per
            // view, so each bind replaces the last and the closures capture this page's video and
            // player.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkUtil.showNoDeviceDialog(VideosPageBrowseActivity.this);
                    // Casting stops here with a toast when no DLNA renderer is selected.
                    if (!DlnaController2.getInstance().hasSelectedDevice()) {
                        ToastUtil.show("还未连接设备");
                        return;
                    }

                    if (!TextUtils.isEmpty(video.view_video)) {
                        ToastUtil.showLong("正在投屏");
                        Logger.log("play:" + video.view_video);
                        // Local playback is paused once the TV is playing, and stopBtn below stops
                        // the renderer and resumes the local player.
                        DlnaController2.getInstance().playUrl(video.view_video, DlnaController.TYPE_VIDEO);
                        player.pause();
                    }
                }
            });

            stopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DlnaController2.getInstance().stop();
                    player.resumePlay();
                }
            });
            volumeUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DlnaController2.getInstance().increaseVolume();
                }
            });
            volumeDownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DlnaController2.getInstance().decreaseVolume();
                }
            });
        }
    }

    private void resumeVideo() {
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            Logger.log("resumeVideo ItemView == null");
            return;
        }
        IjkVideoView player = itemView.findViewById(R.id.ijkPlayerView);
        player.resumePlay();
    }

    /**
     * videoList is cast to ArrayList and currentVideo to Parcelable, so callers must pass an
     * ArrayList of Parcelable items or the cast throws ClassCastException.
     */
    public static void start(Context context, List<SmallVideoDO> videoList, SmallVideoDO currentVideo) {
        Intent intent = new Intent(context, VideosPageBrowseActivity.class);
        intent.putParcelableArrayListExtra("extra_domain_list", (ArrayList<? extends Parcelable>) videoList);
        intent.putExtra("extra_domain", (Parcelable) currentVideo);
        context.startActivity(intent);
    }

    /**
     * 页面释放 播放
     */
    private void releaseVideo(int index) {
        // index is 0 or 1: the pager callback picks one, and onDestroy releases both.
        View itemView = recyclerView.getChildAt(index);
        if (itemView == null) {
            Logger.log("onPageRelease ItemView == null");
            return;
        }

        IjkVideoView player = itemView.findViewById(R.id.ijkPlayerView);
        player.releasePlayer();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_page_browse);
        StatusBarUtil.setTranslucent(this);
        // Order matters: the extras must be read before findCurrentPosition, and the index must be
        // known before initView scrolls to it.
        readIntent(getIntent());

        findCurrentPosition();

        initView();

        AdLoader adLoader = new AdLoader(this);
        adLoader.setGdtPosition("YOUR_GDT_POSITION_ID");
        adLoader.setTtPosition("YOUR_TT_POSITION_ID");
        // Loads a 600 by 400 banner into the layout's bannerLayout container.
        adLoader.loadBanner((ViewGroup) findViewById(R.id.bannerLayout), 600, 400);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both children that may be attached, then drops the pager listener so no page
        // callback runs against a destroyed activity.
        releaseVideo(1);
        releaseVideo(0);
        if (layoutManager != null) {
            layoutManager.setOnViewPagerListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only the visible page's player; resumeVideo in onResume restarts the same child.
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 适配器
     */
    public static class VideosPageBrowseAdapter extends ListBaseAdapter<SmallVideoDO> {

        public VideosPageBrowseAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            // Each page uses item_video_browse; its views are found by id in bindPage.
            return R.layout.item_video_browse;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // The page's views are filled in by bindPage when the pager selects it, not during
            // binding.
            SmallVideoDO video = getDataList().get(position);


        }
    }
}
