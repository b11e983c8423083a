/*
 * Draws a divider drawable under contact rows. getItemOffsets runs for each child during layout
 * and tags the view true for view type 2 and false for anything else; onDrawOver then draws the
 * divider under every visible child tagged true, inset 16dp from each side. The offsets stay at
 * zero, so a divider is drawn over the top of the next row and takes up no space of its own.
 */
package com.privevia.assemble.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;
import com.privevia.assemble.util.DensityUtil;

public class ContactDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public ContactDivider(Context context) {
        this.divider = context.getResources().getDrawable(R.drawable.assemble_contact_divider);
    }

    private void drawDivider(Canvas canvas, View child, int left, int right) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The divider starts at the child's bottom edge plus its bottom margin and is as tall as
        // the drawable's natural height.
        int top = child.getBottom() + layoutParams.bottomMargin;
        this.divider.setBounds(left, top, right, this.divider.getIntrinsicHeight() + top);
        this.divider.draw(canvas);
        this.divider.invalidateSelf();
    }

    // Tags contact rows (view type 2) so that onDrawOver draws a divider under them.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The tag is set on every call, because a recycled view can move between header and
        // contact positions.
        if (adapter.getItemViewType(position) == 2) {
            view.setTag(true);
        } else {
            view.setTag(false);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int padding = DensityUtil.dp2px(16.0f);
        int left = parent.getPaddingLeft() + padding;
        int right = (parent.getWidth() - parent.getPaddingRight()) - padding;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Boolean isNeedDrawer = (Boolean) child.getTag();
            // A child that was never tagged gives null and gets no divider.
            if (isNeedDrawer != null && isNeedDrawer.booleanValue()) {
                drawDivider(c, child, left, right);
            }
        }
    }
}
