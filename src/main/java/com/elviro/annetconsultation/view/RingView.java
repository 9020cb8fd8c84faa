/*
 * A TextView drawn inside a thin circular outline and used for counts set through setNotifiText.
 * onMeasure makes the view square, and draw paints the ring before the text. setBackgroundColor
 * sets the ring colour instead of a background.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class RingView extends TextView {
    private Paint paint = new Paint();
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public void initPaint(final Context context) {
        paint.setAntiAlias(true);//抗锯齿
    }

    @Override
    public void draw(Canvas canvas) {
        /**
         * 使View的界面支持抗锯齿
         */
        canvas.setDrawFilter(drawFilter);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);

        // The radius is half the larger side, which after onMeasure equals half the width. Drawing
        // the ring before super.draw puts the text on top of it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, paint);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Setting both sides to the larger measured size keeps the ring a circle.
        int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(max, max);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the ring paint changes; the view's background stays as it is.
        paint.setColor(color);
    }

    public void setNotifiText(int notifiCount) {
        setText(notifiCount + "");
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RingView(Context context) {
        super(context);
        initPaint(context);
    }
}
