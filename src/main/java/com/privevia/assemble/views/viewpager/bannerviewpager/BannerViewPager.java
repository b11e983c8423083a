/*
 * Drives a BannerPagerAdapter as an endlessly rotating banner. setAdapter copies the shared
 * BannerPagerAdapter.pageCount, jumps near the middle of the huge page range, and starts a
 * repeating task. That task advances one page every autoScrollInterval milliseconds by posting to
 * the handler created with the view. Touches pause the rotation on finger down and restart it on
 * release or cancel. setScrollEnabled(false) stops the pager from intercepting or handling touches
 * itself.
 */
package com.privevia.assemble.views.viewpager.bannerviewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.task.RepeatTask;
import com.privevia.assemble.task.TaskScheduler;

/**
 *无限轮播viewpager
 */

public class BannerViewPager extends ViewPager{
    Handler handler = new Handler();
    private int pageCount;
    public static long autoScrollInterval = 5000l;
    private boolean scrollEnabled = true;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * 将视图调整到起始位置
     */
    public void moveToCenter() {
        // Steps down from Integer.MAX_VALUE / 2 = 1073741823 to the nearest multiple of pageCount
        // strictly below it, so the first page shown maps to item 0. For pageCount 3: 1073741822 %
        // 3 = 2, 1073741821 % 3 = 1, and 1073741820 % 3 = 0, which is chosen. At most pageCount
        // steps are needed.
        int count = Integer.MAX_VALUE / 2;
        for (int i = 0; i < pageCount; i++) {
            count--;
            if (count % pageCount == 0) {
                setCurrentItem(count);
                return;
            }
        }
    }

    private RepeatTask timer;

    public void startAutoScroll() {
        if (timer!=null&&timer.isRunning())
            return;
        timer = new RepeatTask() {
            @Override
            protected void execute() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                });

            }
        };
        TaskScheduler.getInstance().schedule(timer, autoScrollInterval, autoScrollInterval);
    }

    public void stopAutoScroll() {
        TaskScheduler.getInstance().cancel(timer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Pausing on ACTION_DOWN here, before children see the gesture, keeps the banner from
        // advancing under the user's finger.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
        }
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }

        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        pageCount = BannerPagerAdapter.pageCount;
        if (pageCount == 0)
            return;
        moveToCenter();
        startAutoScroll();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

}
