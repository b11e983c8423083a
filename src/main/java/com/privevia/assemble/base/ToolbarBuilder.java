/*
 * Collects toolbar settings through chained setters and applies them all in one call to apply.
 * apply styles the given Toolbar and two text views it finds in the activity's layout, a title
 * view (u0) and a right-hand view (t0), then installs the toolbar as the support action bar. Only
 * the title, the toolbar and whether the navigation icon is hidden have setters. Every other field
 * keeps its default: right text hidden, no right icon, default navigation icon, and a navigation
 * click that finishes the activity.
 */
package com.privevia.assemble.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.privevia.assemble.R;

public class ToolbarBuilder {
    private View.OnClickListener navigationClickListener;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    private View.OnClickListener rightClickListener;
    private String rightText;
    private String title;
    private Toolbar toolbar;
    private String titleColor;
    private String backgroundColor;

    private boolean hideRightText = true;
    /**
     * -1 means no right icon; apply checks for this value before it loads a drawable.
     */
    private int rightIcon = -1;
    private boolean hideNavIcon = false;
    private int navIcon = R.drawable.k;

    public Toolbar apply(final AppCompatActivity activity) {
        // With no toolbar set, nothing is applied and null is returned.
        if (this.toolbar != null) {
            if (!this.hideNavIcon) {
                this.toolbar.setNavigationIcon(this.navIcon);
            }
            // The toolbar's own title is blanked so that only the custom title view shows text.
            this.toolbar.setTitle("");
            TextView titleView = (TextView) activity.findViewById(R.id.u0);
            titleView.setText(this.title);
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for an unknown string; a null or empty color keeps the
            // layout's color.
            if (!TextUtils.isEmpty(titleColor)) {
                titleView.setTextColor(Color.parseColor(titleColor));
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                this.toolbar.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            // The default listener is stored in the field, so a second apply on the same builder
            // reuses the first activity's listener.
            if (this.navigationClickListener == null) {
                this.navigationClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                };
            }
            TextView rightTextView = (TextView) activity.findViewById(R.id.t0);
            if (!this.hideRightText) {
                if (!TextUtils.isEmpty(this.rightText)) {
                    rightTextView.setText(this.rightText);
                }
                if (this.rightIcon != -1) {
                    Drawable rightDrawable = activity.getResources().getDrawable(this.rightIcon);
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's natural size.
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    rightTextView.setCompoundDrawables(null, null, rightDrawable, null);
                }
                if (this.rightClickListener != null) {
                    rightTextView.setOnClickListener(this.rightClickListener);
                }
            } else {
                // hideRightText starts true and no setter changes it, so with the shown setters
                // the right view is always hidden.
                rightTextView.setVisibility(View.GONE);
            }
            // setSupportActionBar is called before the navigation listener is set, because
            // installing the toolbar as the action bar sets a navigation listener of its own.
            activity.setSupportActionBar(this.toolbar);
            this.toolbar.setNavigationOnClickListener(this.navigationClickListener);
            if (this.menuItemClickListener != null) {
                this.toolbar.setOnMenuItemClickListener(this.menuItemClickListener);
            }
        }
        return this.toolbar;
    }

    public ToolbarBuilder setHideNavIcon(boolean hideNavIcon) {
        this.hideNavIcon = hideNavIcon;
        return this;
    }

    public ToolbarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolbarBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }
}
