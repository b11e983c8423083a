package com.privevia.tvprojector.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.tvprojector.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * recyclerview适配器
 */
abstract public class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>>
        implements View.OnClickListener, View.OnLongClickListener, RecyclerItem<Data> {
    //数据源
    private List<Data> dataList;
    //条目事件回调
    private ItemClickListener<Data> itemClickListener;

    /**
     * Starts with an empty list and no listener. Item clicks are ignored until
     * setItemClickListener is called.
     */
    public RecyclerAdapter() {
        this(null);
    }

    //提供两个构造方法的重载
    public RecyclerAdapter(ItemClickListener<Data> listener) {
        this(new ArrayList<>(), listener);
    }

    /**
     * The given list is kept as the data source, not copied. setData clears and refills this same
     * list.
     */
    public RecyclerAdapter(List<Data> dataList, ItemClickListener<Data> listener) {
        this.dataList = dataList;
        this.itemClickListener = listener;
    }

    /**
     * 重写onBindViewHolder，绑定数据，将数据返回出去
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder<Data> holder, int position) {
        //获取当前的数据
        Data data = dataList.get(position);
        //触发 方法bindData 方法
        holder.bindData(data);
    }

    /**
     * 返回条目的布局，同时作为ViewType使用
     */
    @LayoutRes
    abstract protected int getItemLayout(int position, Data data);

    /**
     * 交给子类实现具体
     */
    abstract protected ViewHolder<Data> createViewHolder(View root, int viewType);

    /**
     * 重写onCreateViewHolder，进入view
     */
    @Override
    public ViewHolder<Data> onCreateViewHolder(ViewGroup parent, int viewType) {
        //拿到子View
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        //创建一个Holder返回，让子类实现具体
        ViewHolder<Data> viewHolder = createViewHolder(root, viewType);
        //设置事件
        root.setTag(R.id.holder_id, viewHolder);
        // The adapter itself handles every row's click and long click. It finds the row's holder
        // through the R.id.holder_id tag set just above.
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        //返回一个Holder
        viewHolder.itemListener = this;
        // The view type passed in is a layout resource ID, so it is inflated directly.
        // getItemViewType must keep returning layout IDs.
        return viewHolder;
    }

    /**
     * 补充一个完成数据的方法
     */
    public void setData(Collection<Data> dataCollection) {
        //先清除所有数据
        dataList.clear();
        // Null or empty input still clears the list and refreshes the view, so old rows are
        // removed.
        if (dataCollection == null || dataCollection.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        dataList.addAll(dataCollection);
        notifyDataSetChanged();
    }

    /**
     * 得到当前条目个数
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 获取当前ViewType
     */
    @Override
    public int getItemViewType(int position) {
        // The layout ID doubles as the view type, so rows that share a layout share a view type.
        return getItemLayout(position, dataList.get(position));
    }

    public void setItemClickListener(ItemClickListener<Data> listener) {
        this.itemClickListener = listener;
    }

    /**
     * The data is looked up by the holder's current adapter position, so a click reports the item
     * shown in that row now; a tap on a row whose data changed before the next layout has no
     * position and is ignored.
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            ViewHolder viewHolder = (ViewHolder) (view.getTag(R.id.holder_id));

            //得到ViewHolder当前条目的额坐标
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClick(viewHolder, dataList.get(adapterPosition));
        }
    }

    /**
     * Returns true only when a listener exists and the row has a position, which consumes the
     * long press. Otherwise it returns false so the event can pass on.
     */
    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            ViewHolder viewHolder = (ViewHolder) (view.getTag(R.id.holder_id));

            //得到ViewHolder当前条目的额坐标
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            itemClickListener.onItemLongClick(viewHolder, dataList.get(adapterPosition));
            return true;
        }
        return false;
    }

    //界面事件回调
    public interface ItemClickListener<Data> {
        void onItemClick(ViewHolder<Data> viewHolder, Data data);

        void onItemLongClick(ViewHolder<Data> viewHolder, Data data);
    }

    //同样创建一个Holder，同样有 RecyclerView 的Holder的作用，也可以是支持绑定数据/事件,基类
    public abstract static class ViewHolder<Data> extends RecyclerView.ViewHolder {
        protected Data data;
        private RecyclerItem<Data> itemListener;

        /**
         * Holders are marked non-recyclable, so RecyclerView does not reuse them for other
         * positions.
         */
        public ViewHolder(View viewItemRoot) {
            super(viewItemRoot);
            setIsRecyclable(false);
        }

        //在对ViewHolder绑定数据的时候，到第一时间触发绑定数据
        void bindData(Data data) {
            //数据的绑定
            this.data = data;
            // data is set before onBindData runs, so subclasses can already read the field inside
            // it.
            onBindData(data);
        }

        //交给子类实现具体方法
        abstract protected void onBindData(Data data);
    }
}
