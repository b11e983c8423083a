/*
 * Collects an Alipay account and name in a dialog and submits a cash-out request for the logged-in
 * user. Callers may prefill both fields through the chainable setters. onCreate copies those
 * values into the inputs and wires the submit button. submit checks login and non-empty fields,
 * shows a progress TipDialog, then calls UserApi.requestCash, whose callback closes the progress
 * dialog in both outcomes. Only success also closes this dialog, so after an error the inputs stay
 * open for another try.
 */
package com.privevia.user.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.privevia.assemble.util.DensityUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.widget.TipDialog;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.storage.LoginManager;

import java.util.Objects;

/**
 * 申请提现对话框
 */
public class WithdrawDialog extends Dialog {

    private boolean cancelable = true;

    private EditText alipayAccountInput;
    private EditText alipayNameInput;
    private String initialAlipayAccount;
    private String initialAlipayName;

    public WithdrawDialog(Context context) {
        this(context, R.style.a);
    }

    /**
     * Takes effect only if called before the first show, because onCreate reads these values once
     * when it fills the inputs.
     */
    public WithdrawDialog setInitialAlipayAccount(String alipayAccount) {
        initialAlipayAccount = alipayAccount;
        return this;
    }

    public WithdrawDialog setInitialAlipayName(String alipayName) {
        initialAlipayName = alipayName;
        return this;
    }

    public WithdrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);
        setCancelable(cancelable);
        alipayAccountInput = findViewById(R.id.n);
        alipayNameInput = findViewById(R.id.q);
        // A setter that was never called leaves a null here, which the EditText shows as an empty
        // field.
        alipayAccountInput.setText(initialAlipayAccount);
        alipayNameInput.setText(initialAlipayName);
        findViewById(R.id.k)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submit();
                    }
                });
    }

    private void submit() {
        if (!LoginManager.isLoggedIn()) {
            ToastUtil.showShort("请先登录");
            return;
        }
        String alipayAccount = alipayAccountInput.getText().toString();
        String alipayName = alipayNameInput.getText().toString();
        // Only emptiness is checked; both fields are sent as typed.
        if (TextUtils.isEmpty(alipayAccount)
                || TextUtils.isEmpty(alipayName)) {
            ToastUtil.showShort("信息不完整，请重新填写！");
            return;
        }
        // Reached only after isLoggedIn passed, so getUser is expected to return a user here.
        String userId = String.valueOf(LoginManager.getUser().getId());
        // Final so the anonymous callback can dismiss it whichever way the request ends.
        final TipDialog dialog = new TipDialog(getContext());
        dialog.setMessage("");
        dialog.show();

        new UserApi()
                .requestCash(userId, alipayName, alipayAccount, new UserApi.ResultCallback<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        // This dialog stays open with the typed values, so the user can correct
                        // them and submit again.
                        dialog.dismiss();
                        ToastUtil.showLong(message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dialog.dismiss();
                        WithdrawDialog.this.dismiss();
                        ToastUtil.showLong("申请提现成功");
                    }
                });
    }

    @Override
    public void show() {
        // Layout params are applied after super.show, once onCreate has built the window content.
        // This makes the dialog span the screen width minus 24dp on each side, vertically centered
        // and as tall as its content.
        super.show();
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams p = Objects.requireNonNull(dialogWindow).getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(DensityUtil.dp2px(24), 0, DensityUtil.dp2px(24), 0);
        getWindow().setAttributes(p);
    }
}
