/*
 * Shows an amount and description passed in through the launching Intent, lets the user choose
 * WeChat (type 1) or Alipay (type 2), and starts the chosen payment when the pay button is tapped.
 * Both paths first ask PaymentApi for the signed order data while a progress dialog is showing.
 * The Alipay result comes back from PayTask on a worker thread. The WeChat result arrives through
 * onActivityResult from an entry activity opened with request code 256. Both paths end in
 * handlePayResult, which on success sets the stored user's vip flag, notifies the static callback,
 * opens PayResultActivity and closes this screen.
 */
package com.privevia.user.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.utils.AppUtils;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.user.R;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.api.PaymentApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.payment.PayProgressDialog;
import com.privevia.assemble.utils.ThreadUtil;
import com.privevia.user.payment.WXPaymentInfo;
import com.privevia.wechatlib.WechatConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so PayResultActivity reads the same listener; it may be null, and every call site
     * here and there checks for that.
     */
    public static PayCallback callback;

    public interface PayCallback {
        void onPaySuccess();

        void onPayFailed(String msg);

        void onPayClosed();
    }

    /**
     * The single outcome point for both payment paths. On success, vip = 1 is saved through
     * LoginManager before the callback runs, so a listener that rereads the stored user sees the
     * upgrade. Failure only notifies the callback and leaves this screen open for another attempt.
     */
    private void handlePayResult(boolean paySuccess) {
        if (paySuccess) {
            // 更新本地用户信息
            UserDO udo = LoginManager.getCurrentUser();
            udo.vip = 1;
            LoginManager.saveUser(udo);

            // 支付成功，进行一些处理
            if (callback != null) {
                callback.onPaySuccess();
            }
            PayResultActivity.launch(this);
            finish();
        } else {
            if (callback != null) {
                callback.onPayFailed("支付失败");
            }
        }
    }

    private ImageView backButton;
    private View payButton;
    private LinearLayout wechatOption;
    private ImageView wechatCheck;
    private LinearLayout alipayOption;
    private ImageView alipayCheck;
    private TextView descriptionText;
    private TextView moneyText;

    private double money;
    private String description;
    private String extra;
    /**
     * Read from the Intent in onCreate and passed once to selectPayType; payType then holds the
     * current choice.
     */
    private int defaultPayType = 1;
    private int payType = 1;//1:weixin，2:alipay

    /**
     * Set to this activity in onCreate and used as the Context for the progress dialog, PayTask,
     * the WeChat API and the entry Intent.
     */
    private Activity activity3;
    protected PayProgressDialog progressDialog;

    /**
     * The field is cleared before dismiss, so the next showProgress builds a fresh dialog. Calling
     * this when nothing is showing, as onDestroy may, does nothing.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            PayProgressDialog temp = progressDialog;
            progressDialog = null;
            temp.dismiss();
        }
    }

    /**
     * Only 1 and 2 change the selection and swap the two check images. Any other value, such as an
     * unexpected Intent extra, leaves payType and the images as they were.
     */
    void selectPayType(int payType) {
        if (payType == 1) {
            this.payType = payType;
            wechatCheck.setImageResource(R.drawable.d);
            alipayCheck.setImageResource(R.drawable.c);
        } else if (payType == 2) {
            this.payType = payType;
            alipayCheck.setImageResource(R.drawable.d);
            wechatCheck.setImageResource(R.drawable.c);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used by startWxPayEntry. The entry activity returns its code in
        // wx_key_pay_result; 0 counts as success, and a missing extra defaults to -3, which counts
        // as failure.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            int result = data.getIntExtra("wx_key_pay_result", -3);
            handlePayResult(result == 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == wechatOption) {
            payType = 1;
            selectPayType(payType);
        } else if (v == alipayOption) {
            payType = 2;
            selectPayType(payType);
        } else if (v == payButton) {
            // pay
            PaymentApi api = new PaymentApi();
            int uid = LoginManager.getCurrentUser().getId();
            // The dialog goes up before the request. Each callback, and the default case,
            // dismisses it.
            showProgress();
            switch (payType) {
                case 2://alipay
                    api.fetchAliPaymentInfo(uid, String.valueOf(money), description, extra, new PaymentApi.PaymentCallback<String>() {
                        @Override
                        public void onSuccess(String info) {
                            dismissProgress();
                            // payV2 blocks until the Alipay flow returns, so it runs on a worker
                            // thread instead of the main thread.
                            ThreadUtil.getInstance().execute(() -> {
                                // 支付
                                PayTask alipay = new PayTask(activity3);
                                Map<String, String> result = alipay.payV2(info, true);
                                String resultStatus = result.get("resultStatus");
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    handlePayResult(true);
                                } else {
                                    // 判断resultStatus 为非"9000"则代表可能支付失败
                                    // "8000"代表支付结果还在等待确认
                                    if (TextUtils.equals(resultStatus, "8000")) {
                                        // A pending result only shows a toast. handlePayResult is
                                        // not called, so no callback method fires and the screen
                                        // stays open.
                                        ToastUtil.show("正在支付请稍后!");
                                    } else {
                                        // 订单支付失败
                                        handlePayResult(false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String errorInfo) {
                            ToastUtil.show(errorInfo);
                            dismissProgress();
                        }
                    });
                    break;
                case 1://wechat
                    api.fetchWxPaymentInfo(uid, String.valueOf(money), description, extra, new PaymentApi.PaymentCallback<WXPaymentInfo>() {
                        @Override
                        public void onSuccess(WXPaymentInfo wxPaymentInfo) {
                            dismissProgress();

                            // The fields are copied from the server's WXPaymentInfo into the SDK
                            // request; mchId fills partnerId, and packageValue is the fixed string
                            // the WeChat pay API expects.
                            PayReq request = new PayReq();
                            request.appId = wxPaymentInfo.getAppId();
                            request.partnerId = wxPaymentInfo.getMchId();
                            request.prepayId = wxPaymentInfo.getPrepayId();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = wxPaymentInfo.getNonceStr();
                            request.timeStamp = wxPaymentInfo.getTimeStamp();
                            request.sign = wxPaymentInfo.getSign();

                            // 打开WXPayEntryActivity等待支付结果
                            startWxPayEntry();

                            // The entry activity is started before sendReq so it is already
                            // waiting when the WeChat app returns a result. Passing false to
                            // createWXAPI turns off its signature check.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity3, WechatConfig.APP_ID, false);
                            msgApi.sendReq(request);
                        }

                        @Override
                        public void onError(String errorInfo) {
                            ToastUtil.show(errorInfo);
                            dismissProgress();
                        }
                    });
                    break;
                // Any other pay type sends no request and only hides the dialog.
                default:
                    dismissProgress();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        StatusBarUtil.setStatusBar(this);

        activity3 = this;

        Intent intent = getIntent();
        // money defaults to 0 when the extra is absent. The check below rejects that, as well as
        // an empty description, and closes the screen before any view is bound.
        money = intent.getDoubleExtra("key_money", 0);
        description = intent.getStringExtra("key_des");
        extra = intent.getStringExtra("key_extra");
        defaultPayType = intent.getIntExtra("key_dafault_paytype", 1);

        if (money <= 0 || TextUtils.isEmpty(description)) {
            ToastUtil.showError("参数异常");
            finish();
            return;
        }

        backButton = findViewById(R.id.a);
        backButton.setOnClickListener(this);

        descriptionText = findViewById(R.id.z0);
        descriptionText.setText(description);

        moneyText = findViewById(R.id.F0);
        // %s prints the double's own text, so an amount of 30 shows as 30.0元 and 0.1 shows as
        // 0.1元.
        String moneyStr = String.format("%s元", money);
        moneyText.setText(moneyStr);

        wechatOption = findViewById(R.id.L);
        wechatCheck = findViewById(R.id.h0);
        wechatOption.setOnClickListener(this);

        alipayOption = findViewById(R.id.M);
        alipayCheck = findViewById(R.id.i0);
        alipayOption.setOnClickListener(this);

        payButton = findViewById(R.id.S);
        payButton.setOnClickListener(this);

        // Applies the starting choice; without this call neither check image would be set.
        selectPayType(defaultPayType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        dismissProgress();
    }

    /**
     * Reuses the current dialog when there is one. A new dialog is built only after
     * dismissProgress has cleared the field, so repeated taps show the same instance.
     */
    public void showProgress() {
        PayProgressDialog dialog = this.progressDialog;
        if (dialog == null) {
            dialog = new PayProgressDialog(activity3);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            progressDialog = dialog;
        }
        dialog.show();
    }

    /**
     * Builds the class name from this app's package plus .wxapi.WXPayEntryActivity and loads it by
     * reflection. If loading fails, the error is logged and shown as a toast, and the caller still
     * goes on to send the pay request.
     */
    public void startWxPayEntry() {
        try {
            String packageName = AppUtils.getPackageName(this);
            String fullClassPath = packageName + ".wxapi.WXPayEntryActivity";
            Class<?> c = Class.forName(fullClassPath);
            Intent intent = new Intent(activity3, c);
            startActivityForResult(intent, 256);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showError("没有找到微信支付实体类");
            Logger.e("没有找到微信支付实体类：" + e.getMessage());
        }
    }

}
