package com.privevia.tvprojector.ui.fragment.smallvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privevia.assemble.util.Logger;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.api.domain.SmallVideoDO;
import com.privevia.tvprojector.ui.adapter.SmallVideoRecyclerAdapter;
import com.privevia.tvprojector.ui.videosbrowse.VideosPageBrowseActivity;
import com.privevia.tvprojector.ui.views.RefreshRecyclerView;
import com.privevia.tvprojector.wallpaper.WallpaperApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column paged grid of small videos; subclasses supply only the URL for each page number.
 */
public abstract class BasePaperFragment extends Fragment {
    private View rootView;

    protected RefreshRecyclerView recyclerView;
    protected SmallVideoRecyclerAdapter adapter;
    /**
     * Page 0 is the first; a refresh goes back to it and onVideosFetched treats only page 0 as a
     * replacement.
     */
    private int pageIndex;
    /** A page is on its way: load-more waits for it, so pages arrive in order. */
    private boolean loading;
    List<SmallVideoDO> videoList = new ArrayList<>();
    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.refresh_recyclerview);
        adapter = new SmallVideoRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(new SmallVideoRecyclerAdapter.OnSmallVideoClickListener() {
            @Override
            public void onItemClick(View view, int position, SmallVideoDO model) {
                VideosPageBrowseActivity.start(getContext(), adapter.getDataList(), model);
            }
        });
        // Three items per row.
        recyclerView.setGridLayoutManager(3);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(new RefreshRecyclerView.RefreshListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; pages after 0 are appended to the list.
                if (loading) {
                    return;
                }
                pageIndex++;
                fetchData();
            }

            @Override
            public void onRefresh() {
                pageIndex = 0;
                fetchData();
            }
        });
    }

    /**
     * Ad entries are dropped before display, so a page can show fewer items than it returned.
     */
    private void showVideos(List<SmallVideoDO> data) {
        ArrayList<SmallVideoDO> normalVideos = new ArrayList<>();
        for (SmallVideoDO smallVideoDO : data) {
            if (!smallVideoDO.is_ad)
                normalVideos.add(smallVideoDO);
        }
        adapter.setDataList(normalVideos);
    }

    /**
     * Returns the JSON address for the given page number; numbering is whatever the subclass's
     * file names use.
     */
    abstract String buildUrl(int pageIndex);
    protected void fetchData() {
        loading = true;
        Logger.log("fetchData pageIndex:"+pageIndex);
        String url = buildUrl(pageIndex);
        Logger.log("fetchData url:"+url);
        WallpaperApi wallpaperApi = new WallpaperApi();
        wallpaperApi.fetchSmallVideos(url, new WallpaperApi.VideoListCallback() {
            @Override
            public void onVideosLoaded(List<SmallVideoDO> smallVideoDOList) {
                // Stops the refresh spinner before the new data is shown.
                loading = false;
                recyclerView.setRefreshing(false);
                onVideosFetched(smallVideoDOList);
            }
        });
    }

    protected void onVideosFetched(List<SmallVideoDO> smallVideoDOList) {
        // Page 0 replaces the list with the fetched one, so later pages are appended to that list
        // object.
        if (pageIndex == 0) {
            videoList.clear();
            videoList = smallVideoDOList;
        } else{
            videoList.addAll(smallVideoDOList);
        }
        showVideos(videoList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view skips re-initialisation, and onViewCreated fetches only while the list is
        // still empty, so the pages shown are kept.
        if(rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_base_paper, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (videoList.isEmpty()) {
            fetchData();
        }
    }
}
