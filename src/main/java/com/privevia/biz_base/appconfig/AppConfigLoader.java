/*
 * Fetches the app configuration from a remote endpoint, decrypts its "data" field and copies the
 * entries of the "appConfig" item into AppConfigPrefs. loadAppConfig builds a GET request with the
 * package name and config key, hands it to the inherited requestRaw, and reports the outcome
 * through LoadCallback. A transport failure and any exception while decoding or storing both end
 * in onFail.
 */
package com.privevia.biz_base.appconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.security.cipher.EncryptUtil;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.util.Logger;
import com.privevia.network.api.smart.RawCallback;
import com.privevia.network.api.smart.SmartApi;
import com.privevia.network.http.HttpRequest;

import java.util.List;

public class AppConfigLoader extends SmartApi {
    /**
     * callback may be null; each branch that reports an outcome checks it before calling.
     */
    public void loadAppConfig(final LoadCallback callback) {
        HttpRequest request = HttpRequest.get("http://config.example/api/appConfigEncrypt");
        String appPackage = AppUtils.getPackageName(AppContextProvider.getContext());
        request.addParam("package", appPackage);
        request.addParam("key", "appConfig");
        Logger.debug("package: " + appPackage);
        Logger.debug("key: appConfig");
        Logger.debug("loadAppConfig : " + request.getParams().toString());
        // The response body is parsed as a plain JSONObject rather than a typed result wrapper, so
        // the handler reads its fields directly.
        requestRaw(request, new TypeReference<JSONObject>() {
        }, new RawCallback() {
            @Override
            public void onFail(String errorMsg) {
                Logger.debug("loadAppConfig onFail:" + errorMsg);
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // work_time and timestamp are stored later next to the config entries, under
                    // server_work_time and server_timestamp.
                    String workTime = data.getString("work_time");
                    String timestamp = data.getString("timestamp");
                    String dataStr = data.getString("data");
                    // the config list arrives encrypted
                    dataStr = EncryptUtil.decrypt(dataStr);
                    // An empty decrypted string skips all storing but still reports success.
                    if (!TextUtils.isEmpty(dataStr)) {
                        List<AppConfigDO> startConfigDOS = JSON.parseArray(dataStr, AppConfigDO.class);
                        for (AppConfigDO configDO : startConfigDOS) {
                            // Only entries whose config_key is appConfig are applied and others
                            // are ignored; if several match, each is written in turn and later
                            // values overwrite earlier ones with the same key.
                            if ("appConfig".equals(configDO.config_key)) {
                                JSONObject configJson = JSON.parseObject(configDO.config_value);
                                for (String key : configJson.keySet()) {
                                    Object valueJson = configJson.get(key);
                                    // Every value is stored as its string form, so a JSON true
                                    // becomes the text "true" and a nested object becomes its JSON
                                    // text.
                                    String value = valueJson.toString();
                                    AppConfigPrefs.putConfig(key, value);
                                }
                                // The server timestamp and work time are written only when an
                                // appConfig entry was found.
                                AppConfigPrefs.putConfig("server_timestamp", timestamp);
                                AppConfigPrefs.putConfig("server_work_time", workTime);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        });

    }

    /**
     * Carries no data; on success callers read the results from AppConfigPrefs.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFail();
    }

}
