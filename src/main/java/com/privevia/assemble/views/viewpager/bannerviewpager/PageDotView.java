/*
 * Shows a horizontal row of dotCount identical dot images and rebuilds the whole row each time
 * setDotSize is called. Each dot is 8dp square with a 5dp margin on every side, converted to
 * pixels with DensityUtil, and uses normalDotDrawable. Changing the drawable with
 * setNormalDotDrawableRes only affects the dots built by the next setDotSize.
 */
package com.privevia.assemble.views.viewpager.bannerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privevia.assemble.R;
import com.privevia.assemble.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 页码圆点指示器
 */

public class PageDotView extends LinearLayout{
    private Context context;
    public int dotCount;
    private List<ImageView> dots = new ArrayList<ImageView>();
    public int normalDotDrawable = R.drawable.page_dot_normal;

    public PageDotView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    private void refreshDots(){
        removeAllViews();
        dots.clear();

        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(normalDotDrawable);
            int size = DensityUtil.dpToPx(context, 8);
            LayoutParams lp = new LayoutParams(size, size);
            int margin = DensityUtil.dpToPx(context, 5);
            // Example: an 8dp dot with 5dp margins takes 18dp along the row, so five dots need
            // 90dp.
            lp.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(lp);
            addView(dot);
            dots.add(dot);
        }
    }

    private void init(Context c) {
        context = c;
        setOrientation(HORIZONTAL);
    }

    public void setDotSize(int size){
        this.dotCount = size;
        refreshDots();
    }

    public void setNormalDotDrawableRes(int res){
        this.normalDotDrawable = res;
    }

    public void setSelectedDotDrawableRes(int res){

    }
}
