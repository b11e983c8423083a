/*
 * Fetches payment order data from the app's backend for WeChat Pay and Alipay. Each method sends
 * the user id, the encrypted amount, a description, an extra note and the app's package name to
 * its endpoint. It then decodes the JSON reply through BaseSmartApi.execute. A reply with code 0
 * hands its data to the caller's PaymentCallback. Any other code, or a failed request, reaches the
 * caller as an error message through the same onError path.
 */
package com.privevia.user.api;

import com.alibaba.fastjson.JSON;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.security.cipher.EncryptUtil;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.util.Logger;
import com.privevia.network.api.smart.ApiCallback;
import com.privevia.network.api.smart.BaseSmartApi;
import com.privevia.network.http.HttpRequest;
import com.privevia.user.payment.WXPaymentInfo;
import com.privevia.user.payment.WXPaymentInfoApiResult;

public class PaymentApi extends BaseSmartApi {

    /**
     * Read once when the class loads, so a later change to ApiConfig.BASE_URL does not reach this
     * class.
     */
    private static String baseUrl = ApiConfig.BASE_URL;

    public interface PaymentCallback<T> {
        void onSuccess(T resultData);

        void onError(String msg);
    }

    /**
     * 微信支付
     *
     * @param userId 用户id
     * @param money 实际支付金额
     * @param desc 商品描述
     * @param extra 额外描述
     */
    public void fetchWxPaymentInfo(int userId, String money, String desc, String extra, PaymentCallback<WXPaymentInfo> callback) {
        HttpRequest request = HttpRequest.create(baseUrl + "/user_payment/fetchWXPaymentInfo");
        request.addParam("user_id", String.valueOf(userId));
        // The amount goes over the wire only in encrypted form, under the parameter name
        // encrypt_money.
        request.addParam("encrypt_money", EncryptUtil.encrypt(money));
        request.addParam("desc", desc);
        request.addParam("extra", extra);
        request.addParam("app_package", AppUtils.getPackageName(AppContextProvider.getContext()));
        // build is called after every parameter has been added and before execute.
        request.build();
        execute(request, new ApiCallback(){
            @Override
            public void onResult(String result) {
                Logger.log(result);
                // The raw reply is logged before parsing; the Alipay method below skips this
                // logging.
                WXPaymentInfoApiResult entity = JSON.parseObject(result, WXPaymentInfoApiResult.class);
                if (entity.code == 0) {
                    callback.onSuccess(entity.data);
                } else {
                    // This calls the enclosing ApiCallback's onError, not the caller's directly,
                    // so server-reported failures and transport failures both reach
                    // callback.onError.
                    onError(entity.msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * 支付宝支付
     * @param userId
     * @param money 实际支付金额
     * @param desc
     * @param extra 额外描述
     * @param callback
     */
    public void fetchAliPaymentInfo(int userId, String money, String desc, String extra, PaymentCallback<String> callback) {
        HttpRequest request = HttpRequest.create(baseUrl + "/user_payment/fetchAliPaymentInfo");
        request.addParam("user_id", String.valueOf(userId));
        request.addParam("encrypt_money", EncryptUtil.encrypt(money));
        request.addParam("desc", desc);
        request.addParam("extra", extra);
        request.addParam("app_package", AppUtils.getPackageName(AppContextProvider.getContext()));
        request.build();
        execute(request, new ApiCallback(){

            @Override
            public void onResult(String result) {
                // The Alipay reply carries its payload as a plain string, not a structured object.
                StringApiResult entity = JSON.parseObject(result, StringApiResult.class);
                if (entity.code == 0) {
                    callback.onSuccess(entity.data);
                } else {
                    onError(entity.msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }


        });
    }

}
