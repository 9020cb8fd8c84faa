/*
 * Acts as a normal image view, except that while a progress value below 100 is set, the image is
 * replaced by a grey ring, a white arc and a centred percentage. setProgress chooses the mode and
 * triggers a redraw. onDraw lazily computes the ring geometry from the view's size on its first
 * progress frame.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 显示下载进度
 */

public class DownloadProgressImageView extends AppCompatImageView {

    private boolean showProgress = false;
    private Context context;
    private int progress;
    private RectF arcBounds;
    private Paint paint;
    private int centerX;
    private int centerY;
    private int textSize;
    private float textBaseline;
    private int circleDiameter;
    private int strokeWidth;
    private int radius;

    public DownloadProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sizes are in dp. At density 2, the text is 28 px, the ring diameter 100 px (radius 50) and
     * the stroke 14 px, and the text baseline sits 11 px below centre.
     */
    private void initGeometry() {
        float dp = context.getResources().getDisplayMetrics().density;
        textSize = (int) (14 * dp);
        circleDiameter = (int) (50 * dp);
        strokeWidth = (int) (7 * dp);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = circleDiameter / 2;
        textBaseline = centerY + (11 * textSize) / 28f;
        arcBounds = new RectF(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );


    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showProgress) {
            // A centre of 0, such as before layout, makes onDraw recompute the geometry on each
            // draw until the view has a size.
            if (centerX == 0 || centerY == 0) {
                initGeometry();
            }
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            //画圆圈背景
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setStrokeWidth(0);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextAlign(Paint.Align.CENTER);
            //写字
            canvas.drawText(progress + "%", centerX, textBaseline, paint);

            // The sweep uses integer arithmetic from 0°, the 3 o'clock position. For example,
            // progress 33 gives 360 * 33 / 100 = 118°.
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            //画圆弧，从0度开始，按进度百分比换算扫过的角度
            canvas.drawArc(arcBounds, 0, 360 * progress / 100, false, paint);
        } else {
            super.onDraw(canvas);
        }
    }


    /**
     * 设置进度
     *
     * @param progress 进度 1-100
     */
    public void setProgress(int progress) {
        // Progress below 100 turns showProgress on, so onDraw draws the progress ring instead of
        // the image; 100 shows the image again.
        showProgress = progress < 100;
        this.progress = progress;
        invalidate();
    }

}
