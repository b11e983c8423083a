/*
 * Binds each SignEntity to a sign-in calendar cell. The cell shows a date (replaced by 今天 for
 * today), a status label, the gold reward as "+N", and an icon, background and gold color chosen
 * by status. The date and status views appear only when showSignInfo is true; their text is set
 * either way. Clicks on cells that are not yet signed go to the OnSignClickListener, which is read
 * at click time, so it can be set after binding.
 */
package com.privevia.user.sign;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.user.R;

public class SignAdapter extends ListBaseAdapter<SignEntity> {

    // 是否显示日期和签到状态
    private boolean showSignInfo;

    // 1.初始化布局资源
    @Override
    public int getLayoutId() {
        return R.layout.u;
    }

    // 2.绑定控件
    @Override
    public void onBindItemHolder(final SuperViewHolder holder, int position) {
        // 加载布局
        View rootView = holder.getView(R.id.R);
        TextView dateView = holder.getView(R.id.y0);
        TextView statusView = holder.getView(R.id.a1);
        // Hidden views still get their text below, so flipping the flag needs only a rebind.
        dateView.setVisibility(showSignInfo ? View.VISIBLE : View.GONE);
        statusView.setVisibility(showSignInfo ? View.VISIBLE : View.GONE);
        TextView goldView = holder.getView(R.id.D0);
        ImageView iconView = holder.getView(R.id.K);
        // 拿到数据
        final SignEntity entity = getDataList().get(position);
        dateView.setText(entity.date);
        if (entity.isToday()) {
            dateView.setText("今天");
        }
        statusView.setText(entity.status.getValue());
        // Only today's unsigned cell becomes 可签到; for example, today with RESIGN keeps 可补签, and
        // yesterday with UNSIGN keeps 未签到.
        if (entity.isToday() && entity.status == SignEntity.Status.UNSIGN) {
            statusView.setText("可签到");
        }
        // A gold of 10 shows as "+10".
        goldView.setText("+" + String.valueOf(entity.gold));
        // 设置背景以及icon
        if (entity.status == SignEntity.Status.SIGNED) {// 已签到
            iconView.setImageResource(R.drawable.g);
            rootView.setBackgroundResource(R.drawable.a);
            goldView.setTextColor(Color.parseColor("#FFFDEC"));
        } else if (entity.status == SignEntity.Status.UNSIGN) {// 未签到
            iconView.setImageResource(R.drawable.f);
            rootView.setBackgroundResource(R.drawable.b);
            goldView.setTextColor(Color.parseColor("#A5A5A5"));
        } else if (entity.status == SignEntity.Status.RESIGN) {// 可补签
            iconView.setImageResource(R.drawable.e);
            rootView.setBackgroundResource(R.drawable.b);
            goldView.setTextColor(Color.parseColor("#A5A5A5"));
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Both UNSIGN and RESIGN cells reach the listener; the listener has to tell
                    // signing from re-signing by entity.status.
                    if (entity.status != SignEntity.Status.SIGNED) {// 已签到不允许点击（指补签、签到）
                        listener.onSignClick(entity);
                    }
                }
            }
        });
    }

    protected SignAdapter() {
        super(null);
    }

    /**
     * Clicks do nothing until it is set.
     */
    private OnSignClickListener listener;

    public void setOnSignClickListener(OnSignClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置签到按钮的回调
     */
    public interface OnSignClickListener {
        void onSignClick(SignEntity entity);
    }
}
