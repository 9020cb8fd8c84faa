package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图标：外框、正极和按电量百分比填充的电芯
 */
public class BatteryView extends View {

    private int power = 100;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置电量百分比（0-100）
     */
    public void setPower(int power) {
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float stroke = Math.max(1f, height / 10f);
        float headWidth = width / 10f;
        float bodyRight = width - headWidth;
        int color = power <= 20 ? Color.RED : Color.WHITE;

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, height / 4f, width, height * 3 / 4f, paint);

        float inner = stroke * 1.5f;
        float fullWidth = bodyRight - inner * 2;
        canvas.drawRect(inner, inner, inner + fullWidth * power / 100f, height - inner, paint);
    }
}
