/*
 * A consent dialog that cannot be cancelled. It shows a message, a tip text whose two bracketed
 * parts open the user agreement and privacy policy URLs in a web view activity, and agree and
 * disagree buttons. Both buttons dismiss the dialog and then notify the listener; the dialog
 * itself never records the choice. The static pair `isPrivacyAgreed` and `setPrivacyAgreed` keep
 * the agreement flag through `SpUtil` under "privacy_policy"/"is_agree". `show` widens the window
 * after the dialog appears.
 */
package com.privevia.user.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.privevia.assemble.base.H5WebviewActivity;
import com.privevia.assemble.util.SpUtil;
import com.privevia.user.R;
import com.privevia.assemble.util.DensityUtil;

import java.util.Objects;

public class PrivacyDialog extends Dialog {
    private String message;
    private PrivacyDialogListener listener;
    private String confirmText;
    private String userAgreementUrl;
    private String privacyPolicyUrl;

    public PrivacyDialog(@NonNull Context context, String confirmText,
                         String userAgreementUrl, String privacyPolicyUrl,
                         PrivacyDialogListener privacyDialogListener) {
        super(context, R.style.PrivacyDialogStyle);
        this.listener = privacyDialogListener;
        this.confirmText = confirmText;
        this.userAgreementUrl = userAgreementUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /**
     * Reads false until `setPrivacyAgreed(true)` has been stored, so a first run counts as not
     * agreed.
     */
    public static boolean isPrivacyAgreed() {
        return SpUtil.getBoolean("privacy_policy", "is_agree", false);
    }

    public static void setPrivacyAgreed(boolean agree) {
        SpUtil.putBoolean("privacy_policy", "is_agree", agree);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // With cancel off, the back key cannot close the dialog; only the two buttons lead to
        // `dismiss` and a listener call.
        setCancelable(false);
        TextView tvmsg = findViewById(R.id.tv_message);
        // The message from the layout is kept unless a non-empty message is set.
        if (!TextUtils.isEmpty(message)) {
            tvmsg.setText(message);
        }

        TextView tvlink = findViewById(R.id.tv_policy_link);
        String tip = getContext().getString(R.string.privacy_policy_tip);
        SpannableString spannableString = new SpannableString(tip);
        // The tip string must contain both bracket characters, since `indexOf` returns -1
        // otherwise. The span runs from the first opening bracket through the first closing one;
        // for a tip "A《x》B《y》" that is indices 1 to 3, with end 4 exclusive.
        spannableString.setSpan(new ForegroundColorSpan
                        (ContextCompat.getColor(getContext(), R.color.text_link)),
                tip.indexOf("《"), tip.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //用户协议
                H5WebviewActivity.start(getContext(), userAgreementUrl);
            }
        }, tip.indexOf("《"), tip.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The second link uses the last bracket pair, indices 5 to 7 in the example above. With
        // only one pair in the tip, both links would cover the same text.
        spannableString.setSpan(new ForegroundColorSpan
                        (ContextCompat.getColor(getContext(), R.color.text_link)),
                tip.lastIndexOf("《"), tip.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //隐私政策
                H5WebviewActivity.start(getContext(), privacyPolicyUrl);
            }
        }, tip.lastIndexOf("《"), tip.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置包含尾巴

        tvlink.setText(spannableString);
        // Clickable spans receive taps only when this movement method is set on the text view.
        tvlink.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

        TextView tvAgree = findViewById(R.id.tv_agree);
        // A null or empty `confirmText` keeps the agree label from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            tvAgree.setText(confirmText);
        }
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同意
                dismiss();
                // The listener is called with no null check and only after the dialog is
                // dismissed; the disagree button follows the same order with `onCancel`.
                listener.onAgree();
            }
        });

        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝
                dismiss();
                listener.onCancel();
            }
        });
    }

    @Override
    public void show() {
        // `super.show` comes first; on the first call it also runs `onCreate`. The attributes
        // below are then applied to the live window.
        super.show();

        // `requireNonNull` throws if the dialog has no window instead of failing later on
        // `getAttributes`.
        Window dialogWindow = Objects.requireNonNull(this.getWindow());
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
        // The width matches the parent while the decor view gets 24dp side padding. On a
        // 360dp-wide screen the content is therefore 360 − 48 = 312dp wide.
        this.getWindow().getDecorView().setPadding(DensityUtil.dp2px(24.0F), 0, DensityUtil.dp2px(24.0F), 0);
        this.getWindow().setAttributes(lp);// 将属性设置给窗体
    }

    public interface PrivacyDialogListener {
        void onAgree();

        void onCancel();
    }
}
