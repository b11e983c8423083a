/*
 * Gives BasePaperFragment the fengjing feed: page 0 fetches fengjing0.json, page 1 fetches
 * fengjing1.json, and so on.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class FengjingFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow/json/fengjing/fengjing" + pageIndex + ".json";
    }
}
