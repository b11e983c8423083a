/*
 * First page of the feedback screen: a text box and a submit button. Submitting drops rapid repeat
 * clicks, rejects empty text and needs a logged-in user. It then sends the user's id, nickname and
 * text to the server while a progress dialog is shown. Success clears the box and closes the
 * activity; failure shows the server's message and keeps the typed text.
 */
package com.privevia.user.feedback.fargs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.privevia.assemble.util.ClickUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.widget.TipDialog;
import com.privevia.user.R;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;

public class FeedbackFragment extends Fragment {

    private EditText feedbackInput;
    private Button submitButton;

    private void submitFeedback() {
        // Returns before reading the input whenever `ClickUtil` reports a fast click, so a quick
        // second tap sends nothing.
        if (ClickUtil.isFastClick()) return;
        String content = feedbackInput.getText().toString();
        // 检验反馈内容
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请填写反馈内容");
            return;
        }

        UserDO userDO = LoginManager.getCurrentUser();
        if (userDO != null) {
            // A new dialog is made for each submit and dismissed in both callbacks, so it never
            // outlives the request's answer.
            final TipDialog tipDialog = new TipDialog(getActivity());
            tipDialog.setMessage("");
            tipDialog.show();

            UserApi api = new UserApi();
            // Uses the raw callback type, so `onSuccess` receives a plain Object that this code
            // never reads.
            api.submitFeedback(userDO.id, userDO.nickname, content, new UserApi.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    tipDialog.dismiss();
                    ToastUtil.show("您的反馈已提交，我们会尽快处理");
                    feedbackInput.setText(null);
                    // A successful submit closes the whole feedback screen, not just this page,
                    // unless the fragment was detached by then.
                    if (getActivity() != null) getActivity().finish();
                }

                @Override
                public void onError(int code, String msg) {
                    tipDialog.dismiss();
                    ToastUtil.show(msg);
                }
            });
        } else {
            // Reached when no current user is stored. No dialog is shown and no request is made.
            ToastUtil.show("请先登录！");
        }
    }

    /**
     * Called once from `onCreateView`, so the input field is set before any click can reach
     * `submitFeedback`.
     */
    private void bindViews(View view) {
        feedbackInput = view.findViewById(R.id.et_feedback);
        //提交按钮
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feedback, container, false);
        bindViews(root);
        return root;
    }
}
