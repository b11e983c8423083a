/*
 * A ViewHolder that caches child views by id after their first lookup and carries a view type
 * fixed at construction, for use by the swipe helper library.
 */
package com.privevia.assemble.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.we.swipe.helper.WeSwipeHelper;

/**
 * 通用的ViewHolder
 * 缓存View,减少findViewById()
 */
public class SwipeSuperViewHolder extends RecyclerView.ViewHolder implements WeSwipeHelper.SwipeLayoutTypeCallBack {

    private SparseArray<View> views;
    /**
     * Stays 0 with the one-argument constructor; the footer holder passes 1.
     */
    private int viewType;
    public int getViewType() {
        return this.viewType;
    }

    public SwipeSuperViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }

    /**
     * 提供findViewById访问布局中的View
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A cache miss triggers a lookup whose result is stored; a null result is stored too, but
        // get returns null for it, so that id is looked up again next time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: if the wrong T is used, the ClassCastException surfaces at the caller's
        // assignment.
        return (T) view;
    }

    public SwipeSuperViewHolder(View itemView, int viewType) {
        super(itemView);
        views = new SparseArray<View>();
        this.viewType = viewType;
    }
}
