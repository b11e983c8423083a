/*
 * A payment progress dialog that sizes its window to wrap its content. The back key can cancel it,
 * but touching outside cannot; the layout and window size are applied in onCreate, which runs the
 * first time the dialog is shown.
 */
package com.privevia.user.payment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.privevia.user.R;

import java.util.Objects;

public class PayProgressDialog extends Dialog {

    public PayProgressDialog(Context context) {
        super(context);
    }

    private void initWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.n);

        // getWindow() must not be null here. The attributes are changed and then written back so
        // the dialog takes its layout's size instead of the default width.
        WindowManager.LayoutParams params = Objects.requireNonNull(getWindow()).getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
    }

    @Override
    public void show() {
        super.show();
    }
}
