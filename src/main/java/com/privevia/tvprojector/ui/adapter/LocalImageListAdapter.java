/*
 * Shows local images as rows with a single selection, kept as the selected flag on each MediaItem
 * rather than in the adapter. Binding loads the image and paints the row background from that
 * flag. A tap clears every flag, sets the tapped item's flag, tells the listener and then rebinds
 * all rows, so the old highlight turns white and the new one turns coloured.
 */
package com.privevia.tvprojector.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.model.MediaItem;

public class LocalImageListAdapter extends ListBaseAdapter<MediaItem> {

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {
        final View layout_item = holder.getView(R.id.layout_item);
        ImageView iv_image = holder.getView(R.id.iv_image);
        final MediaItem item = getDataList().get(position);
        ImageUtil.getInstance().loadUri(context, item.getUri(), iv_image);
        // Rows are reused, so both branches set the background; without the else branch a reused
        // row would keep the previous item's highlight.
        if (item.isSelected()) {
            layout_item.setBackgroundResource(R.color.item_selected);
            item.setSelected(true);
        } else {
            layout_item.setBackgroundResource(R.color.white);
            item.setSelected(false);
        }

        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before setting leaves exactly one selected item, and the listener
                // already sees the tapped item as selected.
                clearSelection();
                item.setSelected(true);
                if (clickListener != null) {
                    clickListener.onImageClick(item, layout_item);
                }
                // Rebinding every row is what repaints the previously highlighted row, which is
                // not the one tapped.
                notifyDataSetChanged();
            }
        });

    }


    /**
     * Walks the whole data list; with an empty list it does nothing.
     */
    void clearSelection() {
        for (MediaItem item : getDataList()) {
            item.setSelected(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_local_image;
    }

    /**
     * Passes a null context to the base class, which takes the list's context when it creates
     * the first row, before onBindItemHolder loads any image.
     */
    protected LocalImageListAdapter() {
        super(null);
    }


    public interface OnImageClickListener {
        void onImageClick(MediaItem item, View view);
    }

    /**
     * Set with setOnItemClickListener; while it is null a tap only moves the highlight.
     */
    private OnImageClickListener clickListener;

    public void setOnItemClickListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
