/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, with optional tab
 * titles taken from a parallel list.
 */
package com.privevia.user.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;


    public MyFragmentPagerAdapter(@NonNull FragmentManager fm, @NonNull List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list; the titles list may be shorter or
        // null.
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no matching title gives a null title instead of throwing, so three
        // fragments with two titles leave the third tab untitled.
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }
        return null;
    }

}
