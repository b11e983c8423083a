/*
 * Gives BasePaperFragment the donghua feed: page 0 fetches donghua0.json, page 1 fetches
 * donghua1.json, and so on.
 */
package com.privevia.tvprojector.ui.fragment.smallvideo;

public class DonghuaFragment extends BasePaperFragment {
    @Override
    String buildUrl(int pageIndex) {
        return "http://appdata.example/AppData/CallerShow/json/donghua/donghua" + pageIndex + ".json";
    }
}
