/*
 * Gives BasePaperFragment the dianyin feed: page 0 fetches dianyin0.json, page 1 fetches
 * dianyin1.json, and so on.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class DianyinFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow/json/dianyin/dianyin" + pageIndex + ".json";
    }
}
