/*
 * Draws a small 3x3 preview of a gesture: each of the nine dots is filled in the theme accent if
 * its index is in the password list, and otherwise drawn as a grey outline. onMeasure derives the
 * cell size and dot radius from the smaller side, and setPassword stores the list and redraws.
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

import java.util.List;

public class GesturePasswordTip extends View {



    private Paint paint;
    private int circleRadius;
    private int cellSize;
    private List<Integer> password;
    //线条宽度
    private int strokeWidth=3;


    public GesturePasswordTip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        strokeWidth=DialogUtils.dpToPx(getContext(),1f);
    }

    public void refresh(){
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i=0;i<3;i++){
            for(int j=0;j<3;j++){
                // The index is row-major and only membership matters, so order and duplicates in
                // the list have no effect; a null list draws every dot hollow.
                if(password!=null&&password.contains(i*3+j)){
                    paint.setColor(ContextCompat.getColor(CCPApplication.getInstance(),ThemeResources.getAccentColor()));
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                }else{
                    paint.setColor(0xFF848484);
                    paint.setStyle(Paint.Style.STROKE);
                }
                // Each dot is centred in its cell: with cellSize 90, row 1, column 2 lands at
                // (225,135).
                canvas.drawCircle(j*cellSize+cellSize/2,i*cellSize+cellSize/2,circleRadius,paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         int width = getMeasuredHeight();
        width=getMeasuredWidth()>width?width:getMeasuredWidth();
        // The radius is a sixth minus a twenty-fourth of the side: a side of 240 gives 40 - 10 =
        // 30, inside 80-pixel cells.
        circleRadius=width/6-width/24;
        cellSize=width/3;
    }

    public void setPassword(List<Integer> password){
        // The list is kept by reference, so later changes to it show on the next redraw.
        this.password=password;
        refresh();
    }


}
