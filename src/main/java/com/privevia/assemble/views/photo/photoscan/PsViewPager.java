/*
 * A ViewPager that adds no behavior of its own: init is empty and setAdapter only passes the
 * adapter on to ViewPager.
 */
package com.privevia.assemble.views.photo.photoscan;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PsViewPager extends ViewPager {

    public PsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler();
        init();
    }

    private void init() {
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

}
