/*
 * Asks the app-config endpoint for the "adControl" entry of this app's channel and stores its
 * value through AdConfigStore. SmartRequester.request hands back either onFail or onSuccess with
 * the response as a JSONObject. Each branch below ends in one callback call when a callback is
 * given: onSuccess with the matched entry after storing its value, or onFailure after the stored
 * switch is removed.
 */
package com.privevia.advertisement.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.privevia.advertisement.api.domain.AdControlDO;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.util.Logger;
import com.privevia.network.api.smart.SmartCallback;
import com.privevia.network.api.smart.SmartRequester;
import com.privevia.network.http.HttpRequest;

import java.util.List;

/**
 * 向服务器获取adControl
 */
public class AdControlFetcher extends SmartRequester {

    public interface AdControlCallback {
        public void onSuccess(AdControlDO adControlDO);

        public void onFailure();
    }

    /**
     * The channel sent here is read again in onSuccess, and an entry only matches when its
     * config_channel equals that same string.
     */
    public void fetchAdControl(final AdControlCallback callback) {
        HttpRequest httpRequest = HttpRequest
                .create("http://cms.adplatform.example/api/appConfig");
        String channel = AppUtils.getChannel(AppContextProvider.getContext());
        httpRequest.addParam("channel", channel);
        String version = AppUtils.getVersionName(AppContextProvider.getContext());
        httpRequest.addParam("version", version);
        String pkgName = AppUtils.getPackageName(AppContextProvider.getContext());
        httpRequest.addParam("package", pkgName);
        httpRequest.addParam("key", "adControl");

        Logger.debug("channel: " + channel);
        Logger.debug("version: " + version);
        Logger.debug("package: " + pkgName);
        Logger.debug("key: adControl");

        Logger.debug(httpRequest.getParams().toString());
        request(httpRequest, new TypeReference<JSONObject>() {
        }, new SmartCallback<JSONObject>() {
            @Override
            public void onFail(String reason) {
                Logger.debug("getAdControl onFail:" + reason);
                // Removing the switch instead of keeping an older value means a failed fetch
                // leaves isAdControlOpen returning true.
                AdConfigStore.clearAdControl();
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                Logger.debug("getAdControl http json result:" + result.toJSONString());
                // Entries sit under "data"; a missing key or an empty array is handled as a
                // failure.
                JSONArray dataArray = result.getJSONArray("data");
                if (dataArray == null || dataArray.size() <= 0) {
                    AdConfigStore.clearAdControl();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                // The array is re-serialised so fastjson can bind each element to AdControlDO.
                List<AdControlDO> adControlDOS = JSON.parseArray(dataArray.toJSONString(), AdControlDO.class);

                // The first entry with key "adControl" and this app's channel wins; entries for
                // other channels or keys are skipped, e.g. with entries for channels A then B, a B
                // build stores B's config_value.
                for (AdControlDO adControlDO : adControlDOS) {
                    if ("adControl".equals(adControlDO.config_key)
                            && AppUtils.getChannel(AppContextProvider.getContext()).equals(adControlDO.config_channel)) {
                        AdConfigStore.setAdControl(adControlDO.config_value);
                        if (callback != null) {
                            callback.onSuccess(adControlDO);
                        }
                        return;
                    }
                }
                // No entry matched this channel, so the switch is removed and the caller is told
                // it failed.
                AdConfigStore.clearAdControl();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

}
