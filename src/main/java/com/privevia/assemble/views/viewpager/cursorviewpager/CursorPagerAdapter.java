/*
 * Serves a list of fragments to a ViewPager and reports zero pages, or a null fragment, while the
 * list is unset or empty.
 */
package com.privevia.assemble.views.viewpager.cursorviewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CursorPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;

    @Override
    public int getCount(){
        if (fragments!=null){
            return fragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position){
        if (fragments!=null&&fragments.size()>0){
            // A position outside the list makes List.get throw IndexOutOfBoundsException.
            return fragments.get(position);
        }
        return null;
    }

    protected CursorPagerAdapter(){
        super(null);
    }
}
