/*
 * Provides the fragments behind a four-tab small-video pager, one fixed fragment per category
 * created together with the adapter. getItem returns them by index and setupTabTitles labels the
 * tabs from the parallel titles array.
 */
package com.privevia.tvprojector.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privevia.tvprojector.ui.fragment.smallvideo.GaoxiaoFragment;
import com.privevia.tvprojector.ui.fragment.smallvideo.QinglvFragment;
import com.privevia.tvprojector.ui.fragment.smallvideo.XiaojiejieFragment;
import com.privevia.tvprojector.ui.fragment.smallvideo.YinyueFragment;
import com.google.android.material.tabs.TabLayout;

public class SmallVideoPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must keep the same length and order as fragments, since a tab index selects both.
     */
    public String[] titles = {"小姐姐", "情侣", "音乐", "搞笑"};
    private Fragment[] fragments = new Fragment[]{new XiaojiejieFragment(), new QinglvFragment(), new YinyueFragment(), new GaoxiaoFragment()};

    public SmallVideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The TabLayout must already hold at least titles.length tabs; a missing tab makes getTabAt
     * return null and setText throw.
     */
    public void setupTabTitles(TabLayout layout) {
        for (int i = 0; i < titles.length; i++) {
            layout.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
