/*
 * Shows a swipeable pager of short videos, previews the selected one locally in an IjkVideoView,
 * and lets the user cast it to a DLNA device and change the remote volume. The video list and the
 * starting video come from the launching intent. Each video is wrapped in a SmallVideoItem, and
 * the pager adapter attaches the page's view holder to that item. Selecting a page releases the
 * previous player, then builds a new IjkVideoView in the page's container and wires its buttons.
 * currentItem, currentVideo and videoView are shared across these steps and track the last
 * selected page.
 */
package com.privevia.tvprojector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.api.domain.SmallVideoDO;
import com.privevia.tvprojector.dlna.DlnaController;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.player.IjkVideoView;
import com.privevia.tvprojector.ui.adapter.SmallVideoDetailViewPageAdapter;
import com.privevia.tvprojector.ui.model.SmallVideoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SmallVideoDetailActivity extends BaseActivity {

    /**
     * videoList comes from the intent. currentVideo starts as the intent's video and is replaced
     * by each selected page's video.
     */
    private ArrayList<SmallVideoDO> videoList;
    private SmallVideoDO currentVideo;
    private ViewPager viewPager;
    private SmallVideoDetailViewPageAdapter pagerAdapter;
    private IjkVideoView videoView;
    private Handler handler = new Handler();
    private int currentIndex;
    /**
     * Item of the page now shown. It is null until the first selection, which is why selectPage
     * skips releasing on its first call.
     */
    private SmallVideoItem currentItem;

    /**
     * Wraps every video in its own item in list order, so a pager position equals the video's
     * index in videoList.
     */
    private List<SmallVideoItem> buildItems() {
        List<SmallVideoItem> result = new ArrayList<>();
        for (SmallVideoDO smallVideoDO : videoList) {
            SmallVideoItem item = new SmallVideoItem();
            item.setVideo(smallVideoDO);
            result.add(item);
        }
        return result;
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.vp_smallvideo);
        pagerAdapter = new SmallVideoDetailViewPageAdapter(this, buildItems());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("setPrimaryItem onPageSelected：" + position);
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The jump to the starting video is posted 200 ms after the adapter is set, not run
        // inline.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentVideo();
            }
        }, 200);

    }

    /**
     * Order matters: the old player is released before currentItem moves to the new item,
     * because releaseVideo reads currentItem.
     */
    private void selectPage(int position) {
        if (currentItem != null) {
            releaseVideo();
        }
        currentItem = pagerAdapter.getItem(position);

        currentVideo = currentItem.getVideo();
        showVideo();
    }

    private void readIntent(Intent intent) {
        // Both extras are read without checks; scrollToCurrentVideo later dereferences both the
        // list and the starting video.
        currentVideo = intent.getParcelableExtra("extra_wallpagerdo");
        videoList = intent.getParcelableArrayListExtra("extra_wallpagerdo_list");

        if (currentVideo == null) {
            return;
        }
    }

    /**
     * Casts the selected page's video URL through the DLNA controller. With no selected device,
     * only a toast appears; an empty URL does nothing. Once casting starts, the local preview is
     * paused.
     */
    private void playVideo() {
        String filePath = currentItem.getVideo().view_video;
        Logger.log("play:" + filePath);
        if (!DlnaController2.getInstance().hasSelectedDevice()) {
            ToastUtil.show("还未连接设备");
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {

            ToastUtil.show("正在投屏");
            Logger.log("play:" + filePath);
            DlnaController2.getInstance().playUrl(filePath, DlnaController.TYPE_VIDEO);
            videoView.pause();
        }
    }

    /**
     * Picks the first entry whose video URL equals the starting one, or 0 if none matches.
     * ViewPager sends no onPageSelected when asked for the page it already shows, so page 0 is
     * selected by hand. For example, starting on the third video gives index 2, and the listener
     * handles that selection.
     */
    private void scrollToCurrentVideo() {
        currentIndex = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (currentVideo.view_video.equals(videoList.get(i).view_video)) {
                currentIndex = i;
                break;
            }
        }
        viewPager.setCurrentItem(currentIndex);
        if (currentIndex == 0) {
            selectPage(currentIndex);
        }
    }

    /**
     * Needs the page's view holder, which the adapter supplies once the page is built. While the
     * holder is absent, this method reposts itself every 500 ms until it appears.
     */
    private void showVideo() {
        WeakReference<SmallVideoDetailViewPageAdapter.PageViewHolder> viewHolderWeakReference = currentItem.getHolder();
        if (viewHolderWeakReference != null) {
            SmallVideoDetailViewPageAdapter.PageViewHolder viewHolder = viewHolderWeakReference.get();
            ImageView imageView = viewHolder.cover;
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            FrameLayout container = viewHolder.layout;

            // A new player is created for each selection and replaces whatever the container held;
            // releaseVideo stopped the previous player.
            videoView = new IjkVideoView(this);
            container.removeAllViews();
            container.addView(videoView);
            videoView.setVideoPath(currentItem.getVideo().view_video);
            // Looping keeps the local preview replaying until the page changes or casting pauses
            // it.
            videoView.setLooping(true);

            // The primary button casts, the tertiary and quaternary buttons raise and lower the
            // remote volume, and the secondary button stops casting and resumes the local preview.
            // Each is wired only if the layout provides it.
            Button castButton = viewHolder.primaryButton;
            if (castButton != null) {
                castButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo();
                    }
                });
            }

            Button volumeUpButton = viewHolder.tertiaryButton;
            if (volumeUpButton != null) {
                volumeUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort("增大音量");
                        DlnaController2.getInstance().increaseVolume();
                    }
                });
            }
            Button volumeDownButton = viewHolder.quaternaryButton;
            if (volumeDownButton != null) {
                volumeDownButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort("减小音量");
                        DlnaController2.getInstance().decreaseVolume();
                    }
                });
            }
            Button stopCastButton = viewHolder.secondaryButton;
            if (stopCastButton != null) {
                stopCastButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCast();
                        videoView.resume();
                    }
                });
            }
        } else {
            Logger.log("showVideo viewHolderWeakReference is null after 500ms showVideo");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVideo();
                }
            }, 500);
        }
    }

    private void stopCast() {
        DlnaController2.getInstance().stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smallvideodetail);
        readIntent(getIntent());
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy");
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stop();
            DlnaController2.getInstance().stop();
            Logger.log("mIjkVideoView.stop()");
        }
    }

    @Override
    protected void onPause() {
        Logger.log("onPause");
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            Logger.log("mIjkVideoView.pause()");
        }
    }

    @Override
    protected void onResume() {
        Logger.log("onResume");
        super.onResume();
        if (videoView != null) {
            videoView.resume();
            Logger.log("mIjkVideoView.resume()");
        }
    }

    @Override
    protected void onStop() {
        Logger.log("onStop");
        super.onStop();
    }

    /**
     * Empties the previous page's container and stops both the local player and any remote
     * playback. selectPage calls it before switching items.
     */
    void releaseVideo() {
        WeakReference<SmallVideoDetailViewPageAdapter.PageViewHolder> weakReference = currentItem.getHolder();
        if (weakReference != null) {
            weakReference.get().layout.removeAllViews();
        }
        if (videoView != null) {
            videoView.stop();
            DlnaController2.getInstance().stop();
        }
    }


}
