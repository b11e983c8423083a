/*
 * Gives BasePaperFragment the gaoxiao feed under CallerShow_V2: page 0 fetches gaoxiao0.json, then
 * gaoxiao1.json.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class GaoxiaoFragment extends BasePaperFragment {

    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow_V2/json_v2_encrypt/gaoxiao/gaoxiao" + pageIndex + ".json";
    }
}
