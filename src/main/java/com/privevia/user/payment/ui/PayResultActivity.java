/*
 * The confirmation screen that PayActivity opens after a successful payment. Leaving it, either by
 * the back key or by tapping the confirm view, reports onPayClosed through PayActivity.callback
 * when one is set.
 */
package com.privevia.user.payment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.user.R;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts the screen with an explicit Intent that carries no extras; PayActivity calls this
     * with itself as the context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PayResultActivity.class);
        context.startActivity(intent);
    }

    private View confirmView;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (PayActivity.callback != null) {
            PayActivity.callback.onPayClosed();
        }
    }

    @Override
    public void onClick(View v) {
        if (PayActivity.callback != null) {
            PayActivity.callback.onPayClosed();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        StatusBarUtil.setStatusBar(this);
        confirmView = findViewById(R.id.A);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
