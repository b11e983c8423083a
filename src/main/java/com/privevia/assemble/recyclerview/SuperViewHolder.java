/*
 * Row holder for ListBaseAdapter. It keeps the view type passed at creation, which is 0 with the
 * one-argument constructor, and serves child views by id from a cache.
 */
package com.privevia.assemble.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that remembers its view type and caches the child views looked up by id.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private int viewType;

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    public SuperViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * The first lookup of an id runs findViewById and stores the result. A missing view is cached
     * as null, so later calls search again. The cast is unchecked, so asking for the wrong T fails
     * at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
