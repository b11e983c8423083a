/*
 * Wraps a SwipeRefreshLayout and a RecyclerView inflated from one layout, and forwards both a
 * pull-to-refresh and reaching the bottom of the list to a single RefreshListener. setAdapter must
 * be called before setRefreshing, which updates both the spinner and the adapter's refreshing
 * state.
 */
package com.privevia.tvprojector.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.tvprojector.R;

public class RefreshRecyclerView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private AutoSwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private ListBaseAdapter adapter;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_refresh_recycler, this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recyclerView);

        // onScrolled runs on every scroll step, so once the list is at the bottom onLoadMore may
        // fire several times; the listener has to tolerate repeated calls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isBottom =
                        !recyclerView.canScrollVertically(1);

                loadMoreIfAtBottom(isBottom);
            }
        });
    }

    private void loadMoreIfAtBottom(boolean isBottom) {
        if (isBottom) {
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
        // Needs an adapter set through setAdapter first; with none set, adapter is null here.
        adapter.setRefreshing(refreshing);
    }

    /**
     * Replaces any layout manager with a grid of spanCount columns.
     */
    public void setGridLayoutManager(int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(ListBaseAdapter baseAdapter) {
        adapter = baseAdapter;
        recyclerView.setAdapter(baseAdapter);
    }

    public void setFooterRefreshEnable(boolean enabled) {
        if (adapter != null) {
            // Does nothing until an adapter has been set.
            adapter.setFooterEnabled(enabled);
        }
    }

    public static interface RefreshListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
