/*
 * Full-screen popup that offers video, image or audio, and it is shown as soon as it is
 * constructed. Choosing an entry calls the matching listener method and then dismisses the popup;
 * the close button only dismisses it. There is no separate show method, so a caller simply
 * constructs one per use.
 */
package com.privevia.tvprojector.ui.le;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.privevia.tvprojector.R;

public class MediaPickerPopup {

    /**
     * Only one of these methods is called per popup, and always just before the popup dismisses
     * itself.
     */
    public interface MediaPickerListener {

        void onVideoSelected();

        void onAudioSelected();

        void onImageSelected();

    }

    private View contentView;
    private Context context;
    private PopupWindow popup;
    private MediaPickerListener listener;

    public MediaPickerPopup(@NonNull View view, MediaPickerListener listener) {
        this.contentView = view;
        this.listener = listener;
        initView();
    }

    /**
     * Runs from the constructor, so construction builds, wires up and shows the popup in one step.
     */
    private void initView() {
        this.context = contentView.getContext();
        // The passed view gives the context and the window the popup is anchored to; contentView
        // then becomes the inflated layout.
        View anchor = contentView;
        contentView = View.inflate(context, R.layout.popup_dialog_le, null);

        // popup is assigned further down in this method, but the handlers only run after the popup
        // is shown, so it is set by then.
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        contentView.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoSelected();
                popup.dismiss();
            }
        });

        contentView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageSelected();
                popup.dismiss();
            }
        });

        contentView.findViewById(R.id.audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudioSelected();
                popup.dismiss();
            }
        });

        // MATCH_PARENT in both directions makes the layout cover the anchor's window. Because the
        // popup is focusable, it takes key and touch input ahead of the activity while open.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Shown at the bottom centre of the anchor's window with no offset.
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
