/*
 * Generic RecyclerView adapter that subclasses specialise by giving a layout per item and a holder
 * per layout. The layout resource id doubles as the view type, so getItemViewType and
 * onCreateViewHolder agree on which layout to inflate. Each inflated root stores its holder under
 * a view tag, which lets the adapter act as the single click and long-click listener for all rows
 * and map a tapped view back to its current data item.
 */
package com.privevia.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.user.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>>
        implements View.OnClickListener, View.OnLongClickListener {
    private List<Data> data;
    private ItemListener<Data> listener;

    public RecyclerAdapter() {
        this(null);
    }

    /**
     * Starts with an empty, adapter-owned list so that setData and getItemCount work before any
     * data is given.
     */
    public RecyclerAdapter(ItemListener<Data> listener) {
        this(new ArrayList<Data>(), listener);
    }

    /**
     * The list must be non-null and modifiable, because setData clears and refills it in place.
     */
    public RecyclerAdapter(List<Data> data, ItemListener<Data> listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<Data> holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public ViewHolder<Data> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout id returned by getItemLayout, so each distinct layout gets its
        // own holder pool.
        View root = inflater.inflate(viewType, parent, false);
        ViewHolder<Data> holder = createViewHolder(root, viewType);
        // The tag is what lets onClick and onLongClick recover the holder from the bare view.
        root.setTag(R.id.view_holder_tag, holder);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        return holder;
    }

    /**
     * 让子类决定返回什么类型的viewHolder
     *
     * @param root
     * @param viewType
     * @return
     */
    protected abstract ViewHolder<Data> createViewHolder(View root, int viewType);

    @LayoutRes
    protected abstract int getItemLayout(int position, Data data);

    /**
     * 添加更新数据
     * 常用方法
     *
     * @param dataList
     */
    public void setData(Collection<Data> dataList) {
        // Clearing first makes this a full replacement: passing three items leaves the count at
        // exactly three, and null or empty leaves it at zero.
        data.clear();
        if (dataList == null || dataList.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        data.addAll(dataList);
        notifyDataSetChanged();//让RecyclerView执行刷新
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 子类可根据数据返回不同的布局，实现多种viewType
        // 返回布局id
        return getItemLayout(position, data.get(position));
    }

    @Override
    public void onClick(View v) {
        // 克隆原生listener事件，进行显式回调
        if (listener != null) {
            // The position is read at click time rather than at bind time, so it stays right after
            // inserts or removals above the row.
            ViewHolder<Data> holder = (ViewHolder<Data>) v.getTag(R.id.view_holder_tag);
            int adapterPosition = holder.getAdapterPosition();
            // A row being removed or rebound has no position until the next layout
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Data data = this.data.get(adapterPosition);
            listener.onItemClick(holder, data);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // 克隆原生listener事件，进行显式回调
        if (listener != null) {
            ViewHolder<Data> holder = (ViewHolder<Data>) v.getTag(R.id.view_holder_tag);
            int adapterPosition = holder.getAdapterPosition();
            // Returning false leaves the long press unconsumed; returning true below consumes it
            // only when a listener exists.
            if (adapterPosition == RecyclerView.NO_POSITION) return false;
            Data data = this.data.get(adapterPosition);
            listener.onItemLongClick(holder, data);
            return true;
        }
        return false;
    }

    /**
     * holder 持有真正的data数据holder存在的时候，data就一定存在
     *
     * @param <Data>
     */
    public abstract static class ViewHolder<Data> extends RecyclerView.ViewHolder {
        protected Data data;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Only onBindViewHolder calls this, so the data field is set before the subclass's onBind
         * runs and stays the value last shown.
         */
        void bind(Data data) {
            this.data = data;
            onBind(data);
        }

        protected abstract void onBind(Data data);
    }

    // 自定义监听接口
    public interface ItemListener<Data> {
        void onItemClick(RecyclerAdapter.ViewHolder<Data> viewHolder, Data data);

        void onItemLongClick(RecyclerAdapter.ViewHolder<Data> viewHolder, Data data);
    }
}
