/*
 * Supplies ViewPager pages, one per SmallVideoItem, and reuses page views instead of inflating one
 * per position. instantiateItem takes a view from the pool or inflates a new one, finds its
 * widgets once into a PageViewHolder stored as the view's tag, binds the title and adds the view
 * to the pager. destroyItem removes the view and returns it to the pool. Binding also gives the
 * item a weak reference to its holder, so code holding the item can reach the page's widgets
 * without keeping them alive.
 */
package com.privevia.tvprojector.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.util.Logger;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.model.SmallVideoItem;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class SmallVideoDetailViewPageAdapter extends PagerAdapter {
    private final Context context;
    private final List<SmallVideoItem> items;
    /**
     * Views returned by destroyItem, reused first-in first-out; the pool only grows when more
     * pages are destroyed than created.
     */
    private final LinkedList<View> recycledViews;

    /**
     * Caches widget lookups per inflated view so a recycled page is rebound without findViewById.
     */
    public static class PageViewHolder {
        public FrameLayout layout;
        public TextView title;
        public ImageView cover;
        public Button primaryButton;
        public Button secondaryButton;
        public Button tertiaryButton;
        public Button quaternaryButton;
    }

    public SmallVideoDetailViewPageAdapter(Context context, List<SmallVideoItem> items) {
        this.context = context;
        this.items = items;
        recycledViews = new LinkedList<>();
    }

    /**
     * A recycled holder may still be referenced by the item it showed earlier, so a holder reached
     * through an item shows whichever item was bound to it last.
     */
    private void bindPage(PageViewHolder pageViewHolder, int position) {
        SmallVideoItem item = this.items.get(position);
        // item.getVideo() must be non-null here, or binding throws.
        String name = item.getVideo().tag;
        pageViewHolder.title.setText(name);
        item.setHolder(new WeakReference<>(pageViewHolder));
    }

    public SmallVideoItem getItem(int position){
        return this.items.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Logger.log("destroyItem " + position);
        View view = ((View) object);
        container.removeView(view);
        // The detached view goes back to the pool for the next instantiateItem instead of being
        // discarded.
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Logger.log("instantiateItem " + position);
        View view;
        PageViewHolder holder;
        // The view is inflated with no parent, so its size comes from the MATCH_PARENT values
        // given to addView below.
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_smallvideo_detail, null, false);

            FrameLayout layout = view.findViewById(R.id.layout);
            ImageView extraImage = view.findViewById(R.id.iv_detail_extra);
            ImageView cover = view.findViewById(R.id.iv_detail_cover);
            TextView title = view.findViewById(R.id.title);
            Button primaryButton = view.findViewById(R.id.primary);
            Button secondaryButton = view.findViewById(R.id.secondary);
            Button quaternaryButton = view.findViewById(R.id.four);
            Button tertiaryButton = view.findViewById(R.id.third);

            holder = new PageViewHolder();
            holder.layout = layout;
            holder.title = title;
            holder.cover = cover;
            holder.primaryButton = primaryButton;
            holder.secondaryButton = secondaryButton;
            holder.tertiaryButton = tertiaryButton;
            holder.quaternaryButton = quaternaryButton;

            // The tag is how a pooled view gets its holder back when it is reused.
            view.setTag(holder);
        } else {
            view = recycledViews.removeFirst();
            holder = (PageViewHolder) view.getTag();
        }

        bindPage(holder, position);
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Logger.log("setPrimaryItem " + position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // it.
        return view == object;
    }
}
