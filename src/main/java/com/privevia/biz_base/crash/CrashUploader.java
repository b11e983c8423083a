/*
 * Posts crash reports to a remote endpoint, combining caller-supplied user, crash and device text
 * with the app's package, name and version read from the app context. upload sends asynchronously
 * through the inherited requestAsync and reports only success through UploadCallback. uploadSync
 * sends the same parameters through requestSync and returns the ApiResult for the caller to
 * inspect. CrashHandler uses the async form to resend cached reports and the sync form on its
 * crash path.
 */
package com.privevia.biz_base.crash;

import com.alibaba.fastjson.TypeReference;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.util.Logger;
import com.privevia.network.api.smart.ApiCallback;
import com.privevia.network.api.smart.ApiResult;
import com.privevia.network.api.smart.SmartApi;
import com.privevia.network.http.HttpRequest;

public class CrashUploader extends SmartApi {

    /**
     * Endpoint shared by both send methods.
     */
    String uploadUrl = "https://crash.example/user/addCrash";

    public void upload(String userId, String userPhone, String crashInfo, String deviceInfo, final UploadCallback callback) {
        HttpRequest httpRequest = HttpRequest.post(uploadUrl);
        String appPackage = AppUtils.getPackageName(AppContextProvider.getContext());
        String appName = AppUtils.getAppName(AppContextProvider.getContext());
        // The version code is sent as decimal text, so 42 becomes "42".
        String versionCode = String.valueOf(AppUtils.getVersionCode(AppContextProvider.getContext()));
        String versionName = AppUtils.getVersionName(AppContextProvider.getContext());
        httpRequest.addParam("user_id", userId);
        httpRequest.addParam("user_phone", userPhone);
        httpRequest.addParam("app_package", appPackage);
        httpRequest.addParam("app_name", appName);
        httpRequest.addParam("version_code", versionCode);
        httpRequest.addParam("version_name", versionName);
        httpRequest.addParam("device_info", deviceInfo);
        httpRequest.addParam("crash_info", crashInfo);
        // Failures are only logged; the callback has no failure method, so the caller learns of a
        // failure only by never hearing back.
        requestAsync(httpRequest, new TypeReference<ApiResult<Object>>() {
        }, new ApiCallback<Object>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logger.debug("errorMsg：" + errorMsg);
            }

            @Override
            public void onSuccess(Object returnData) {
                // With a null callback a success goes unreported.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onResult(ApiResult<Object> result) {

            }
        });
    }

    /**
     * Sends the same parameters as upload, only in a different order, and returns the result
     * unchanged so the caller decides what counts as success.
     */
    public ApiResult<Object> uploadSync(String userId, String userPhone, String crashInfo, String deviceInfo) {
        HttpRequest httpRequest = HttpRequest.post(uploadUrl);
        String appPackage = AppUtils.getPackageName(AppContextProvider.getContext());
        String appName = AppUtils.getAppName(AppContextProvider.getContext());
        String versionCode = String.valueOf(AppUtils.getVersionCode(AppContextProvider.getContext()));
        String versionName = AppUtils.getVersionName(AppContextProvider.getContext());
        httpRequest.addParam("user_id", userId);
        httpRequest.addParam("user_phone", userPhone);
        httpRequest.addParam("app_package", appPackage);
        httpRequest.addParam("app_name", appName);
        httpRequest.addParam("version_code", versionCode);
        httpRequest.addParam("version_name", versionName);
        httpRequest.addParam("crash_info", crashInfo);
        httpRequest.addParam("device_info", deviceInfo);
        return requestSync(httpRequest, new TypeReference<ApiResult<Object>>() {
        });
    }

    /**
     * Has a success method only, since upload just logs failures.
     */
    public interface UploadCallback {
        void onSuccess();
    }

}
