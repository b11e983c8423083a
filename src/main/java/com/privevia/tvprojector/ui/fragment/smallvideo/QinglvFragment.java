/*
 * Gives BasePaperFragment the qinglv feed under CallerShow_V2: page 0 fetches qinglv0.json, then
 * qinglv1.json.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class QinglvFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow_V2/json_v2_encrypt/qinglv/qinglv" + pageIndex + ".json";
    }

}
