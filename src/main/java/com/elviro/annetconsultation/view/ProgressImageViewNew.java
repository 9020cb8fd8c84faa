/*
 * Draws progress over the image itself: a translucent black cover over the part not yet done, plus
 * the number centred on the view. The view repaints whenever setProgress invalidates it. Values of
 * 0 or less, or 100 or more, draw only the image.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ProgressImageViewNew extends AppCompatImageView {

    private int progress = 0;
    private Rect progressRect = new Rect();
    private Paint backgroundPaint;
    private Paint textPaint;

    public ProgressImageViewNew(Context context) {
        super(context);

        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        // Alpha 0x66 makes the cover roughly 40% opaque black.
        backgroundPaint.setColor(0x66000000);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(0xFF000000);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress <= 0 || progress >= 100) {
            return;
        }

        // The cover runs from progress percent of the height down to the bottom. With a height of
        // 200 and progress 30, it spans y 60 to 200, the lower 70%.
        progressRect.set(0, getHeight() * progress / 100, getWidth(), getHeight());
        canvas.drawRect(progressRect, backgroundPaint);

        drawProgressText(canvas);
    }

    public void setProgress(int p) {
        progress = p;
        invalidate();
    }

    public ProgressImageViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void drawProgressText(Canvas canvas) {
        int height = canvas.getHeight() / 2;
        int width = canvas.getWidth() / 2;

        // The text size is a fifth of half the canvas height, so a 200-pixel canvas gives size 20.
        textPaint.setTextSize(height / 5);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Subtracting half of the top and bottom metrics shifts the baseline so the text is
        // centred vertically on the middle line.
        int measureHeight = (int) (height - metrics.top / 2 - metrics.bottom / 2);

        canvas.drawText(progress + "", width, measureHeight, textPaint);
    }

    public ProgressImageViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }
}
