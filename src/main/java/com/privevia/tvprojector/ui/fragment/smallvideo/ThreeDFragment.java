/*
 * Gives BasePaperFragment the 3d feed: page 0 fetches 3d0.json, page 1 fetches 3d1.json, and so
 * on.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class ThreeDFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow/json/3d/3d" + pageIndex + ".json";
    }
}
