/*
 * Turns touches on an ImageView into a freehand signature drawn onto a bitmap, which is copied
 * from the view's current content when the first stroke starts. ACTION_DOWN moves the shared Path
 * to the touch point. ACTION_MOVE extends the Path with smoothed curves and redraws the whole Path
 * onto the bitmap's canvas. clear() wipes both the bitmap and the Path. The first drawn segment
 * runs the optional start listener, once per clear.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;

/**
 * 签名显示工具
 */
public class SignatureDrawer implements View.OnTouchListener {
    //画布
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint paint;
    private Path path = new Path();
    //保存上一次座标
    private float lastX, lastY;
    /**
     * Becomes false on the first drawn segment and is set back to true only by clear().
     */
    private boolean untouched = true;

    private Runnable onStartListener;
    private ImageView imageView;

    /**
     * 创建图片画板
     */
    public SignatureDrawer(@Nullable ImageView targetImage) {
        imageView = targetImage;
        initPaint();
    }

    /**
     * 继续绘制
     *
     * @param event 触屏事件
     */
    private void continueStroke(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        //防止拖动事件时过于灵敏，控制间距
        if (Math.abs(x - lastX) >= 3 || Math.abs(y - lastY) >= 3) {
            //两点间画线，并绘画到整张图片
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            // The Path is never reset between strokes, so each draw repaints every earlier segment
            // as well.
            canvas.drawPath(path, paint);
            lastX = x;
            lastY = y;
            if (untouched) {
                untouched = false;
                if (onStartListener != null) {
                    onStartListener.run();
                }
            }
        }
        // This runs even when the move was skipped.
        imageView.setImageBitmap(bitmap);
    }

    /* 初始化画笔 */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动
        paint.setColor(Color.BLACK);//画笔颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);//笔触形状
        paint.setStrokeWidth(DialogUtils.dpToPxApp(4.0F));//笔宽
    }

    public void setOnStartListener(Runnable onStartListener) {
        this.onStartListener = onStartListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {//开始绘制
                startStroke(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {//继续绘制
                continueStroke(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A lift with nothing drawn yet counts as a click; returning true consumes every
                // touch event.
                if (untouched) v.performClick();
            }
        }
        return true;
    }

    /**
     * 获取签名图片
     *
     * @return 图片位图
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 开始绘制
     *
     * @param event touch事件
     */
    private void startStroke(MotionEvent event) {
        // The bitmap and its canvas are created once, from the view's drawing cache, so the view
        // must already be laid out.
        if (bitmap == null) {
            imageView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.setDrawingCacheEnabled(false);
            canvas = new Canvas(bitmap);
        }
        try {
            lastX = event.getX();
            lastY = event.getY();
            path.moveTo(lastX, lastY);
        } catch (Exception e) {
            Logger.logClassException(HandWrittenActivity.class, e);
        }
    }

    /**
     * 清空画板
     */
    public void clear() {
        // Before the first stroke there is no bitmap, so nothing is reset.
        if (bitmap != null) {
            path.reset();
            // CLEAR mode erases every pixel to transparent, whatever colour is passed.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            imageView.setImageBitmap(bitmap);
            untouched = true;
        }
    }
}
