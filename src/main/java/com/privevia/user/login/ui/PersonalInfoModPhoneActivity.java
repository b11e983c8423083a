/*
 * Changes the account phone number after SMS verification. The send-code button ignores fast
 * repeat taps, requires an 11-character number, disables itself and calls sendSms. On success it
 * starts a 60-second VerifyCodeTimer that counts down in the button label and re-enables the
 * button at the end. On failure it re-enables the button at once. savePhone validates the number
 * and code, calls modifyPhone with the stored user id, saves the returned user and finishes, and
 * onDestroy cancels the timer.
 */
package com.privevia.user.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.ClickUtil;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.payment.PayProgressDialog;

public class PersonalInfoModPhoneActivity extends BaseActivity {
    private Button saveButton;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private ImageView backButton;

    /**
     * Read in initViews to pre-fill the phone field. savePhone fetches the user again for the id
     * it sends.
     */
    private UserDO currentUser;
    /**
     * Created in initViews and started only after a successful sendSms. It stays null when
     * onCreate returns early, which is why onDestroy checks for null.
     */
    private VerifyCodeTimer verifyCodeTimer;

    /**
     * The number must be exactly 11 characters: 10 or 12 gets the invalid-number toast, and the
     * characters are not checked to be digits. The code only has to be non-empty. The progress
     * dialog is dismissed on success, on error and when no user is stored.
     */
    private void savePhone() {
        String verifyCode = codeInput.getText().toString();
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("手机号不合法");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast("请输入验证码");
        } else {
            final PayProgressDialog progressDialog = new PayProgressDialog(this);
            progressDialog.setTitle("");
            progressDialog.show();
            UserDO user = LoginManager.getCurrentUser();
            if (user == null) {
                progressDialog.dismiss();
                return;
            }
            UserApi api = new UserApi();
            api.modifyPhone(
                    user.id,
                    phone,
                    verifyCode,
                    new UserApi.ResultCallback<UserDO>() {
                        @Override
                        public void onSuccess(UserDO user) {
                            progressDialog.dismiss();
                            LoginManager.saveUser(user);
                            ToastUtil.showToast("修改成功");
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(message);
                        }
                    });
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        phoneInput = findViewById(R.id.et_phone);
        phoneInput.setText(currentUser.getPhone());
        codeInput = findViewById(R.id.et_verify_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        // 60000 ms in total with a tick every 1000 ms, so the label updates about once a second
        // for a minute.
        verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
        sendCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickUtil.isFastClick decides what counts as too fast; those taps get a
                        // toast and send no request.
                        if (ClickUtil.isFastClick()) {
                            ToastUtil.showToast("不允许快速点击");
                            return;
                        }
                        String phone = phoneInput.getText().toString();
                        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                            ToastUtil.showToast("请填写手机号");
                        } else {
                            // Disabled before the request so another tap cannot send a second SMS
                            // while it is pending. Only onError or the timer's onFinish turns the
                            // button back on.
                            sendCodeButton.setClickable(false);
                            UserApi api = new UserApi();
                            api.sendSms(
                                    phone,
                                    new UserApi.ResultCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            ToastUtil.showToast("验证码发送成功");
                                            // The countdown starts only after the server confirms
                                            // the send, so a failed send never locks the button
                                            // for a minute.
                                            verifyCodeTimer.start();
                                            codeInput.requestFocus();
                                        }

                                        @Override
                                        public void onError(int errorCode, String message) {
                                            ToastUtil.showToast("验证码发送失败");
                                            sendCodeButton.setClickable(true);
                                        }
                                    });
                        }
                    }
                });
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePhone();
                    }
                });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalInfoModPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_mod_phone);
        StatusBarUtil.makeTransparent(this);
        StatusBarUtil.setLightMode(this, true);
        currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            finish();
            ToastUtil.showToast("请先登录");
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching this activity's views
        // after it is destroyed.
        if (verifyCodeTimer != null) verifyCodeTimer.cancel();
    }

    /**
     * Inner class, so its callbacks reach the activity's sendCodeButton and resources directly.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled on every tick as well as before the request.
            sendCodeButton.setClickable(false);
            sendCodeButton.setTextColor(getResources().getColor(R.color.send_code_counting));
            // Integer division drops the fraction, so 42500 ms left shows 42 in the label.
            sendCodeButton.setText(String.format("重新获取(%s)", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enables the button, restores the normal color and resets the label so a new code
            // can be requested.
            sendCodeButton.setClickable(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.send_code_normal));
            sendCodeButton.setText("获取验证码");
        }
    }
}
