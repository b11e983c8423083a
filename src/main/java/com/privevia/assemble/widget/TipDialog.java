/*
 * Dialog with an optional title, an optional message and a single positive button. The title,
 * button text and listener are only stored by their setters and are read in initView, which runs
 * from onCreate, so they must be set before the dialog is first shown. setMessage also updates the
 * live text view once it exists. The window is sized to wrap its content.
 */
package com.privevia.assemble.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.privevia.assemble.R;

import java.util.Objects;

/** 
 * 仅显示提示内容的弹窗
 */
public class TipDialog extends Dialog {

    private String message;

    private TextView messageView;

    private String title;

    private String positiveText;

    private DialogInterface.OnClickListener positiveListener;

    public TipDialog(Context context) {
        // Every instance uses the R.style.c theme.
        super(context, R.style.c);
    }

    private void initView() {
        // The back key cancels the dialog, but a touch outside its window does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.l);
        messageView = findViewById(R.id.o0);
        // A null or empty message hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        TextView titleView = findViewById(R.id.tv_tip_title);
        // The title hides on null or empty text, but the button below hides only on null, so an
        // empty string still shows a blank button.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        TextView positiveView = findViewById(R.id.btn_tip_positive);
        positiveView.setVisibility(positiveText == null ? View.GONE : View.VISIBLE);
        positiveView.setText(positiveText);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dialog and BUTTON_POSITIVE to the listener; the dialog does not
                // dismiss itself here, so the listener has to do that if needed.
                positiveListener.onClick(TipDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // Both dimensions are set to WRAP_CONTENT and written back with setAttributes, which is
        // what applies the change to the window.
        WindowManager.LayoutParams attrs = Objects.requireNonNull(getWindow()).getAttributes();
        attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attrs);
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is still null, so the value is only stored here and applied
        // later by initView.
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
    }

    /**
     * Title and button are set before show; without them the dialog shows only the message.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * Null text hides the button when the dialog is created; the listener is invoked on each
     * button click.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

}
