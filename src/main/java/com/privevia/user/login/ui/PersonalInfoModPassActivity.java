/*
 * Changes the password together with the phone number it is tied to. onCreate finishes with a
 * toast unless the stored user exists and has a non-empty phone. initViews pre-fills both fields
 * from that user and connects the save button to savePassword. On success the returned user
 * replaces the stored one and the screen closes; on failure the server message is shown.
 */
package com.privevia.user.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.payment.PayProgressDialog;

public class PersonalInfoModPassActivity extends BaseActivity {
    private Button saveButton;
    private ImageView backButton;

    private EditText phoneInput;
    private EditText passwordInput;

    /**
     * Read once in onCreate, only to pre-fill the inputs. savePassword fetches the user again for
     * the id it sends.
     */
    private UserDO currentUser;

    /**
     * Checks the phone first, then the password, and shows one toast for the first empty field. No
     * length or format check is made here. Once shown, the progress dialog is dismissed on every
     * later path, including when no user is stored.
     */
    private void savePassword() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("手机号不得为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("密码不得为空");
        } else {
            final PayProgressDialog progressDialog = new PayProgressDialog(this);
            progressDialog.setTitle("");
            progressDialog.show();
            // If the user logged out after this screen opened, the dialog is closed and no request
            // is made.
            UserDO user = LoginManager.getCurrentUser();
            if (user == null) {
                progressDialog.dismiss();
                return;
            }
            UserApi api = new UserApi();
            api.modifyPassword(
                    user.id,
                    phone,
                    password,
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
        passwordInput = findViewById(R.id.et_password);
        // The password field starts with whatever getPassword returns for the stored user.
        passwordInput.setText(currentUser.getPassword());
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePassword();
                    }
                });
    }

    /**
     * Takes no extras; the screen reads everything from LoginManager.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalInfoModPassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_mod_pass);
        StatusBarUtil.makeTransparent(this);
        StatusBarUtil.setLightMode(this, true);
        currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            finish();
            ToastUtil.showToast("请先登录");
            return;
        }
        // The profile screen can show the password row while the phone is empty, so this check is
        // what stops that case, before any view is bound.
        if (TextUtils.isEmpty(currentUser.getPhone())) {
            finish();
            ToastUtil.showToast("请先修改手机号再修改密码！");
            return;
        }
        initViews();
    }
}
