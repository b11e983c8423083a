/*
 * Gives BasePaperFragment the xiaojiejie feed under CallerShow_V2: page 0 fetches
 * xiaojiejie0.json, then xiaojiejie1.json.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class XiaojiejieFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow_V2/json_v2_encrypt/xiaojiejie/xiaojiejie" + pageIndex + ".json";
    }
}
