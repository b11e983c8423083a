/*
 * Shows the short-video tab: a ViewPager of pages from SmallVideoPagerAdapter, linked to a
 * TabLayout, above a banner ad. The layout is inflated once and cached in rootView, so pager,
 * adapter and tabs are created once per fragment instance. onViewCreated then requests a banner
 * into its own container.
 */
package com.privevia.tvprojector.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.privevia.advertisement.core.AdLoader;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.adapter.SmallVideoPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class SmallVideoFragment extends Fragment {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private SmallVideoPagerAdapter pagerAdapter;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Later calls return the cached view, so the adapter and tab wiring are not rebuilt.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.v2_fragment_small_video, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        viewPager = rootView.findViewById(R.id.view_pager);
        // The pages live in this fragment's child manager, so they go and come back with its view.
        pagerAdapter = new SmallVideoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        // setupWithViewPager fills the tabs from the pager's adapter. setupTabTitles runs
        // afterwards, so it acts on tabs that already exist.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setupTabTitles(tabLayout);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Requests a 600 by 100 banner. It runs each time onViewCreated runs, including when the
        // cached view is attached again.
        AdLoader loader = new AdLoader(getActivity());
        loader.setGdtPosition("YOUR_GDT_POSITION_ID_2");
        loader.setTtPosition("YOUR_TT_POSITION_ID_2");
        ViewGroup container = rootView.findViewById(R.id.fl_small_video_ad);
        loader.loadBanner(container, 600, 100);
    }
}
