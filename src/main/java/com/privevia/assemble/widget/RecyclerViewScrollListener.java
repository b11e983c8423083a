/*
 * Detects when a RecyclerView comes to rest with its last item fully visible, and then calls
 * onReachBottom. onScrolled records the last completely visible position on every scroll, and
 * onScrollStateChanged compares that stored value with the last adapter index once scrolling goes
 * idle. The two callbacks share lastVisiblePosition, so the check only reflects scrolls that have
 * already happened.
 */
package com.privevia.assemble.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Description : RecyclerView 滚动到最后时的回调
 */
@Deprecated
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Last completely visible adapter position from the latest onScrolled; it stays 0 until the
     * first scroll.
     */
    private int lastVisiblePosition;
    /**
     * Buffer reused across scrolls and sized to the span count on first use.
     */
    private int[] lastPositions;

    /**
     * Returns the largest entry; for example {7, 9, 8} gives 9. It reads index 0 first, so the
     * array needs at least one element.
     */
    private int findMax(int[] position) {
        int max = position[0];
        for (int value : position) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * Empty hook for subclasses; it is called from onScrollStateChanged when the bottom is
     * reached.
     */
    public void onReachBottom() {

    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        // Index of the last item; with 20 items this is 19, so the bottom counts as reached once
        // position 19 is fully visible.
        int itemCount = layoutManager.getItemCount() - 1;
        // The childCount check keeps an empty list from firing: with 0 items itemCount is -1,
        // which the stored 0 would otherwise satisfy.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0 && lastVisiblePosition >= itemCount) {
            onReachBottom();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested before LinearLayoutManager because it extends it, so the
        // order of these branches matters.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            if (lastPositions == null) {
                lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            }
            // Fills in one position per span; the maximum across spans is the furthest item that
            // is fully shown.
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisiblePosition = findMax(lastPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else {
            // Any other LayoutManager type throws on the first scroll callback.
            throw new RuntimeException("Unsupported LayoutManager.");
        }

    }
}
