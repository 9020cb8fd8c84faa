/*
 * Lets the user drag an image button around the screen. On release it snaps to the left or right
 * screen edge and is kept between the top and bottomLimit. Small movements are left alone so that
 * taps still reach the superclass as clicks. setHalfScreen switches the lower bound between the
 * full screen and its upper half.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * 悬浮按钮效果
 */

public class FloatButton extends AppCompatImageView {
    
    //记录按下的X轴,Y轴
    private float downRawX, downRawY;
    
    //记录后续动画移动X轴Y轴
    private float startX, startY;
    
    /**
     * Initialised after the superclass constructor, so getResources works here. Screen size is
     * read once, so a later rotation is not reflected.
     */
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    
    //屏幕宽度
    private final int screenWidth;
    
    //悬浮按钮底部最大限制
    private int bottomLimit;

    public FloatButton(Context context) {
        super(context);
        screenWidth = displayMetrics.widthPixels;
        bottomLimit = displayMetrics.heightPixels - 50;
    }
    
    /**
     * Moves the button to the top if it is above the screen. The new limit applies only at the
     * next release. For example, with heightPixels 1920, the limit is 935 in half mode and 1870
     * otherwise.
     */
    public void setHalfScreen(Boolean isHalfScreen){
        if (getY() < 0) {
            setY(0);
        }
        if (isHalfScreen)//底部限制为屏幕高度的一半
            bottomLimit = ((displayMetrics.heightPixels)-50)/2;
        else //底部限制为屏幕底部
            bottomLimit = ((displayMetrics.heightPixels)-50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下时的位置
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within 50 raw pixels of the press neither moves the button nor consumes
                // the event, so a slightly shaky tap still counts as a click.
                if (Math.abs(event.getRawX() - downRawX) > 50 || Math.abs(event.getRawY() - downRawY) > 50) {
                    setX(startX + event.getRawX() - downRawX);
                    setY(startY + event.getRawY() - downRawY);
                    return true;
                } else { return false; }
            case MotionEvent.ACTION_UP:
                // Checked before snapping, since snapping also changes the position.
                boolean dragged = getX() != startX || getY() != startY;
                // Integer half-width. A button whose x is exactly the midpoint is not snapped.
                if (getX() < (screenWidth / 2)) {
                    setX(0);
                } else if (getX() > (screenWidth / 2)) {
                    setX(screenWidth - getWidth());
                }
                if (getY() < 0) {
                    setY(0);
                } else if ((getY() + getHeight()) > bottomLimit) {
                    setY(bottomLimit - getHeight());
                }
                // A release after the button was dragged is consumed; any other release is a click
                // and reaches super.
                if (!dragged) { //点击事件
                    break; //点击事件交给父类处理
                }
                return true;
        }
        return super.onTouchEvent(event);

    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = displayMetrics.widthPixels;
        bottomLimit = displayMetrics.heightPixels - 50;
    }

    public FloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = displayMetrics.widthPixels;
        bottomLimit = displayMetrics.heightPixels - 50;
    }
}
