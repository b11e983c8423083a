/*
 * Draws a circular menu of equal pie slices, one per added MenuItem, with an optional centre disc
 * configured through setMenu, and maps touches back to a slice or the centre. onDraw recomputes
 * the centre, the core radius and the start angle that onTouchEvent reuses, so touches are only
 * resolved correctly after a draw. ACTION_DOWN records the pressed part in pressedIndex and
 * repaints it highlighted; ACTION_UP fires the matching listener only if the press lasted under
 * 300 ms, then clears the highlight.
 */
package com.privevia.tvprojector.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoundMenuView extends View {

  private boolean hasMenu=false;
  /**
   * -2 means nothing pressed, -1 the centre disc, and 0 or more the index of a pressed slice.
   */
  private int pressedIndex=-2;
  private float startAngle;//第一个菜单的偏移角度
  private int menuColor;
  private int menuBorderColor;
  private int menuStrokeWidth;
  private int coreColorPressed;
  private Bitmap coreIcon;
  private int coreRadius;
  /**
   * Core radius as a fraction of half the view's width.
   */
  private double radiusRatio;

  private List<MenuItem> items;
  private int centerX;
  private int centerY;

  private long pressTime;
  private OnClickListener coreClickListener;

  public RoundMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public static double distance(float x1, float y1, float x2, float y2){
    // dx is made non-negative while dy keeps its sign; squaring makes the sign irrelevant, giving
    // the usual Euclidean distance.
    float dx = x1 > x2?x1 - x2:x2 - x1;
    float dy = y2 - y1;
    return Math.sqrt(dy*dy + dx*dx);
  }

  public static int angle(float x1, float y1, float x2, float y2) {
    // K1 is always 0 for a non-zero x1, so A0 reduces to atan(|K2|): the angle in degrees between
    // the centre-to-touch line and the horizontal.
    double K1=(double)(y1-y1)/(2*x1-x1);
    double K2=(double)(y2-y1)/(x2-x1);
    double A0=Math.atan(Math.abs(K1-K2)/(1+K1*K2))/Math.PI*180;

    double A;
    // Turns A0 into a clockwise bearing with 0 straight up, since screen y grows downward.
    // Example: centre (100,100), touch (150,150) gives K2 = 1, A0 = 45, and the down-right branch
    // returns 90 + 45 = 135.
    if(x2>x1 && y2<y1 ){A=90-A0;}
    else if(x2>x1 && y2>y1 ){A=90+A0;}
    else if(x2<x1 && y2>y1 ){A=270-A0;}
    else if(x2<x1 && y2<y1 ){A=270+A0;}
    else if(x2==x1 && y2<y1 ){A=0;}
    else if(x2==x1 && y2>y1 ){A=180;}
    else{
      A=0;
    }

    return (int) A;
  }

  /**
   * 菜单项
   */
  public static class MenuItem {
    public View.OnClickListener clickListener;
    public Bitmap icon;

    public boolean enabled =true;
    public int normalColor=0;
    public int pressedColor=0;
    public int borderColor=0;
    /**
     * Stroke width for the slice outline.
     */
    public int borderWidth=1;

    /**
     * The icon's centre sits this fraction of half the view's width away from the centre before
     * rotation.
     */
    public double iconScale=0.63;
  }

  /**
   * A null item is ignored; the list is created on the first add.
   */
  public void addItem(MenuItem menuItem){
    if(menuItem==null)
      return;
    if(items==null){
      items=new ArrayList<>();
    }
    items.add(menuItem);
    invalidate();
  }

  public void setMenu(int menuColor, int coreColorPressed, int menuBorderColor, int menuStrokeWidth, double radiusRatio,
      Bitmap coreIcon, OnClickListener menuItemListener) {
    // hasMenu turns on drawing of the centre disc, and menuItemListener becomes the centre's click
    // listener.
    this.hasMenu=true;
    this.menuColor = menuColor;
    this.radiusRatio= radiusRatio;
    this.coreColorPressed = coreColorPressed;
    this.menuBorderColor = menuBorderColor;
    this.menuStrokeWidth = menuStrokeWidth;
    this.coreIcon = coreIcon;
    this.coreClickListener = menuItemListener;
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {

    centerX=getWidth()/2;
    centerY=getHeight()/2;
    // Example: width 300 and radiusRatio 0.3 give 150 * 0.3 = 45 pixels.
    coreRadius= (int) (getWidth()/2*radiusRatio);

    RectF bounds = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());

    if(items!=null && items.size()>0 ){
      float sweep=360f/items.size();

      // Canvas angles start at 3 o'clock and run clockwise. With 4 items the sweep is 90 and
      // startAngle 45, so slice i spans 45 + 90i to 135 + 90i, putting slice 0 at the bottom.
      startAngle=sweep/2;
      //画菜单主体
      for(int i=0;i<items.size();i++){
        MenuItem item=items.get(i);
        //画扇形
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if(pressedIndex ==i){
          paint.setColor(item.pressedColor);
        }else {
          paint.setColor(item.normalColor);
        }
        // The arc fills the whole view bounds, so the slices form an ellipse unless the view is
        // square.
        canvas.drawArc(bounds, startAngle+i*sweep, sweep, true, paint);

        //画边框
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(item.borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(item.borderColor);
        // item.enabled is passed as useCenter, so enabled slices get outlined radii while disabled
        // ones get only the outer arc.
        canvas.drawArc(bounds, startAngle+i*sweep, sweep, item.enabled, borderPaint);



        //画图片
        Matrix matrix = new Matrix();
        // Places the icon to the right of centre, then rotates it by sweep * (i + 1), which is the
        // middle of slice i: startAngle + i*sweep + sweep/2. With 4 items slice 0 turns 90
        // degrees, to the bottom. Every item needs a non-null icon here.
        matrix.postTranslate((float) (centerX+getWidth()/2* item.iconScale-item.icon.getWidth()/2), centerY-item.icon.getHeight()/ 2);
        matrix.postRotate(sweep * (i + 1), centerX, centerY);

        canvas.drawBitmap(item.icon, matrix, null);
      }
    }
    if(hasMenu){
      RectF rect = new RectF(centerX-coreRadius, centerY-coreRadius, centerX+coreRadius, centerY+coreRadius);

      //画中心圆
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStrokeWidth(menuStrokeWidth);
      if(pressedIndex ==-1){
        paint.setColor(coreColorPressed);
      }else {
        paint.setColor(menuColor);
      }
      // A full 360 degree arc with useCenter draws the filled disc; the border below is stroked
      // over it.
      canvas.drawArc(rect, 0, 360, true, paint);

      //画中心圆边框
      Paint borderPaint = new Paint();
      borderPaint.setAntiAlias(true);
      borderPaint.setStrokeWidth(menuStrokeWidth);
      borderPaint.setStyle(Paint.Style.STROKE);

      borderPaint.setColor(menuBorderColor);
      canvas.drawArc(rect, 0, 360, true, borderPaint);

      //画中心图片
      if(coreIcon !=null){
        canvas.drawBitmap(coreIcon, centerX-coreIcon.getWidth()/2,centerY- coreIcon.getHeight()/2, null);
      }

    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()){
      case MotionEvent.ACTION_DOWN:
        pressTime=new Date().getTime();
        float x = event.getX();
        float y = event.getY();
        // The centre was stored by the last onDraw.
        int distance = (int) distance(centerX, centerY, x, y);
        if (distance <=coreRadius){
          pressedIndex =-1;
        }else if (items!=null && distance<=getWidth()/2){
          float sweep=360f/items.size();
          // Converts the up-based clockwise bearing from angle() into an offset from slice 0's
          // start: adding 270 turns a bearing into a Canvas angle, and subtracting startAngle
          // shifts it to slice 0.
          int localStartAngle=360-90-(int)startAngle;

          int angleBegin= angle(centerX, centerY, x, y);

          // Example with 4 items: localStartAngle is 270 - 45 = 225, and a touch straight down has
          // bearing 180, so (180 + 225) % 360 = 45 and 45 / 90 gives slice 0, the bottom one.
          pressedIndex = (int) ((angleBegin+localStartAngle)%360/sweep);
        } else{
          pressedIndex =-2;
        }

        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        //声明按钮的单击监听器,通过判断按压时间。
        long releaseTime=new Date().getTime();
        // Only a press released within 300 ms counts as a click; a longer hold only clears the
        // highlight.
        if(releaseTime-pressTime<300){
          //核心点击监听器
          OnClickListener listener=null;
          // The centre fires coreClickListener; a slice fires only when its index is in range and
          // the item is enabled.
          if(pressedIndex ==-1){
            listener=coreClickListener;

            //菜单点击监听器
          }else if(pressedIndex >=0&& pressedIndex <items.size() && items.get(pressedIndex).enabled){
            MenuItem selectedItem=items.get(pressedIndex);
            listener=selectedItem.clickListener;
          }
          if(listener!=null)
            listener.onClick(this);
        }
        // Clears the highlight after every release, whether or not a listener ran.
        pressedIndex =-2;
        invalidate();
        break;
    }
    // Returning true for every event, ACTION_DOWN included, keeps the gesture's later events, such
    // as ACTION_UP, coming to this view.
    return true;
  }

  public void setCoreClickListener(OnClickListener coreClickListener) {
    // Replaces the listener given to setMenu.
    this.coreClickListener = coreClickListener;
  }
}
