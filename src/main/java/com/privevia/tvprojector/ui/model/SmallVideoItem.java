/*
 * Pairs a SmallVideoDO with a weak reference to the pager page holder that bindPage last gave it.
 */
package com.privevia.tvprojector.ui.model;

import com.privevia.tvprojector.api.domain.SmallVideoDO;
import com.privevia.tvprojector.ui.adapter.SmallVideoDetailViewPageAdapter;

import java.lang.ref.WeakReference;

public class SmallVideoItem {
    public SmallVideoDO video;
    /**
     * Null until the item is bound; get() returns null once the page's holder has been collected.
     */
    public WeakReference<SmallVideoDetailViewPageAdapter.PageViewHolder> holder;

    public SmallVideoDO getVideo() {
        return video;
    }

    public WeakReference<SmallVideoDetailViewPageAdapter.PageViewHolder> getHolder() {
        return holder;
    }

    public void setVideo(SmallVideoDO video) {
        this.video = video;
    }

    public void setHolder(WeakReference<SmallVideoDetailViewPageAdapter.PageViewHolder> holder) {
        this.holder = holder;
    }
}
