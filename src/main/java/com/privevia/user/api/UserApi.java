/*
 * Builds and sends the user-account HTTP requests: login, registration, SMS, profile and password
 * changes, feedback, withdrawal requests, account deletion, activity tracking and avatar upload.
 * Every public method follows the same pipeline: create a POST form aimed at a path under baseUrl,
 * add string parameters (and one file part for the avatar), call build(), then hand the request to
 * the inherited execute together with a fastjson TypeReference and an ApiCallback. The ApiCallback
 * passes onFail and onSuccess on to the caller's ResultCallback. State is read from shared static
 * sources: LoginManager's current user, and the application context from AppContextProvider for
 * package name, app name, channel and device info. The login, registration and password-change
 * methods pass each field through EncryptUtil.encrypt and send it under a key ending in
 * "_encrypt".
 */
package com.privevia.user.api;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.security.cipher.EncryptUtil;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.util.DeviceUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.network.api.smart.ApiCallback;
import com.privevia.network.api.smart.ApiResult;
import com.privevia.network.api.smart.BaseApi;
import com.privevia.network.http.HttpRequest;
import com.privevia.user.api.domain.FeedbackDo;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.api.domain.UserShareDO;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.util.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 用于用户相关构建
 */
public class UserApi extends BaseApi {

    /**
     * Public root for every endpoint in this class. Each method appends one path to it, so baseUrl
     * + "/feedback" becomes ApiConfig.BASE_URL + "/user/feedback".
     */
    public static final String baseUrl = ApiConfig.BASE_URL + "/user";

    private static final String onlineUrl = ApiConfig.BASE_URL
            + "/basetuoke";
    private static final String autodialUrl = ApiConfig.BASE_URL
            + "/autodial";

    /**
     * Caller-facing result interface. onSuccess receives the parsed payload, typed by each
     * method's TypeReference. onError receives the code and message from the request's onFail. In
     * fetchUserInfo it can also receive the locally produced code -1. Methods declared with a raw
     * ResultCallback hand over whatever object execute parsed.
     */
    public static interface ResultCallback<T1> {
        public void onSuccess(T1 result);

        public void onError(int errorCode, String errorMsg);
    }

    ;

    /**
     * 用户操作轨迹
     *
     * @param track_type 轨迹类型
     */
    public void addUserTrack(String track_type,
                             final ResultCallback cb) {
        // Tracks a user action. Four fields come from LoginManager.getUser(), and each call's
        // result is dereferenced directly, so a logged-in user must exist before this is called.
        final String url = baseUrl + "/addUserTrack";
        HttpRequest postFormRequest = HttpRequest.post(url);
        // The timestamp is taken when the method runs, not when the server receives the request,
        // so queuing or retry delays are not reflected in track_time.
        String track_time = DateUtil.format(new Date());
        // Concatenating with "" turns the numeric id into text for the form. The same idiom is
        // used for vip and for every int user_id in this class.
        postFormRequest.addParam("user_id",
                LoginManager.getUser().getId() + "");
        postFormRequest.addParam("user_phone",
                LoginManager.getUser().getPhone());
        postFormRequest.addParam("user_reg_time",
                LoginManager.getUser().getCreate_time());
        postFormRequest.addParam("user_vip",
                LoginManager.getUser().vip + "");
        postFormRequest.addParam("track_type",
                track_type);
        postFormRequest.addParam("track_time",
                track_time);
        postFormRequest.addParam("app_package",
                AppUtils.getPackageName(AppContextProvider.getContext()));
        // build() comes after every addParam call and before execute. Every method here keeps that
        // order, so parameters added after build() should not be assumed to be sent.
        postFormRequest.build();
        // The anonymous TypeReference subclass keeps the generic type ApiResult<Object> available
        // at runtime. fastjson uses it to parse the response body. Each method changes this type
        // argument to match the data its callback expects.
        this.execute(postFormRequest, new TypeReference<ApiResult<Object>>() {
                },
                new ApiCallback<Object>() {

                    // The raw ApiResult is not passed on. Callers learn the outcome only through
                    // onSuccess or onError.
                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Each forwarding step checks cb for null, so a caller can pass null when
                        // it does not need the outcome.
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (cb != null) {
                            cb.onSuccess(data);
                        }
                    }

                });
    }


    /**
     * 申请提现
     *
     * @param cash_alipay_name    提现支付宝姓名
     * @param cash_alipay_account 提现支付宝账号
     * @param cb                  回调
     */
    public void requestCash(String user_id, String cash_alipay_name, String cash_alipay_account, final ResultCallback<Object> cb) {
        // Submits a withdrawal request. Unlike addUserTrack, user_id comes from the caller rather
        // than from LoginManager, so the caller decides which account the request belongs to.
        final String url = baseUrl + "/cashRequest";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id);
        postFormRequest.addParam("cash_alipay_name", cash_alipay_name);
        postFormRequest.addParam("cash_alipay_account", cash_alipay_account);
        // This fully qualified AppUtils is the same class as the import, so the package name
        // matches the one the other methods send.
        postFormRequest.addParam("app_package", com.privevia.assemble.utils.AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        execute(postFormRequest, new TypeReference<ApiResult<Object>>() {
                },
                new ApiCallback<Object>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (cb != null) {
                            cb.onSuccess(data);
                        }
                    }

                });

    }


    /**
     * 注销账号
     *
     * @param user_id    用户id
     * @param login_type 登录类型
     * @param wxunionid  微信unionid
     * @param phone      手机号
     * @param password   登录密码
     * @param cb         回调
     */
    public void deleteAccount(int user_id, String login_type, String wxunionid, String phone, String password, final ResultCallback cb) {
        // Account deletion sends all five identity values as given, with no branching on
        // login_type here. Any value that does not apply is still added with whatever the caller
        // passed.
        final String url = baseUrl + "/delAccount";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id + "");
        postFormRequest.addParam("login_type", login_type);
        postFormRequest.addParam("wxunionid", wxunionid);
        postFormRequest.addParam("phone", phone);
        postFormRequest.addParam("password", password);
        postFormRequest.addParam("app_package", com.privevia.assemble.utils.AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<Object>>() {
                },
                new ApiCallback<Object>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (cb != null) {
                            cb.onSuccess(data);
                        }
                    }

                });
    }

    /**
     * 提交意见反馈
     */
    public void submitFeedback(int user_id, String nickname, String feedback,
                               final ResultCallback cb) {
        final String url = baseUrl + "/feedback";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id
                + "");
        postFormRequest.addParam("nickname", nickname);
        postFormRequest.addParam("feedback", feedback);
        // Feedback is the only non-login request here that sends app_name as well as app_package.
        postFormRequest.addParam("app_name",
                AppUtils.getAppName(AppContextProvider.getContext()));
        postFormRequest.addParam("app_package",
                AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<Object>>() {
                },
                new ApiCallback<Object>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (cb != null) {
                            cb.onSuccess(data);
                        }
                    }

                });
    }


    /**
     * 获取用户信息
     */
    public void fetchUserInfo(String user_id, String token, final ResultCallback cb) {
        // TextUtils.isEmpty is true for both null and "". When either value is empty, no request
        // is made and cb.onError(-1, ...) is called at once. cb is not null-checked on this path,
        // so a caller that might pass empty values must supply a non-null callback.
        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(token)) {
            cb.onError(-1, "查询用户信息失败，userId or token is empty");
            return;
        }
        final String url = baseUrl + "/fetchUserInfo";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id);
        postFormRequest.addParam("token", token);
        postFormRequest.build();
        // The response data is parsed as a UserDO, which reaches the caller through onSuccess.
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }

    /**
     * 获取用户分享信息
     */
    public void fetchUserShare(String user_id, String user_phone, final ResultCallback<UserShareDO> cb) {
        // Fetches share information for the user. user_id and user_phone are sent exactly as
        // passed, along with the app package, and the result is typed as UserShareDO.
        final String url = baseUrl + "/fetchUserShare";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id);
        postFormRequest.addParam("user_phone", user_phone);
        postFormRequest.addParam("app_package", AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserShareDO>>() {
                },
                new ApiCallback<UserShareDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserShareDO usdo) {
                        if (cb != null) {
                            cb.onSuccess(usdo);
                        }
                    }

                });
    }


    /**
     * 获取用户全部意见反馈列表
     */
    public void fetchAllFeedback(int user_id, final ResultCallback<List<FeedbackDo>> cb) {
        // Returns every feedback entry for the user. The TypeReference nests List<FeedbackDo>
        // inside ApiResult, so fastjson builds a typed list rather than raw JSON objects.
        final String url = baseUrl + "/featchUserAllFeedback";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id + "");
        postFormRequest.addParam("app_package", com.privevia.assemble.utils.AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<List<FeedbackDo>>>() {
                },
                new ApiCallback<List<FeedbackDo>>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<FeedbackDo> fdoList) {
                        if (cb != null) {
                            cb.onSuccess(fdoList);
                        }

                    }

                });
    }


    /**
     * 获取未读反馈信息数量（小红点）
     */
    public void fetchUnreadFeedbackCount(int user_id, final ResultCallback<Integer> cb) {
        // Fetches the unread-feedback count used for the badge. The reply is parsed as an Integer.
        final String url = baseUrl + "/featchUserUnreadFeedback";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id + "");
        postFormRequest.addParam("app_package", com.privevia.assemble.utils.AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<Integer>>() {
                },
                new ApiCallback<Integer>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Integer count) {
                        // A response with no data gives null here. It is replaced with 0, so
                        // callers always receive a non-null Integer: a reply without data gives
                        // onSuccess(0).
                        if (count == null) {
                            count = 0;
                        }
                        if (cb != null) {
                            cb.onSuccess(count);
                        }

                    }

                });
    }


    /**
     * 手机号+密码登录
     * @param cb 回调
     */
    public void loginByPhonePassword(String phone, String password, final ResultCallback cb) {
        // Phone and password login. The request carries six values, and each one goes through
        // EncryptUtil.encrypt separately before being added.
        String url = baseUrl + "/loginByPhonePassV4";

        // 设备信息
        String deviceInfo = DeviceUtil.getDeviceInfo(AppContextProvider.getContext());
        Logger.log("deviceInfo:"+deviceInfo);
        // Each value is encrypted on its own, and the form keys gain an "_encrypt" suffix. The
        // package name, app name and channel are read from the application context at call time.
        String phone_encrypt = EncryptUtil.encrypt(phone);
        String password_encrypt = EncryptUtil.encrypt(password);
        String appPackage_encrypt = EncryptUtil.encrypt(AppUtils.getPackageName(AppContextProvider.getContext()));
        String appName_encrypt = EncryptUtil.encrypt(AppUtils.getAppName(AppContextProvider.getContext()));
        String channel_encrypt = EncryptUtil.encrypt(AppUtils.getChannel(AppContextProvider.getContext()));
        String deviceInfo_encrypt = EncryptUtil.encrypt(deviceInfo);
        // The request object is created after encryption here but before it in loginBySms. Either
        // order gives the same form, because parameters are added only once the encrypted strings
        // exist.
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("phone_encrypt", phone_encrypt);
        postFormRequest.addParam("password_encrypt", password_encrypt);
        postFormRequest.addParam("app_package_encrypt", appPackage_encrypt);
        postFormRequest.addParam("app_name_encrypt", appName_encrypt);
        postFormRequest.addParam("channel_encrypt", channel_encrypt);
        postFormRequest.addParam("device_info_encrypt", deviceInfo_encrypt);
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }



    /**
     * 手机号+短信验证码登录
     * @param cb 回调
     */
    public void loginBySms(String phone, String sms_code, final ResultCallback cb) {
        // SMS-code login. It has the same six-field encrypted shape as the password login, with
        // sms_code_encrypt in place of password_encrypt and a different endpoint.
        String url = baseUrl + "/loginBySmsV4";
        HttpRequest postFormRequest = HttpRequest.post(url);

        // 设备信息
        String deviceInfo = DeviceUtil.getDeviceInfo(AppContextProvider.getContext());
        Logger.log("deviceInfo:"+deviceInfo);

        String phone_encrypt = EncryptUtil.encrypt(phone);
        String sms_code_encrypt = EncryptUtil.encrypt(sms_code);
        String appPackage_encrypt = EncryptUtil.encrypt(AppUtils.getPackageName(AppContextProvider.getContext()));
        String appName_encrypt = EncryptUtil.encrypt(AppUtils.getAppName(AppContextProvider.getContext()));
        String channel_encrypt = EncryptUtil.encrypt(AppUtils.getChannel(AppContextProvider.getContext()));
        String deviceInfo_encrypt = EncryptUtil.encrypt(deviceInfo);
        postFormRequest.addParam("phone_encrypt", phone_encrypt);
        postFormRequest.addParam("sms_code_encrypt", sms_code_encrypt);
        postFormRequest.addParam("app_package_encrypt", appPackage_encrypt);
        postFormRequest.addParam("app_name_encrypt", appName_encrypt);
        postFormRequest.addParam("channel_encrypt", channel_encrypt);
        postFormRequest.addParam("device_info_encrypt", deviceInfo_encrypt);
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }

    /**
     * 修改用户信息
     */
    public void modifyUserInfo(int user_id, String mod_type, String mod_value,
                               final ResultCallback cb) {
        // Changes one user attribute. mod_type and mod_value are sent as given, unencrypted, with
        // user_id as text. The reply is parsed as the updated UserDO.
        final String url = baseUrl + "/modUserInfo";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id + "");
        postFormRequest.addParam("mod_type", mod_type);
        postFormRequest.addParam("mod_value", mod_value);
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }


    /**
     * 修改密码，忘记密码
     */
    public void modifyPassword(int user_id, String phone, String password, final ResultCallback cb) {
        // Password change, used both for changing and for resetting a forgotten password. Unlike
        // modifyUserInfo, the user_id here is also encrypted, after String.valueOf turns it into
        // text.
        final String url = baseUrl + "/modPasswordV4";
        HttpRequest postFormRequest = HttpRequest.post(url);
        // All three values go through the same EncryptUtil.encrypt call as the login fields, so
        // the server sees them in the same encrypted form.
        String user_id_encrypt = EncryptUtil.encrypt(String.valueOf(user_id));
        String phone_encrypt = EncryptUtil.encrypt(phone);
        String password_encrypt = EncryptUtil.encrypt(password);
        postFormRequest.addParam("user_id_encrypt", user_id_encrypt);
        postFormRequest.addParam("phone_encrypt", phone_encrypt);
        postFormRequest.addParam("password_encrypt", password_encrypt);
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }


    /**
     * 修改手机号
     */
    public void modifyPhone(int user_id, String phone, String sms_code,
                               final ResultCallback cb) {
        // Phone change. The new phone and the SMS code are sent as plain parameters, and the
        // updated UserDO is returned on success.
        final String url = baseUrl + "/modPhoneV2";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id + "");
        postFormRequest.addParam("phone", phone);
        postFormRequest.addParam("sms_code", sms_code);
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }


    /**
     * 更新反馈信息已读状态
     */
    public void updateFeedbackStatus(int user_id, final ResultCallback<Object> cb) {
        // Marks the user's feedback as read, so a later fetchUnreadFeedbackCount reflects the
        // change once the server has applied it.
        final String url = baseUrl + "/updateFeedbackStatus";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("user_id", user_id + "");
        postFormRequest.addParam("app_package", com.privevia.assemble.utils.AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<Object>>() {
                },
                new ApiCallback<Object>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object success) {
                        // A null payload is replaced with the Integer 0, boxed into Object. The
                        // caller's onSuccess therefore receives 0 rather than null.
                        if (success == null) {
                            success = 0;
                        }
                        if (cb != null) {
                            cb.onSuccess(success);
                        }

                    }

                });
    }

    /**
     * 手机号+密码 注册
     * @param cb 回调
     */
    public void register(String phone, String password, final ResultCallback cb) {
        // Phone and password registration. It sends the same six encrypted fields as
        // loginByPhonePassword to a different endpoint and returns the created user as a UserDO.
        String url = baseUrl + "/registerV4NoSmsCode";

        // 设备信息
        String deviceInfo = DeviceUtil.getDeviceInfo(AppContextProvider.getContext());
        // The device info is written to the log before encryption, the same as in both login
        // methods.
        Logger.log("deviceInfo:" + deviceInfo);

        String phone_encrypt = EncryptUtil.encrypt(phone);
        String password_encrypt = EncryptUtil.encrypt(password);
        String appPackage_encrypt = EncryptUtil.encrypt(AppUtils.getPackageName(AppContextProvider.getContext()));
        String appName_encrypt = EncryptUtil.encrypt(AppUtils.getAppName(AppContextProvider.getContext()));
        String channel_encrypt = EncryptUtil.encrypt(AppUtils.getChannel(AppContextProvider.getContext()));
        String deviceInfo_encrypt = EncryptUtil.encrypt(deviceInfo);
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("phone_encrypt", phone_encrypt);
        postFormRequest.addParam("password_encrypt", password_encrypt);
        postFormRequest.addParam("app_package_encrypt", appPackage_encrypt);
        postFormRequest.addParam("app_name_encrypt", appName_encrypt);
        postFormRequest.addParam("channel_encrypt", channel_encrypt);
        postFormRequest.addParam("device_info_encrypt", deviceInfo_encrypt);
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }

                });
    }

    /**
     * 获得手机短信
     */
    public void sendSms(String phone, final ResultCallback cb) {
        // Requests an SMS code for the phone. The phone is sent in plain form together with the
        // app package.
        final String url = baseUrl + "/sendSMS";
        HttpRequest postFormRequest = HttpRequest.post(url);
        postFormRequest.addParam("phone", phone);
        postFormRequest.addParam("app_package", AppUtils.getPackageName(AppContextProvider.getContext()));
        postFormRequest.build();
        this.execute(postFormRequest, new TypeReference<ApiResult<Object>>() {
                },
                new ApiCallback<Object>() {

                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (cb != null) {
                            // The callback always receives null rather than the parsed data.
                            // Callers can only learn that sending succeeded, not any payload.
                            cb.onSuccess(null);
                        }
                    }

                });
    }


    /**
     * 上传头像
     */
    public void uploadHeadImage(
            File file, String fileName, final ResultCallback<UserDO> cb) {
        // Avatar upload. This is the only request here that carries a file part. The user id comes
        // from LoginManager.getUser().id, so a logged-in user is required.
        String url = baseUrl + "/uploadHeadimg";
        HttpRequest postFormRequest = HttpRequest.post(url);
        // The file goes under the form field "head_img" with the caller's fileName as its name.
        // Only user_id is added as a text parameter.
        postFormRequest.addFile(
                "head_img", file, fileName);
        postFormRequest.addParam("user_id", String.valueOf(LoginManager.getUser().id));
        postFormRequest.build();
        // The reply is parsed as UserDO, so the caller receives the user record as the server
        // returns it after the upload.
        this.execute(
                postFormRequest, new TypeReference<ApiResult<UserDO>>() {
                },
                new ApiCallback<UserDO>() {
                    @Override
                    public void onResult(ApiResult result) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (cb != null) {
                            cb.onError(code,
                                    msg);
                        }
                    }

                    @Override
                    public void onSuccess(UserDO udo) {
                        if (cb != null) {
                            cb.onSuccess(udo);
                        }
                    }


                });
    }

}
