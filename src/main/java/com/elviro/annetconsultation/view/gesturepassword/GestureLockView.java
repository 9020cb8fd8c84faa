/*
 * Draws one cell of a 3x3 gesture pad as circles sized from a square. onMeasure takes the smaller
 * of the measured width and height, or the size pushed in through setMeasuredParams, and derives
 * the centre and the two radii from it. onDraw reads the current GestureStatus and draws either a
 * hollow ring or a filled outer circle with a filled inner dot. setmCurrentStatus changes that
 * status and invalidates, which is how the parent group switches a cell between the two looks.
 */
package com.elviro.annetconsultation.view.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.ui.DialogUtils;

public class GestureLockView extends View {

    private Paint paint;
    private GestureStatus status=GestureStatus.STATUS_ON_SELECT;//当前状态
    private int radius;//大圆半径
    private int innerRadius;//内圆半径
    /**
     * strokeWidth starts at 1, but initPaint replaces it with 1.5dp in pixels before any measure;
     * the colours come from initPaint and the centre from onMeasure.
     */
    private int strokeWidth=1,selectedColor,normalColor,lineColor,centerX,centerY;//画笔属性


    enum GestureStatus
    {
        STATUS_SELECT,STATUS_ON_SELECT
    }
    /**
     * -1 means no size was pushed in, so onMeasure falls back to the framework's measured width
     * and height.
     */
    private int measuredSize=-1;


    public GestureLockView(Context context) {
        super(context);
        initPaint();
    }
    public GestureLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private  void initPaint(){
        // Must be set before onMeasure runs, because radius subtracts it so the stroked ring stays
        // inside the square.
        strokeWidth= DialogUtils.dpToPx(getContext(),1.5f);
        paint=new Paint();
        paint.setStrokeWidth(strokeWidth);
        selectedColor= ContextCompat.getColor(CCPApplication.getInstance(),ThemeResources.getHomeLightColor());
        normalColor= ContextCompat.getColor(CCPApplication.getInstance(),ThemeResources.getAccentColor());
        // A fixed ARGB value, unlike the other two colours, which come from the theme.
        lineColor=0x8A000000;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only two states exist; the default branch draws nothing.
        switch (status) {
            case STATUS_SELECT:
                drawSelect(canvas);
                break;
            case STATUS_ON_SELECT:
                drawOnSelect(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0, width = 0;
        if (measuredSize == -1) {
            height = getMeasuredHeight();
            width = getMeasuredWidth();
        } else {
            height = width = measuredSize;
        }
        // Clamps to a square: a 300x240 measure gives 240 per side, centre (120,120), radius 120
        // minus the stroke and inner radius 60.
        if (width > height) {
            width = height;
        }else{
            height=width;
        }
        centerX=width/2;
        centerY=height/2;
        radius=width/2-strokeWidth;
        innerRadius=width/4;
    }

    /**
     * 设置测量数据
     * @param measued
     */
    public void setMeasuredParams(int measued) {
        this.measuredSize=measued;
    }

    /**
     * 设置选中状态
     * @param status
     */
    public void setmCurrentStatus(GestureStatus status) {
        this.status = status;
        refresh();
    }

    /**
     * 刷新视图
     */
    public void refresh(){
        invalidate();
    }

    /**
     * 在选中时，绘制实心圆
     * @param canvas
     */
    private void drawSelect(Canvas canvas){
        // FILL_AND_STROKE makes both circles solid; the inner circle is drawn second, so it sits
        // on top of the outer one.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(selectedColor);
        canvas.drawCircle(centerX,centerY,radius,paint);
        paint.setColor(normalColor);
        canvas.drawCircle(centerX,centerY,innerRadius,paint);
    }

    /**
     * 在没有选中时，绘制空心圆
     * @param canvas
     */
    private void drawOnSelect(Canvas canvas)
    {

        // STROKE draws only the ring outline, in the fixed line colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
