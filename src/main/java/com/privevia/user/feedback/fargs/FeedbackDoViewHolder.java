/*
 * Binds one feedback record into a list row. Creation time and feedback text are always set. The
 * status icon and the reply label, time and text depend on whether the record has been replied to.
 */
package com.privevia.user.feedback.fargs;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevia.user.R;
import com.privevia.user.adapter.RecyclerAdapter;
import com.privevia.user.api.domain.FeedbackDo;

public class FeedbackDoViewHolder extends RecyclerAdapter.ViewHolder<FeedbackDo> {

    private ImageView statusIcon;
    private TextView contentView;
    private TextView timeView;
    private TextView replyView;
    private TextView replyTimeView;
    private TextView replyLabel;

    public FeedbackDoViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_create_time);
        statusIcon = itemView.findViewById(R.id.iv_status);
        contentView = itemView.findViewById(R.id.tv_content);
        replyLabel = itemView.findViewById(R.id.tv_reply_label);
        replyTimeView = itemView.findViewById(R.id.tv_reply_time);
        replyView = itemView.findViewById(R.id.tv_reply);
        // Recycling is turned off, so each row keeps its own holder. `onBind` still sets all three
        // reply views' visibility in both branches.
        setIsRecyclable(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBind(FeedbackDo fd) {
        timeView.setText(fd.create_time);
        contentView.setText(fd.feedback);

        // Only a status of exactly 0 counts as unreplied; any other value, e.g. 1 or 2, shows the
        // reply views.
        if (fd.reply_status == 0) {
            statusIcon.setImageResource(R.mipmap.ic_unreplied);
            replyTimeView.setVisibility(View.GONE);
            replyView.setVisibility(View.GONE);
            replyLabel.setVisibility(View.GONE);
        } else {
            statusIcon.setImageResource(R.mipmap.ic_replied);
            replyTimeView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            replyLabel.setVisibility(View.VISIBLE);

            // The reply time is shown after a fixed prefix built in code, which is why the
            // `SetTextI18n` lint check is suppressed on this method.
            replyTimeView.setText("回复于 " + fd.reply_time);
            replyView.setText(fd.reply);
        }
    }
}
