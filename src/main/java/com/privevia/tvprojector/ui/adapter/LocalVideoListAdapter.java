/*
 * Shows local videos as thumbnail rows with a single selection, held in each MediaItem's selected
 * flag. Binding loads the thumbnail from the item's Uri and colours the row from that flag. A tap
 * clears all flags, marks the tapped item, calls the listener and then rebinds the whole list so
 * only that row stays highlighted.
 */
package com.privevia.tvprojector.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.model.MediaItem;

public class LocalVideoListAdapter extends ListBaseAdapter<MediaItem> {

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {
        final View layout_item = holder.getView(R.id.layout_item);
        ImageView iv_image = holder.getView(R.id.iv_video_thumb);
        final MediaItem item = getDataList().get(position);
        ImageUtil.getInstance().loadUri(context, item.getUri(), iv_image);
        // Reused rows keep their old background, so each binding sets it explicitly in both
        // branches.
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
                // Clear first, then mark, so at most one video is selected when the listener runs.
                clearSelection();
                item.setSelected(true);
                if (clickListener != null) {
                    clickListener.onVideoClick(item, layout_item);
                }
                // A full rebind is needed because the row losing its highlight is usually not the
                // tapped one.
                notifyDataSetChanged();
            }
        });

    }


    /**
     * Resets the flag on every item in the list; an empty list is a no-op.
     */
    void clearSelection() {
        for (MediaItem item:getDataList()){
            item.setSelected(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_local_video;
    }

    /**
     * Passes a null context to the base class, which takes the list's context when it creates
     * the first row, before any thumbnail is loaded.
     */
    protected LocalVideoListAdapter() {
        super(null);
    }


    public interface OnVideoClickListener {
        void onVideoClick(MediaItem item, View view);
    }

    /**
     * Set with setOnItemClickListener; while it is null a tap only moves the highlight.
     */
    private OnVideoClickListener clickListener;

    public void setOnItemClickListener(OnVideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
