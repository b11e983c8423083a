/*
 * A vertical index bar that draws a list of letters and reports which one is under the finger.
 * Items start at 16dp high with 8dp spacing. onMeasure then either shrinks the spacing to fit or
 * centres the column by setting startOffset, and both onDraw and onTouchEvent place items using
 * those same values. setIndexs swaps in a new list and requests layout so the measurement runs
 * again. Touch down and move report an index to the FlipListener, and any other action reports a
 * cancel.
 */
package com.privevia.assemble.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privevia.assemble.util.DensityUtil;
import com.privevia.assemble.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SlideBarIconFontView extends View {
    /**
     * Owned by the view; setIndexs copies entries into it rather than keeping the caller's list.
     */
    private List<IndexItem> indexes = new ArrayList<>();
    private Paint paint = null;
    private FlipListener flipListener;
    public SlideBarIconFontView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    private void init() {


        // One Paint is shared by all items, so onDraw resets the typeface and size for each one.
        paint = new Paint(Paint.LINEAR_TEXT_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#FF66C4"));
        paint.setAntiAlias(true);

        // onMeasure may later overwrite itemSpacing with a smaller value, and nothing in this
        // class restores the 8dp default.
        itemHeight = DensityUtil.dp2px(16);
        itemSpacing = DensityUtil.dp2px(8);

    }


    /**
     * Returns the live internal list, not a copy.
     */
    public List<IndexItem> getIndexs() {
        return indexes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i=0;
        for (i = 0; i < indexes.size(); i++) {
            IndexItem indexItem = indexes.get(i);
            if(indexItem.getTypeface()!=null){
                paint.setTypeface(indexItem.getTypeface());
            }else{
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            paint.setTextSize(indexItem.getTextSize());
            Rect rect = new Rect();
            paint.getTextBounds(indexes.get(i).getText(),0, indexes.get(i).getText().length(),rect);

            // 根据字母表顺序在该列表的中心绘制每个字母
            float xPos = (getRight()-getLeft() - getPaddingRight()+ getPaddingLeft()) / 2;
            // The baseline is half the item height plus half the text height, plus startOffset,
            // plus i steps of (height + spacing). For example, with height 48, text 30,
            // startOffset 10, spacing 24 and i=2: 24+15+10+144 = 193.
            float yPos = (int) (itemHeight / 2 + rect.height() / 2) + startOffset + i * (itemHeight + itemSpacing);
            Logger.debug("index : "+i +",yPos: "+ yPos);
            canvas.drawText(indexes.get(i).getText(), xPos, yPos, paint);

        }
    }


    private int viewHeight;
    private float startOffset;
    private float itemHeight;
    private float itemSpacing;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        // Total height for n items is n·h + (n−1)·s. For example, 10 items at h=48 and s=24 need
        // 696px; in a 600px view the spacing becomes (600−480)/9 ≈ 13.3 and the column starts at
        // 0.
        float needHeight = itemHeight * indexes.size() + itemSpacing * (indexes.size() - 1);
        if (needHeight > viewHeight) {
            // 如果字母体的高度大于控件高度，需要压缩间距
            itemSpacing = (viewHeight - indexes.size() * itemHeight) / (indexes.size() - 1);
            startOffset = 0;
        } else {
            // 如果字体的高度小于控件高度，居中显示
            startOffset = (viewHeight - indexes.size() * itemHeight - itemSpacing * (indexes.size() - 1)) / 2;
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("onTouchEvent happened");
        float lastTouchY = event.getY();

        float startMoveY = 0;
        // This span counts spacing after every item, the last one included. A down or move above
        // startOffset − spacing or below its end returns false, leaving the event unconsumed; an
        // up or cancel there still ends the flip.
        float moveLength = itemHeight * indexes.size() + itemSpacing * indexes.size();
        boolean flipping = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;

        // 判断触摸位置控制大小
        if (flipping && (lastTouchY < startOffset - itemSpacing || lastTouchY > (startMoveY + startOffset+moveLength))) {
            return false;
        }

        // 计算位置序号
        int index = (int) Math.floor((lastTouchY - startOffset - startMoveY) / (itemHeight + itemSpacing));
        if (index < 0) {
            index = 0;
        }
        if (index > indexes.size() - 1) {
            index = indexes.size() - 1;
        }
        if (flipping) {
            // 索引为空时没有可回调的条目
            if (null != flipListener && !indexes.isEmpty()) {
                IndexItem indexItem = indexes.get(index);
               // The y passed on is the touch y plus the view height divided by the item count.
               flipListener.onIndexFlipped(index,indexItem.getText() ,indexItem.getTypeface(),  event.getY()+ getHeight()/indexes.size());
            }
        } else {
            // UP, CANCEL and any other action end the flip.
            if (null != flipListener) {
                flipListener.onFlipCancelled();
            }
        }
        return true;
    }


    public void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    /**
     * 设置索引列表
     */
    public void setIndexs(List<IndexItem> indexItems) {

        Logger.debug("setIndexes");
        // IndexItem does not override equals, so lists compare by element identity. In practice,
        // only an empty list replacing an empty one skips the relayout.
        if (!indexes.equals(indexItems)) {
            indexes.clear();
            indexes.addAll(indexItems);
            Logger.debug("setIndexes:letters size:" + indexes.size());
            // 重新测量
            requestLayout();
        }
    }


    /**
     * There is no typeface setter here, so typeface stays null and onDraw falls back to
     * Typeface.DEFAULT_BOLD. textSize is in pixels.
     */
    public static class IndexItem{
        private String text;
        private Typeface typeface;
        private int textSize;

        public String getText() {
            return text;
        }

        public int getTextSize() {
            return textSize;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }

    /**
     * onIndexFlipped receives the clamped index, the item's text, its typeface (possibly null) and
     * an adjusted y.
     */
    public interface FlipListener {
        void onIndexFlipped(int position,String hint,Typeface typeface, float y);

        void onFlipCancelled();

    }
}
