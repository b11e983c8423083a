/*
 * A popup-style vertical panel that shows a section hint text above a list of letters, and each
 * letter reports its click back to the caller. It is meant to be inflated from XML:
 * onFinishInflate finds the hint view and the letter list and attaches a HintAdapter, so setHint
 * works only after inflation has finished. setHint rebuilds the letters only when the hint text
 * changes, but it always replaces the listener. onMeasure caps the height at 280dp, and on API 21
 * and above a rounded outline shapes the panel.
 */
package com.privevia.assemble.contact;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;
import com.privevia.assemble.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactFastScrollerHint extends LinearLayout {
    private TextView hintView;
    private HintAdapter adapter;
    private RecyclerView listView;

    public interface OnHintClickListener {
        void onHintClick(String letter, String section);
    }

    private static class HintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The current hint goes back with every letter click, so the listener knows which section
         * the tapped letter belongs to.
         */
        private String currentHint;
        private OnHintClickListener listener;
        private List<String> letters = new ArrayList();

        public void setListener(OnHintClickListener listener) {
            this.listener = listener;
        }

        public void setLetters(String hint, List<String> newLetters) {
            this.currentHint = hint;
            this.letters.clear();
            this.letters.addAll(newLetters);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.letters.size();
        }

        class HintViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public HintViewHolder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(R.id.t);
            }

            public void bind(final String letter, final OnHintClickListener listener) {
                this.textView.setText(letter);
                this.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HintAdapter.this.listener != null) {
                            // The arguments go in this order: the tapped letter first, then the
                            // current hint.
                            HintAdapter.this.listener.onHintClick(letter, HintAdapter.this.currentHint);
                        }
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((HintViewHolder) holder).bind(this.letters.get(position), this.listener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HintViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assemble_contact_hint_item, parent, false));
        }
    }

    public ContactFastScrollerHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor exists; the child views are set up in onFinishInflate, which
        // runs only when this view is inflated from a layout.
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.assemble_contact_hint, this);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, DensityUtil.dp2px(10.0f));
        setBackgroundResource(R.drawable.assemble_contact_hint_bg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    float density = ContactFastScrollerHint.this.getResources().getDisplayMetrics().density;
                    int margin = (int) (5.0f * density);
                    int bottomSpace = (int) (15.0f * density);
                    // Example: density 2, width 100, height 200 give a margin of 10 and a bottom
                    // space of 30, a rectangle from (10, 0) to (80, 170) and a radius of (100 −
                    // 30) / 2 = 35, half the rectangle's width, which gives fully rounded ends.
                    outline.setRoundRect(margin, 0, width - (margin * 2), height - bottomSpace, (width - (margin * 3)) / 2.0f);
                }
            });
        }
    }

    public void setHint(String hint, Typeface typeface, List<String> letters, OnHintClickListener listener) {
        // Comparing with the text already shown skips rebuilding the letter list when the same
        // hint is set again.
        if (!TextUtils.equals(hint, this.hintView.getText())) {
            this.hintView.setText(hint);
            if (typeface != null) {
                this.hintView.setTypeface(typeface);
            } else {
                this.hintView.setTypeface(Typeface.DEFAULT);
            }
            this.adapter.setLetters(hint, letters);
            requestLayout();
        }
        this.adapter.setListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.hintView = findViewById(R.id.C);
        this.listView = findViewById(R.id.D);
        // An empty click listener still makes the hint view clickable, so taps on it are consumed
        // and don't reach the views beneath.
        this.hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.adapter = new HintAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View.MeasureSpec.AT_MOST lets the height be
        // anything up to 280dp, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(280.0f), View.MeasureSpec.AT_MOST));
    }
}
