package com.privevia.user.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages through a fixed list of prebuilt Views. instantiateItem adds the view at a position to the
 * container and returns that view as its key, so isViewFromObject is an identity check.
 * destroyItem removes it again. Paging back re-adds the same instance, which works because it was
 * detached first.
 */
public class MyViewPagerAdpater extends PagerAdapter {
    private List<View> pages;

    public MyViewPagerAdpater(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
