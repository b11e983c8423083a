package com.privevia.tvprojector.wallpaper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.privevia.network.api.smart.SmartApi;
import com.privevia.network.api.smart.SmartCallback;
import com.privevia.tvprojector.api.domain.SmallVideoDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a small-video category; the list is the response's data array.
 */
public class WallpaperApi extends SmartApi {

    public void fetchSmallVideos(String url, final VideoListCallback callback) {
        request(url, new TypeReference<JSONObject>(){}, new SmartCallback<JSONObject>() {
            @Override
            public void onError(String msg) {
                // The callback has no error path: a failed page is an empty one.
                callback.onVideosLoaded(new ArrayList<SmallVideoDO>());
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.getJSONArray("data");
                callback.onVideosLoaded(list == null ? new ArrayList<SmallVideoDO>() : new ArrayList<SmallVideoDO>(list.toJavaList(SmallVideoDO.class)));
            }
        });
    }

    public interface VideoListCallback {
        void onVideosLoaded(List<SmallVideoDO> smallVideoDOList);
    }
}
