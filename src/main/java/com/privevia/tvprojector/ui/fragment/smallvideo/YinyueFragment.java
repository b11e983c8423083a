/*
 * Gives BasePaperFragment the yinyue feed under CallerShow_V2: page 0 fetches yinyue0.json, then
 * yinyue1.json.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class YinyueFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow_V2/json_v2_encrypt/yinyue/yinyue" + pageIndex + ".json";
    }
}
