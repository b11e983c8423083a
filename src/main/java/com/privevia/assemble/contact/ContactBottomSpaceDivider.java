/*
 * Adds 72dp of empty space below the last item only, so the list can scroll the final row further
 * up; it throws if the RecyclerView has no adapter.
 */
package com.privevia.assemble.contact;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.util.DensityUtil;

import java.util.Objects;

public class ContactBottomSpaceDivider extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1) {
            outRect.bottom = DensityUtil.dp2px(72.0f);
        }
    }
}
