/*
 * A LinearLayout that inflates R.layout.a into itself, reads an optional icon and message from XML
 * attributes, and shows them in its image and text children. Separately, setView hides a given set
 * of other views and records them in hiddenViews.
 */
package com.privevia.assemble.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.privevia.assemble.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmptyView extends LinearLayout {

    /**
     * Fallback icon, kept when the emptyIcon attribute is absent or the view is built without
     * attributes.
     */
    private int iconResId = R.drawable.h;
    private String message = null;

    private ImageView iconView;
    private TextView messageView;
    private List<View> hiddenViews;

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.a, this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            iconResId = typedArray.getResourceId(R.styleable.EmptyView_emptyIcon, iconResId);
            String msg = typedArray.getString(R.styleable.EmptyView_emptyMessage);
            // An absent or empty emptyMessage leaves message null, so the text child ends up
            // showing no text.
            if (!TextUtils.isEmpty(msg)) {
                message = msg;
            }
            // The TypedArray is recycled only after its values have been copied into fields.
            typedArray.recycle();
        }

        // These lookups run after inflate, so the ids resolve to the children of the freshly
        // inflated layout.
        iconView = findViewById(R.id.B);
        messageView = findViewById(R.id.n0);

        iconView.setImageResource(iconResId);
        messageView.setText(message);
    }

    /**
     * Each call replaces the recorded list with a new one holding exactly these views and sets
     * every one to GONE; a call with no arguments leaves an empty list.
     */
    public void setView(View... views) {
        hiddenViews = new ArrayList<>();
        hiddenViews.addAll(Arrays.asList(views));
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
