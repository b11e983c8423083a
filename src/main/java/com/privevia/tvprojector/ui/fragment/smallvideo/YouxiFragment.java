/*
 * Gives BasePaperFragment the youxi feed: page 0 fetches youxi0.json, page 1 fetches youxi1.json,
 * and so on.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class YouxiFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow/json/youxi/youxi" + pageIndex + ".json";
    }
}
