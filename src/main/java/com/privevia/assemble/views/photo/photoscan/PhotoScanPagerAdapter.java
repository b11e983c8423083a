/*
 * Supplies a ViewPager with one ScanImageView page per element of items, and leaves URL lookup,
 * image loading and tap handling to the abstract methods. instantiateItem builds the view and
 * wires its click to onItemClick with the item and page index. It then calls loadImage and adds
 * the view to the container. That same view is the page key, which is why isViewFromObject is an
 * identity check. Subclasses must set items and context before the pager asks for pages.
 */
package com.privevia.assemble.views.photo.photoscan;

import image.viewer.scan.widget.ScanImageView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.util.Logger;

import java.util.List;

/**
 * Pager in which every page is a ScanImageView. Subclasses set items and context, turn an item into
 * its image URL, load the image and handle taps.
 */
public abstract class PhotoScanPagerAdapter<T> extends PagerAdapter {

    protected List<T> items;
    protected Context context;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.log("正在销毁第几页：" + position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ScanImageView photoView = new ScanImageView(context);
        String url = getImageUrl(items.get(position));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(items.get(position), photoView, position);
            }
        });
        Logger.log("正在生成第几页：" + position
         + ",正在调用mData的位置：" + position);
        loadImage(photoView, url);
        ((ViewPager) container).addView(photoView);
        return photoView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping the existing views.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract String getImageUrl(T item);

    public abstract void loadImage(ImageView imageView, String url);

    public abstract void onItemClick(T item, View imgView, int currentPosition);
}
