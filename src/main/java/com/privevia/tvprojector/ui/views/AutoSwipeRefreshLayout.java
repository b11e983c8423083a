/*
 * A SwipeRefreshLayout that adds no behaviour of its own; it only offers the constructor used when
 * inflating from XML.
 */
package com.privevia.tvprojector.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh frame of RefreshRecyclerView.
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
