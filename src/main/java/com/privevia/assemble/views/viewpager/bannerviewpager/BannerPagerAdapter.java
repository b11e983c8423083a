/*
 * Makes a pager look endless by reporting Integer.MAX_VALUE pages and mapping each page index back
 * onto items with a modulo of pageCount. pageCount is static, so every instance shares one value,
 * and BannerViewPager.setAdapter also reads it. It has to hold the real item count before the
 * adapter is attached. createView builds each page from its item.
 */
package com.privevia.assemble.views.viewpager.bannerviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.util.Logger;

import java.util.List;

/**
 * 无限滚动Banner，类似Fragment FragmentPagerAdapter
 */

public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    protected List<T> items;
    public static int pageCount = 0;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.log("正在销毁第几页：" + position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (pageCount == 0)
            return null;
        // Example: with pageCount 3, page 7 maps to item 7 % 3 = 1. createView still receives the
        // raw position, not realPos.
        int realPos = position % pageCount;
        realPos = Math.abs(realPos);

        if(items.size()==0)
            return null;
        T item = items.get(realPos);
        Logger.log("正在生成第几页：" + position
                + ",正在调用mData的位置：" + realPos);
        View view = createView(item, position);
        ((ViewPager) container).addView(view);
        return view;
    }

    abstract public View createView(T item, int position);

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
