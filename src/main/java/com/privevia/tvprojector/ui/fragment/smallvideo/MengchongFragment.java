/*
 * Gives BasePaperFragment the mengchong feed: page 0 fetches mengchong0.json, page 1 fetches
 * mengchong1.json, and so on.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class MengchongFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow/json/mengchong/mengchong" + pageIndex + ".json";
    }
}
