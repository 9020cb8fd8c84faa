/*
 * Adds freehand red drawing on top of a zoomable PhotoView image and shares the strokes over
 * EventBus. Touches are mapped from screen to image coordinates using the scale and the
 * translation captured in the last onDraw, so the path stays fixed to the image while it is zoomed
 * and panned. When doodling is enabled, a one-finger drag of more than 20 pixels becomes a stroke;
 * until then, and for any multi-finger gesture, events go to PhotoView. Finished strokes are
 * posted as an ObjectHolder of DrawPoints, and loadPoints rebuilds received strokes with the same
 * smoothing.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.engine.event.ObjectHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoDrawView extends PhotoView {

    private Path path = new Path();
    /**
     * Holds the points of the current stroke in image coordinates; they are posted when the finger
     * lifts and emptied by clearPoints.
     */
    private List<DrawPoint> points = new ArrayList<>();
    /**
     * Last control point of the path, in image coordinates.
     */
    private float lastX;
    private float lastY;
    private Paint paint;
    private boolean canDoodle = false;
    private boolean multiTouch = false;
    /**
     * Becomes true once the current one-finger gesture counts as a stroke; while it is true, touch
     * events are consumed instead of passed to PhotoView.
     */
    private boolean drawing = false;
    /**
     * Image translation in screen pixels, refreshed by applyImageMatrix on each draw and used to
     * map touches.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Set on finger down so that moveStroke starts a stroke only after a down event was seen.
     */
    private boolean touchStarted = false;

    public PhotoDrawView(Context context) {
        super(context);
        initPaint();
    }

    private void startStroke(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();

        lastX = lastX / getScale();
        lastY = lastY / getScale();

        // Screen to image mapping is x_image = (x - offsetX) / scale. With scale 2 and offsetX
        // 100, a touch at 300 becomes 100, and onDraw maps it back to 100 * 2 + 100 = 300.
        lastX = lastX - offsetX / getScale();
        lastY = lastY - offsetY / getScale();

        path.moveTo(lastX, lastY); //移动到点
        touchStarted = true;
        // The first point is recorded at once, so a touch without movement is still drawn as a dot
        // by drawSinglePoint.
        points.add(new DrawPoint(lastX, lastY));
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);//防抖动
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE); //绘制空心
        paint.setStrokeJoin(Paint.Join.ROUND); //结合处的处理
        paint.setStrokeCap(Paint.Cap.ROUND); //尖角
        paint.setStrokeWidth(4); //笔宽4像素
    }

    /**
     * Only a stroke that actually started drawing with one finger is sent; taps and pinches stop
     * here.
     */
    private void submitPoints() {
        if (!canDoodle) {
            return;
        }
        if (!drawing) {
            return;
        }

        if (multiTouch) {
            return;
        }
        EventBus.getDefault().post(new ObjectHolder(points));
    }

    public boolean getCanDoodle() {
        return canDoodle;
    }

    public void clearDrawing() {
        clearPoints();

        if (path == null) {
            return;
        }

        path.reset();
        invalidate();
    }

    /**
     * 手指定位时调用（横向滑动，缩放）
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A second finger cancels the stroke. drawing and touchStarted are reset so PhotoView gets
        // the gesture for zooming, a copy of the points is posted only if more than five were
        // collected, and the list is cleared.
        multiTouch = event.getPointerCount() > 1;

        if (multiTouch) {
            drawing = false;
            touchStarted = false;
            if (points.size() > 5) {
                EventBus.getDefault().post(new ObjectHolder(new ArrayList<>(points)));
            }
            clearPoints();
        }

        // Each new gesture starts as not drawing, so the down event always reaches PhotoView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            drawing = false;
        }

        if (canDoodle) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://点下
                    startStroke(event);
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    moveStroke(event);
                    break;
                case MotionEvent.ACTION_UP://抬起
                    submitPoints();
                    break;
            }
        }

        // Returning true while drawing keeps PhotoView from panning under the finger.
        return drawing ? true : super.dispatchTouchEvent(event);
    }

    public Path getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Translating and then scaling matches the mapping used on touch, so the image-space path
        // lines up with the zoomed image.
        applyImageMatrix(canvas);
        canvas.drawPath(path, paint);//画出path路径
        drawSinglePoint(canvas);
        canvas.restore();
    }

    public void setCanDoodle(boolean canDoodle) {
        this.canDoodle = canDoodle;
    }

    public void setPath(Path path) {
        this.path = path;

        invalidate();
    }

    private void moveStroke(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        // The start point is mapped back to screen pixels and compared with the finger. A move of
        // more than 20 pixels on either axis turns the gesture into a stroke.
        if (!multiTouch && !drawing) {
            if (touchStarted && (Math.abs(currentX - (lastX * getScale() + offsetX)) > 20
                    || Math.abs(currentY - (lastY * getScale() + offsetY)) > 20)) {
                drawing = true;
            }
        }

        if (!drawing) {
            return;
        }

        currentX = currentX / getScale();
        currentY = currentY / getScale();

        currentX = currentX - offsetX / getScale();
        currentY = currentY - offsetY / getScale();

        //控制精度
        float dx = Math.abs(currentX - lastX);
        float dy = Math.abs(currentY - lastY);

        // Every move point is kept for posting, but the path grows only after the finger has moved
        // at least 3 image units from the last control point.
        points.add(new DrawPoint(currentX, currentY));
        if (dx >= 3 || dy >= 3) {//规定移动3个像素以上就绘画
            //二次记录两个点之间的线条的（贝塞尔）曲线,使线条较为柔顺自然
            path.quadTo(lastX, lastY, (currentX + lastX) / 2, (currentY + lastY) / 2);
            lastX = currentX;
            lastY = currentY;
        }

        invalidate();//更新视图
    }

    public PhotoDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void drawSinglePoint(Canvas canvas) {
        if (points == null) {
            return;
        }

        // A lone point produces no path segment, so it is drawn as a dot instead.
        if (points.size() == 1) {
            DrawPoint point = points.get(0);
            canvas.drawPoint(point.getX(), point.getY(), paint);
        }
    }

    public void clearPoints() {
        if (points == null) {
            return;
        }
        points.clear();
    }

    /**
     * Appends the received points to the existing path without resetting it. A single point
     * replaces the current points so it shows as a dot, while more points are rebuilt with the
     * same 3-unit filter and midpoint curves as moveStroke.
     */
    public void loadPoints(List<DrawPoint> points) {
        if (points == null) {
            return;
        }

        if (path == null) {
            return;
        }

        DrawPoint lastPoint = points.get(0);

        if (lastPoint == null) {
            return;
        }

        if (this.points == null) {
            return;
        }

        if (1 == points.size()) {
            this.points.clear();
            this.points.addAll(points);

            invalidate();

            return;
        }

        path.moveTo(lastPoint.getX(), lastPoint.getY());

        for (int i = 1; i < points.size(); i++) {
            DrawPoint lp = lastPoint;
            DrawPoint cp = points.get(i);
            float dx = Math.abs(cp.getX() - lp.getX());
            float dy = Math.abs(cp.getY() - lp.getY());

            if (dx >= 3 || dy >= 3) {//规定移动3个像素以上就绘画
                //二次记录两个点之间的线条的（贝塞尔）曲线,使线条较为柔顺自然
                float cx = (lp.getX() + cp.getX()) / 2;
                float cy = (lp.getY() + cp.getY()) / 2;
                path.quadTo(lp.getX(), lp.getY(), cx, cy);
                lastPoint = cp;
            }
        }

        invalidate();//更新视图
    }

    private void applyImageMatrix(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix == null) {
            return;
        }

        float[] values = new float[9];
        imageMatrix.getValues(values);

        // Only the translation is read here; the scale comes from getScale, so the drawing follows
        // PhotoView's zoom.
        offsetX = values[Matrix.MTRANS_X];
        offsetY = values[Matrix.MTRANS_Y];

        canvas.translate(offsetX, offsetY);
        canvas.scale(getScale(), getScale());
    }
}
