package com.privevia.assemble.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of a list of items, one row layout each. A subclass names its row layout
 * (getLayoutId) and binds a row in onBindItemHolder.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    public int getLayoutId() {
        return 0;
    }

    /**
     * An adapter made without a context takes the one of the list it is first attached to.
     */
    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        return new SuperViewHolder(inflater.inflate(getLayoutId(), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public void onBindItemHolder(SuperViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * The footer hooks do nothing here: an adapter with a footer row overrides them.
     */
    public void setFooterEnabled(boolean enabled) {
    }

    public void setFooterVisible(boolean visible) {
    }

    public void setRefreshing(boolean refreshing) {
    }
}
