/*
 * A footer view that inflates R.layout.x into itself and forwards clicks on its R.id.I child to a
 * single registered listener.
 */
package com.privevia.assemble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.privevia.assemble.R;

/**
 * 列表底部视图，点击时回调监听器
 */
public class RefreshFooterView extends RelativeLayout {

    private View clickView;
    private OnViewClickListener listener;

    public RefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.x, this);
        findViewById(R.id.J);
        clickView = findViewById(R.id.I);
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored, and setting a new listener
                // replaces the previous one.
                if (listener != null) {
                    listener.onViewClick();
                }
            }
        });
        findViewById(R.id.K);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback with no arguments, invoked on each click of the R.id.I child.
     */
    public interface OnViewClickListener {
        public void onViewClick();
    }
}
