/*
 * Shows video covers in a list or grid with an optional trailing footer row. When the footer is
 * enabled, getItemCount adds one row and getItemViewType marks that last position as type 1, while
 * all other positions are type 2. onCreateViewHolder inflates the matching layout and records the
 * type in the holder for onBindItemHolder to read. In a GridLayoutManager the footer spans the
 * whole row. Footer visibility is stored and applied on binding or at once to the last bound
 * footer view.
 */
package com.privevia.tvprojector.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.api.domain.SmallVideoDO;

public class SmallVideoRecyclerAdapter extends ListBaseAdapter<SmallVideoDO> {

    public SmallVideoRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // The type checked here is the one stored in the holder by onCreateViewHolder.
        if (holder.getViewType() == 2) {
            final SmallVideoDO video = getDataList().get(position);
            final View itemView = holder.getView(R.id.ll_item);
            ImageView imageView = holder.getView(R.id.iv_cover);
            ImageUtil.getInstance().loadUrlWithPlaceholder(context, video.img, imageView, -1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, position, video);
                    }
                }
            });
        } else if (holder.getViewType()== 1) {
            // Kept so setFooterVisible can change the footer without a rebind.
            footerView = holder.getView(R.id.ll_item);
            footerView.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Enabled by default, so even an empty list has one row: count 0 + 1 = 1, and position 0 is
     * the footer.
     */
    private boolean footerEnabled = true;
    @Override
    public void setFooterEnabled(boolean enable) {
        footerEnabled = enable;
    }

    @Override
    public int getItemCount() {
        if (footerEnabled) {
            // For example, 5 videos give 6 rows, the last being the footer.
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();

        }
    }

    // view type 1 is the footer row after the last item, 2 a normal item
    @Override
    public int getItemViewType(int position) {
        // The test amounts to position == list size: with 5 videos, positions 0 to 4 are items and
        // position 5 is the footer.
        if (footerEnabled && position + 1 == getDataList().size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(getFooterLayoutId(), parent, false);
            return new SuperViewHolder(view, 1);
        }
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        // Type 2 is stored in the holder and read back in onBindItemHolder.
        return new SuperViewHolder(itemView, 2);
    }

    private View footerView;
    private boolean footerVisible = true;

    /**
     * Kept for the footer row's next binding, and applied at once to a footer row already bound.
     */
    @Override
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    public interface OnSmallVideoClickListener {

        void onItemClick(View view, int position, SmallVideoDO item);
    }

    private OnSmallVideoClickListener itemClickListener;

    public void setOnItemClickListener(OnSmallVideoClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup; other layout managers are left as they are.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer takes 3 spans and fills its own row,
                    // while each video takes 1.
                    switch (getItemViewType(position)) {
                        case 1:
                            return gridLayoutManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_smallvide_item;
    }

    public int getFooterLayoutId() {
        return R.layout.adapter_recyclerview_footer;
    }

}
