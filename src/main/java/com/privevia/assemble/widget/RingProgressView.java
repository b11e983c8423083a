/*
 * Custom view that draws a ring, a progress arc over it, and the percentage text centred inside.
 * Colours, stroke width, text size and both progress values come from XML attributes, with the
 * field values as defaults. onMeasure stores only the measured width, and onDraw uses that single
 * value for both axes, so the drawing assumes a square area. The progress setters store the new
 * value and redraw.
 */
package com.privevia.assemble.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.privevia.assemble.R;

/**
 * Description : 圆环进度条自定义控件
 */
public class RingProgressView extends View {
    private Paint paint;
    /**
     * Kept so that dpToPx can reach the display metrics; it is assigned in the constructor before
     * the first dpToPx call, which depends on that order.
     */
    private Context context;
    private int ringColor = Color.GREEN;
    private int progressColor = Color.RED;
    private int textColor = Color.BLUE;
    /**
     * Given in dp; the constructor converts it to px only when the attribute is absent, and
     * textSize follows the same rule.
     */
    private int strokeWidth = 10;
    private int textSize = 20;
    private int currentProgress = 60;
    private int maxProgress = 100;

    /**
     * Set in onMeasure; it is 0 before the first measure pass.
     */
    private int measuredWidth;

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int dpToPx(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28
        // px.
        return (int) (dp * scale + 0.5f);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        ringColor = typedArray.getColor(R.styleable.RingProgressView_ringColor, ringColor);
        progressColor = typedArray.getColor(R.styleable.RingProgressView_ringProgressColor, progressColor);
        // getDimension already returns px, so only the fallback goes through dpToPx; the float
        // result is truncated to int.
        strokeWidth = (int) typedArray.getDimension(R.styleable.RingProgressView_ringStrokeWidth, dpToPx(strokeWidth));
        textSize = (int) typedArray.getDimension(R.styleable.RingProgressView_ringTextSize, dpToPx(textSize));
        textColor = typedArray.getColor(R.styleable.RingProgressView_ringTextColor, textColor);
        currentProgress = typedArray.getInt(R.styleable.RingProgressView_ringCurrentProgress, currentProgress);
        maxProgress = typedArray.getInt(R.styleable.RingProgressView_ringMaxProgress, maxProgress);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画环
        float ringRadius = measuredWidth / 2.0f - strokeWidth / 2.0f; // 圆环的半径
        paint.setStyle(Paint.Style.STROKE);
        // The background ring uses half the progress stroke width, so the arc drawn over it
        // appears thicker.
        paint.setStrokeWidth(strokeWidth / 2.0f);
        paint.setColor(ringColor);
        canvas.drawCircle(measuredWidth / 2.0f, measuredWidth / 2.0f, ringRadius, paint);
        //画进度
        RectF rectF = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, measuredWidth - strokeWidth / 2.0f, measuredWidth - strokeWidth / 2.0f);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // Starts at 0 degrees (the 3 o'clock position) and sweeps clockwise; 60 of 100 gives 216
        // degrees. maxProgress must be non-zero, because the text below divides by it in integer
        // arithmetic.
        canvas.drawArc(rectF, 0, currentProgress * 360.0f / maxProgress, false, paint);
        //画字
        String msg = currentProgress * 100 / maxProgress + "%";
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        // Clears the arc's stroke width, which would otherwise carry over on the shared paint.
        paint.setStrokeWidth(0);
        Rect rect = new Rect();
        paint.getTextBounds(msg, 0, msg.length(), rect);
        // Centres the measured text bounds: x moves back by half the text width, and the baseline
        // y moves down by half the text height.
        float startX = measuredWidth / 2.0f - rect.width() / 2.0f;
        float startY = measuredWidth / 2.0f + rect.height() / 2.0f;
        canvas.drawText(msg, startX, startY, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is kept; the height is never read during drawing.
        measuredWidth = this.getMeasuredWidth();
    }

    public void setCurrentProgress(int currentProgress) {
        // Stored without clamping before the redraw, so a value above maxProgress shows more than
        // 100%.
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }
}
