/*
 * Lets the user log in by phone and password or by phone and SMS code, register, or start WeChat
 * authorization. start stores a static LoginListener and passes the agreement and privacy URLs as
 * extras. The listener is told once, on a successful login or registration or on back press, and
 * is then cleared. Password login, SMS login and registration all share loginCallback, which saves
 * the user and closes the screen. The chosen page is saved through LoginManager, so the next
 * opening shows the same mode.
 */
package com.privevia.user.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privevia.assemble.base.H5WebviewActivity;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;
import com.privevia.wechatlib.WechatConfig;
import com.privevia.wechatlib.callback.WxResultHolder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录界面：手机号+密码（页 1）或手机号+短信验证码（页 2），注册，微信授权
 */
public class LoginV3Activity extends AppCompatActivity {

    /** 显示微信一键登录 */
    public static boolean quickLogin;

    /**
     * Static so start can hand it to the activity it launches; it is cleared after one success or
     * cancel.
     */
    private static LoginListener loginListener;

    public interface LoginListener {
        void onLoginSuccess();

        void onCancel();
    }

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private View smsRow;
    private TextView sendCodeButton;
    private TextView switchModeText;
    /**
     * 1 is the password page; any other value shows the SMS page.
     */
    private int page;

    /**
     * Replaces any listener left over from an earlier start.
     */
    public static void start(Context context, String userAgreementUrl, String privacyPolicyUrl, LoginListener listener) {
        loginListener = listener;
        Intent intent = new Intent(context, LoginV3Activity.class);
        intent.putExtra("extra_agreement_url", userAgreementUrl);
        intent.putExtra("extra_privacy_url", privacyPolicyUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v3);
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        smsCodeInput = findViewById(R.id.et_sms_code);
        smsRow = findViewById(R.id.layout_sms);
        sendCodeButton = findViewById(R.id.tv_send_code);
        switchModeText = findViewById(R.id.tv_switch_mode);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        switchModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 1 and 2; any stored page other than 1 switches to 1.
                showPage(page == 1 ? 2 : 1);
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only for a phone that passes readPhone, and either outcome
                // is shown as a toast.
                String phone = readPhone();
                if (phone == null) {
                    return;
                }
                new UserApi().sendSms(phone, new UserApi.ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.showToast("验证码发送成功");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                });
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = readPhone();
                // Registration reuses loginCallback, so success saves the user and closes the
                // screen just like a login.
                String password = passwordInput.getText().toString();
                if (phone == null) {
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast("请输入密码");
                    return;
                }
                new UserApi().register(phone, password, loginCallback);
            }
        });
        View wechatButton = findViewById(R.id.btn_wechat_login);
        // Read once here, so changing quickLogin while the screen is open has no effect until it
        // is created again.
        wechatButton.setVisibility(quickLogin ? View.VISIBLE : View.GONE);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByWechat();
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from the extras start put in; a missing extra gives null.
                H5WebviewActivity.start(LoginV3Activity.this, getIntent().getStringExtra("extra_agreement_url"));
            }
        });
        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5WebviewActivity.start(LoginV3Activity.this, getIntent().getStringExtra("extra_privacy_url"));
            }
        });
        // Restores the mode used last time, which showPage also stores again.
        showPage(LoginManager.getLoginPage());
    }

    private void showPage(int page) {
        this.page = page;
        // Persisted so the next login screen opens in this mode.
        LoginManager.setLoginPage(page);
        passwordInput.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        smsRow.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        switchModeText.setText(page == 1 ? "验证码登录" : "密码登录");
    }

    /** 11 位手机号，否则提示并返回 null */
    private String readPhone() {
        // Only the length of the trimmed text is checked, e.g. " 12345678901 " trims to 11
        // characters and passes, while 10 characters fail.
        String phone = phoneInput.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtil.showToast("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void login() {
        String phone = readPhone();
        if (phone == null) {
            return;
        }
        // The password is taken as typed, without trimming, while the SMS code is trimmed.
        if (page == 1) {
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast("请输入密码");
                return;
            }
            new UserApi().loginByPhonePassword(phone, password, loginCallback);
        } else {
            String code = smsCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入验证码");
                return;
            }
            new UserApi().loginBySms(phone, code, loginCallback);
        }
    }

    /**
     * One instance shared by every login path and by registration; the user is saved before the
     * listener is told, and on error only a toast shows and the screen stays open.
     */
    private final UserApi.ResultCallback<UserDO> loginCallback = new UserApi.ResultCallback<UserDO>() {
        @Override
        public void onSuccess(UserDO user) {
            LoginManager.saveUser(user);
            ToastUtil.showToast("登录成功");
            if (loginListener != null) {
                loginListener.onLoginSuccess();
                // Cleared so the same listener is never told twice.
                loginListener = null;
            }
            finish();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            ToastUtil.showToast(errorMsg);
        }
    };

    private void loginByWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WechatConfig.APP_ID, false);
        // Without the WeChat app installed, the user only gets a toast.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("请先安装微信");
            return;
        }
        // Stored in the static holder before the request is sent, where the result can find it;
        // each outcome here only shows a toast.
        WxResultHolder.listener = new WxResultHolder.WxResultListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast("微信授权成功");
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast("微信授权被拒绝");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast("已取消微信授权");
            }
        };
        // The app is registered with its id before the auth request is sent; the scope asks for
        // user info and the state marks the request as a login.
        api.registerApp(WechatConfig.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    public void onBackPressed() {
        // Leaving by back tells a waiting listener that the login was cancelled, and only once.
        if (loginListener != null) {
            loginListener.onCancel();
            loginListener = null;
        }
        super.onBackPressed();
    }
}
