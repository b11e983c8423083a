/*
 * Sends user activity records to the server through UserApi, and only for signed-in users.
 */
package com.privevia.user.storage;

import com.privevia.assemble.util.Logger;
import com.privevia.user.api.UserApi;

/**
 * 上报用户行为轨迹
 */
public class UserTracker {

    /**
     * 上报一条用户轨迹
     * @param info 轨迹信息
     */
    public static void track(String info) {
        addUserTrack(info);
    }

    private static void addUserTrack(String info) {
        // The check reads LoginManager's stored user, so signing out stops reporting right away.
        if (!LoginManager.isLoggedIn()) {
            // 未登录状态不保存
            return;
        }
        // Each record builds a fresh UserApi; success and failure are only logged, and nothing is
        // retried.
        UserApi userApi = new UserApi();
        userApi.addUserTrack(info, new UserApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.log("addUserTrack success:" + info);
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.log("addUserTrack error:" + errorMsg);
            }
        });
    }
}
