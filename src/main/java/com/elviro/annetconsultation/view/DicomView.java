/*
 * Shows a medical image bitmap scaled from srcRect into displayRect on a black background, and
 * draws two kinds of overlay on top of it. The first is a freehand doodle layer: an offscreen
 * bitmap the size of viewRect that touch strokes (startDoodle, moveDoodle, endDoodle) or
 * coordinate arrays (drawDoodle) are drawn into. The second is a set of AI findings, circles from
 * shapes and closed polygons from node lists, whose positions pass through
 * DcmtkJni.GetDoodlePosition together with displayRect and baseRect. zoomRect and
 * offsetDisplayRect rebuild displayRect from initialRect. Clamping, drawing and the overlay
 * mapping all read that shared rectangle. setViewSize must run before the doodle layer is first
 * created, because the layer bitmap takes its size from viewRect.
 */
package com.elviro.annetconsultation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.bean.image.NodePoint;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class DicomView extends View {

    // 定义画笔 画笔类型
    private Paint doodlePaint;
    // 定义画布 位图 路径
    private Canvas doodleCanvas;
    /**
     * Offscreen doodle layer, sized to viewRect when initCanvas runs. Strokes stay in it until
     * clearDoodles wipes it or releaseCanvas frees it.
     */
    private Bitmap doodleBitmap;
    private Path doodlePath;
    /**
     * Last clamped point of the stroke in progress. The value -1 marks that no stroke is active;
     * endDoodle and releaseCanvas reset it.
     */
    private float lastX = -1;
    private float lastY = -1;
    /**
     * True from initCanvas until releaseCanvas. While it is true, doodleCanvas, doodleBitmap and
     * points are non-null.
     */
    private boolean canvasReady = false;
    /**
     * Together with doodleVisible, decides whether onDraw composites the doodle layer. The touch
     * methods set it, and drawDoodle and releaseCanvas clear it.
     */
    private boolean touchActive = false;
    private boolean doodleVisible = false;
    /**
     * Clamped view-coordinate points recorded by startDoodle, moveDoodle and endDoodle. The list
     * is created in initCanvas and becomes null after releaseCanvas.
     */
    public List<PointF> points;
    /**
     * Set by setShapes and setNodes, and no method here resets it. Once set, onDraw keeps calling
     * both overlay methods, which draw nothing while their lists are empty.
     */
    private boolean aiPending = false;
    ArrayList<PACSSmallPicBean.ShapeDesc> shapes = new ArrayList<>();
    private List<List<NodePoint>> boundsNodes = new ArrayList<>();
    private List<List<NodePoint>> roiNodes = new ArrayList<>();
    /**
     * Takes the value of currentImageNo each time an AI overlay is actually drawn.
     * clearIfImageChanged compares the two numbers.
     */
    private int lastImageNo = 0;
    private int currentImageNo;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Region of bitmap that onDraw copies. Callers set it through this public field.
     */
    public Rect srcRect = new Rect();
    /**
     * Reference rectangle passed to GetDoodlePosition alongside displayRect. zoomRect also uses it
     * as the origin size for its zoom ratio.
     */
    public RectF baseRect = new RectF();
    /**
     * Copy of baseRect that zoomRect resets on every call. It is adjusted only when the zoom
     * passes the upper cap (flag 2).
     */
    public RectF zoomBaseRect = new RectF();
    /**
     * Where the image appears on screen. zoomRect and offsetDisplayRect rewrite it, and clampX,
     * clampY and the overlays read it.
     */
    public RectF displayRect = new RectF();
    /**
     * Holds the capped rectangle from zoomRect. In the flag 2 case it is narrowed to the part
     * visible inside viewRect.
     */
    public RectF previousRect = new RectF();
    /**
     * displayRect as it was before zoomRect changed it. It is used to restore on failure and as
     * the centre for capped rectangles.
     */
    private RectF backupRect = new RectF();
    /**
     * Set to (0, 0, width, height) by setViewSize. It sizes the doodle layer and bounds clamping
     * and mapping.
     */
    private RectF viewRect = new RectF();
    /**
     * Base for zooming and offsetting. Both compute displayRect from it rather than from the
     * current displayRect, so repeated calls do not compound.
     */
    public RectF initialRect = new RectF();
    /**
     * Image drawn by onDraw. While it is null, onDraw draws nothing at all, not even the overlays.
     */
    public Bitmap bitmap = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs
     */
    public DicomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 绘制腾讯AI异常点
     *
     * @param canvas 画布
     */
    private void drawShapes(Canvas canvas) {
        // Each shape's centre and radius go through GetDoodlePosition in data. The code then reads
        // data back as screen positions and draws them directly on the view canvas. A shape is
        // drawn only when the call returns true.
        if (shapes != null && shapes.size() >= 1) {
            for (PACSSmallPicBean.ShapeDesc shape : shapes) {
                int xPos = shape.getxPos();
                int yPos = shape.getyPos();
                int radii = shape.getRadii();
                float[] rectDicomSrc = new float[4];
                rectDicomSrc[0] = displayRect.left;
                rectDicomSrc[1] = displayRect.top;
                rectDicomSrc[2] = displayRect.right;
                rectDicomSrc[3] = displayRect.bottom;
                float[] rectImageDst = new float[4];
                rectImageDst[0] = baseRect.left;
                rectImageDst[1] = baseRect.top;
                rectImageDst[2] = baseRect.right;
                rectImageDst[3] = baseRect.bottom;
                float[] data = new float[4];
                data[0] = xPos;
                data[1] = yPos;
                data[2] = xPos + radii;
                data[3] = yPos;
                DcmtkJni dcmtk = new DcmtkJni();
                // The radius end-point (x + r, y) is mapped together with the centre, so the
                // mapped distance gives the on-screen radius at the current zoom.
                Boolean isDraw = dcmtk.GetDoodlePosition((int) viewRect.width(), (int) viewRect.height(),
                        rectDicomSrc, rectImageDst, false, data);
                // Both mapped points keep the same y input, so the x difference alone is the
                // radius. For example, if the centre comes back at x 300 and the end point at x
                // 320, sr is 20.
                float sr = data[2] - data[0];
                // lastImageNo moves only when a circle is actually drawn, so clearIfImageChanged
                // treats the overlay as belonging to the image shown at that time.
                if(isDraw) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setColor(getResources().getColor(R.color.blue));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(2f);
                    canvas.drawCircle(data[0], data[1], sr, paint);
                    lastImageNo = currentImageNo;
                }
            }
        }
    }

    /**
     * 初始化painter画笔
     */
    private void initPaint() {
        doodlePaint = new Paint(Paint.DITHER_FLAG);
        doodlePaint.setStyle(Paint.Style.STROKE);
        // 设置笔刷宽度
        doodlePaint.setStrokeWidth(6);
        // 设置笔刷颜色
        doodlePaint.setColor(Color.RED);
        // 开启抗锯齿
        doodlePaint.setAntiAlias(true);
    }

    public void setDoodleVisible(boolean visible) {
        doodleVisible = visible;
    }

    /**
     * Continues a stroke, or starts one if none is open. The curve runs from the previous point to
     * the midpoint between it and the new point, which smooths corners. For example, with the last
     * point at (10,10) and a new point at (20,30), the control point is (10,10) and the end is
     * (15,20). The whole accumulated path is drawn again onto the layer each time.
     */
    public void moveDoodle(float x, float y) {
        touchActive = true;
        if (doodlePath == null) {
            startDoodle(x, y);
            return;
        }
        x = clampX(x);
        y = clampY(y);
        // A repeated point is dropped. That avoids a zero-length segment and a duplicate entry in
        // points.
        if (lastX == x && lastY == y)
            return;
        // 二阶贝塞尔曲线
        doodlePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        doodleCanvas.drawPath(doodlePath, doodlePaint);
        invalidate();
        lastX = x;
        lastY = y;
        // The raw clamped point is recorded, not the curve midpoint.
        points.add(new PointF(lastX, lastY));
    }

    /**
     * Closes the curve toward the release point and records that point, then resets the stroke
     * state. touchActive stays true, so the layer keeps showing after the finger lifts.
     */
    public void endDoodle(float x, float y) {
        if (doodlePath != null) {
            x = clampX(x);
            y = clampY(y);
            // 二阶贝塞尔曲线
            doodlePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            doodleCanvas.drawPath(doodlePath, doodlePaint);
            invalidate();
            points.add(new PointF(x, y));
        }
        lastX = -1;
        lastY = -1;
        doodlePath = null;
        touchActive = true;
    }

    /**
     * Frees the doodle layer and its recorded points. A later startDoodle or drawDoodle builds a
     * new layer through initCanvas.
     */
    public void releaseCanvas() {
        if (canvasReady) {
            clearCanvas(doodleCanvas);
            doodleBitmap.recycle();
            doodleBitmap = null;

            doodleCanvas = null;
            doodlePath = null;
            canvasReady = false;
            touchActive = false;
            // 初始化画笔移动的位置
            lastX = -1;
            lastY = -1;
            points.clear();
            points = null;
        }
    }

    /**
     * Painting order is black fill, image, doodle layer, then AI overlays, so each sits above the
     * previous one. viewWidth and viewHeight must be set by callers directly; setViewSize does not
     * touch them.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth > 0 && viewHeight > 0) {
            if (bitmap != null) {
                clearCanvas(canvas);
                canvas.drawColor(Color.BLACK);
                // Adds anti-aliasing and bitmap filtering, so the scaled image is drawn smoothed.
                PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(paintFlagsDrawFilter);
                canvas.drawBitmap(bitmap, srcRect, displayRect, null);
                if (canvasReady && doodleBitmap != null && (touchActive || doodleVisible)) {
                    // The layer has the same size as the view, so the same rectangle serves as
                    // source and destination, giving a 1:1 copy.
                    Rect srcRect = new Rect((int) viewRect.left, (int) viewRect.top,
                            (int) viewRect.right, (int) viewRect.bottom);
                    canvas.drawBitmap(doodleBitmap, srcRect, viewRect, null);
                }
                if (aiPending) {
                    drawAiNodes(canvas);
                    drawShapes(canvas);
                }
            }
        }
    }

    public void setCurrentImageNo(int currentImageNo) {
        this.currentImageNo = currentImageNo;
    }

    /**
     * Scales point about pivot in place as (p - pivot) * scale + pivot. For example, scale 2,
     * pivot (100,100) and point (50,80) give (0,60). It returns true only for scale ≤ 0, which
     * callers treat as rejected. Scale 1 leaves the point unchanged.
     */
    public boolean clampPoint(float scale, PointF pivot, PointF point) {
        if (scale == 1)
            return false;
        if (scale <= 0)
            return true;
        point.x = (point.x - pivot.x) * scale + pivot.x;
        point.y = (point.y - pivot.y) * scale + pivot.y;
        return false;
    }

    /**
     * Scales the corners of initialRect about pivot into displayRect, then caps the result. It
     * returns -1 for a rejected scale or an empty rectangle, 0 for a normal zoom, 1 when the
     * rectangle is too small, and 2 when the zoom passes fMax.
     */
    public int zoomRect(float scale, PointF pivot) {
        backupRect.set(displayRect);
        zoomBaseRect.set(baseRect);
        // Upper cap on the ratio of the displayRect diagonal to the baseRect diagonal.
        final float fMax = 20f;
        PointF pt = new PointF();
        pt.x = initialRect.left;
        pt.y = initialRect.top;
        if (clampPoint(scale, pivot, pt))
            return -1;
        displayRect.left = pt.x;
        displayRect.top = pt.y;
        pt.x = initialRect.right;
        pt.y = initialRect.bottom;
        if (clampPoint(scale, pivot, pt)) {
            displayRect.set(backupRect);
            return -1;
        }
        displayRect.right = pt.x;
        displayRect.bottom = pt.y;
        float fOriginWidth = baseRect.width();
        float fOriginHeight = baseRect.height();
        float fCropWidth = displayRect.width();
        float fCropHeight = displayRect.height();
        // An empty or inverted rectangle on either side falls back to initialRect, so later
        // divisions by width and height stay non-zero.
        if (fOriginWidth <= 0 || fOriginHeight <= 0 || fCropWidth <= 0 || fCropHeight <= 0) {
            displayRect.set(initialRect);
            return -1;
        }
        // For example, a 100×100 base (diagonal 141.4) and a 300×400 display (diagonal 500) give a
        // ratio of about 3.54.
        double dbCropDiagonal = Math.sqrt(fCropWidth * fCropWidth + fCropHeight * fCropHeight);
        double dbOriginDiagonal = Math.sqrt(fOriginWidth * fOriginWidth + fOriginHeight * fOriginHeight);
        float fMinRatio = DcmtkJni.fMinRatio;
        double dbRatio = dbCropDiagonal / dbOriginDiagonal;
        int flag = 0;
        // && binds tighter than ||. The cap applies when the ratio is above 20, or when either
        // side is under 20 px and the ratio is at most fMinRatio.
        if ((dbRatio > fMax) || ((fCropWidth < 20) || (fCropHeight < 20)) && (dbRatio <= fMinRatio)) {
            // c is the crop's aspect ratio. fMin is half the length of the new shorter side, and
            // the longer side follows from c. For example, a 12×24 crop has c = 0.5 and becomes a
            // 20×40 rectangle around the old centre.
            float c = fCropWidth / fCropHeight, fMin = 10;
            // Takes the base side along the crop's shorter dimension. In the flag 2 case, a base
            // width of 100 gives fMin = 20 * 100 / 2 = 1000, so the shorter side becomes 2000.
            double _ratio = fCropWidth < fCropHeight ? fOriginWidth : fOriginHeight;
            flag = 1;
            if (dbRatio > fMax) {
                flag = 2;
                // 计算最大比例的边长和 相对原始的边长，再计算中心点缩放比
                fMin = (float) (fMax * _ratio / 2.0);
            }
            // 对当前区域进行等比缩放
            float ox = backupRect.left + backupRect.width() / 2.0f;
            float oy = backupRect.top + backupRect.height() / 2.0f;
            if (fCropWidth < fCropHeight) {
                displayRect.left = ox - fMin;
                displayRect.top = oy - fMin / c;
                displayRect.right = ox + fMin;
                displayRect.bottom = oy + fMin / c;
            } else {
                displayRect.left = ox - fMin * c;
                displayRect.top = oy - fMin;
                displayRect.right = ox + fMin * c;
                displayRect.bottom = oy + fMin;
            }
            // Set before the flag 2 step so that previousRect still holds the capped rectangle if
            // intersectRect finds no overlap and leaves it untouched.
            previousRect.set(displayRect);
            if (flag == 2) {
                // 画板中心点对齐与缩放比例优化
                float _w = displayRect.width();
                float _h = displayRect.height();
                float ratioW = _w / fOriginWidth;
                float ratioH = _h / fOriginHeight;
                intersectRect(displayRect, viewRect, previousRect);
                fCropWidth = previousRect.width();
                fCropHeight = previousRect.height();
                zoomBaseRect.left += (previousRect.left - displayRect.left) / ratioW;
                zoomBaseRect.top += (previousRect.top - displayRect.top) / ratioH;
                if (fCropWidth < fCropHeight) {
                    zoomBaseRect.right = zoomBaseRect.left + fCropWidth / ratioW;
                    zoomBaseRect.bottom = zoomBaseRect.top + fCropHeight / ratioW;
                } else {
                    zoomBaseRect.right = zoomBaseRect.left + fCropWidth / ratioH;
                    zoomBaseRect.bottom = zoomBaseRect.top + fCropHeight / ratioH;
                }
            }
        }
        // Redraws on every path that reaches here, including flag 0.
        invalidate();
        return flag;
    }

    /**
     * Recycles only a bitmap that is not already recycled. System.gc then requests a collection.
     */
    public void recycleBitmap() {
        if ((null != this.bitmap) && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
            System.gc();
        }
    }

    /**
     * 绘制AI涂鸦节点
     *
     * @param canvas 画布
     */
    private void drawAiNodes(Canvas canvas) {
        // Skips the node overlay entirely while any edge of displayRect lies outside viewRect, for
        // example when zoomed in or panned partly off screen. drawShapes has no such check.
        if (!((displayRect.left < viewRect.left)
                || (displayRect.top < viewRect.top)
                || (displayRect.right > viewRect.right)
                || (displayRect.bottom > viewRect.bottom))) {
            float[] rectDicomSrc = new float[4];
            rectDicomSrc[0] = displayRect.left;
            rectDicomSrc[1] = displayRect.top;
            rectDicomSrc[2] = displayRect.right;
            rectDicomSrc[3] = displayRect.bottom;
            float[] rectImageDst = new float[4];
            rectImageDst[0] = baseRect.left;
            rectImageDst[1] = baseRect.top;
            rectImageDst[2] = baseRect.right;
            rectImageDst[3] = baseRect.bottom;

            // Bounds polygons are drawn before ROI polygons, with the same style.
            for (List<NodePoint> list : boundsNodes) {
                drawNodeList(canvas, rectDicomSrc, rectImageDst, list, "boundsPoint");
            }
            for (List<NodePoint> list : roiNodes) {
                drawNodeList(canvas, rectDicomSrc, rectImageDst, list, "roisPoint");
            }
        }
    }

    /**
     * Both numbers start at 0. lastImageNo changes only when an overlay is drawn, so this clears
     * when the image number has changed since the last overlay was painted.
     */
    public void clearIfImageChanged() {
        if (lastImageNo != currentImageNo)
            clearDoodles();
    }

    /**
     * 开始涂鸦
     *
     * @param x 当前点x坐标
     * @param y 当前点y坐标
     */
    public void startDoodle(float x, float y) {
        // Creates the layer on first use. viewRect must already be set, because
        // Bitmap.createBitmap throws for a width or height of 0.
        if (!canvasReady)
            initCanvas();
        touchActive = true;
        doodlePath = new Path();
        lastX = clampX(x);
        lastY = clampY(y);
        doodlePath.moveTo(lastX, lastY);
        // Drawing the point makes a tap without movement leave a dot.
        doodleCanvas.drawPath(doodlePath, doodlePaint);
        doodleCanvas.drawPoint(lastX, lastY, doodlePaint);
        invalidate();
        points.add(new PointF(lastX, lastY));
    }

    /**
     * A y outside displayRect snaps to that edge, kept within 0 and the view height. For example,
     * with top 40, bottom 900 and view height 800, y = 10 becomes 40 and y = 950 becomes 800.
     */
    private float clampY(float y) {
        if (y < displayRect.top)
            y = displayRect.top < 0 ? 0 : displayRect.top;
        if (y > displayRect.bottom)
            y = displayRect.bottom > viewRect.height() ? viewRect.height() : displayRect.bottom;
        return y;
    }

    /**
     * 清除本地涂鸦和AI异常点
     */
    public void clearDoodles() {
        // Wipes the layer's pixels and every recorded list, but keeps the layer bitmap allocated.
        // aiPending stays set.
        if (doodleCanvas != null)
            clearCanvas(doodleCanvas);
        if (points != null) {
            Logger.logText("清空手动涂鸦记录点");
            points.clear();
        }
        if (shapes != null && shapes.size() > 0) {
            Logger.logText("清空腾讯AI异常点" + " lastImageNo = " + lastImageNo + "\tcurrentImageNo = " + currentImageNo);
            shapes.clear();
        }
        if (boundsNodes != null && boundsNodes.size() > 0) {
            Logger.logText("清空新版AI异常点" + " boundsPoint");
            boundsNodes.clear();
        }
        if (roiNodes != null && roiNodes.size() > 0) {
            Logger.logText("清空新版AI异常点" + " roisPoint");
            roiNodes.clear();
        }
        invalidate();
    }

    /**
     * 计算两矩形的相交矩形
     *
     * @param rc1  第一个矩形
     * @param rc2  第二个矩形
     * @param dest 返回的新矩形
     * @return 如果没有相交矩形 false
     */
    public boolean intersectRect(RectF rc1, RectF rc2, RectF dest) {
        // Edges that only touch count as no overlap, and dest is left unchanged when the method
        // returns false. For example, (0,0,100,100) and (50,50,200,200) give (50,50,100,100).
        if ((rc1.isEmpty() || rc2.isEmpty())
                || (rc1.right <= rc2.left) || (rc1.left >= rc2.right)
                || (rc1.bottom <= rc2.top) || (rc1.top >= rc2.bottom))
            return false;
        dest.left = java.lang.Math.max(rc1.left, rc2.left);
        dest.right = java.lang.Math.min(rc1.right, rc2.right);
        dest.top = java.lang.Math.max(rc1.top, rc2.top);
        dest.bottom = java.lang.Math.min(rc1.bottom, rc2.bottom);
        return true;
    }

    /**
     * Does not resize an existing doodle layer; only the next initCanvas uses the new size.
     */
    public void setViewSize(int width, int height) {
        viewRect.set(0, 0, width, height);
    }

    /**
     * Translates initialRect rather than the current displayRect. Offsets therefore do not
     * accumulate, and any zoom applied to displayRect is dropped.
     */
    public void offsetDisplayRect(float offsetX, float offsetY) {
        displayRect.left = initialRect.left + offsetX;
        displayRect.right = initialRect.right + offsetX;
        displayRect.top = initialRect.top + offsetY;
        displayRect.bottom = initialRect.bottom + offsetY;
    }

    /**
     * 初始化画布
     */
    public void initCanvas() {
        // Each ARGB_4444 pixel takes 2 bytes, so a 1080×1920 view needs about 4.1 MB. points is
        // created only here.
        if (!canvasReady) {
            doodleCanvas = new Canvas();
            doodleCanvas.drawColor(Color.TRANSPARENT);
            // 保存状态
            doodleCanvas.save(Canvas.ALL_SAVE_FLAG);
            doodleBitmap = Bitmap.createBitmap((int) viewRect.width(), (int) viewRect.height(), Bitmap.Config.ARGB_4444);
            doodleCanvas.setBitmap(doodleBitmap);
            canvasReady = true;
            points = new ArrayList<>();
        }

    }

    /**
     * 绘制传过来点的数组(每2个元素一组)
     *
     * @param fCoordinates 坐标点数组
     */
    public void drawDoodle(float[] fCoordinates, boolean flush) {
        // Draws layer-coordinate pairs without clamping and without recording them in points. The
        // array length must be even and non-zero. touchActive is cleared, so the layer shows only
        // while flush is true. A false flush also hides the layer and skips the redraw.
        if (fCoordinates.length <= 0 || fCoordinates.length % 2 != 0) {
            Log.e("DICOM", "DrawDoodle fCoordinates.length:" + fCoordinates.length);
            return;
        }
        if (!canvasReady)
            initCanvas();
        touchActive = false;
        Path path = new Path();
        float preX = fCoordinates[0];
        float preY = fCoordinates[1];
        path.moveTo(preX, preY);
        doodleCanvas.drawPath(path, doodlePaint);
        doodleCanvas.drawPoint(preX, preY, doodlePaint);
        float newX = preX;
        float newY = preY;
        // 只有一个点
        if (fCoordinates.length == 2) {
            newX = fCoordinates[0];
            newY = fCoordinates[1];
            // 只有两个点
        } else if (fCoordinates.length == 4) {
            newX = fCoordinates[2];
            newY = fCoordinates[3];
            // 多个点
        } else {
            // Every pair goes through the curve loop, so newX/newY end up holding the last pair,
            // which the straight lineTo below joins.
            for (int i = 2; i < fCoordinates.length; i += 2) {
                newX = fCoordinates[i];
                newY = fCoordinates[i + 1];
                path.quadTo(preX, preY, (newX + preX) / 2, (newY + preY) / 2);
                doodleCanvas.drawPath(path, doodlePaint);
                preX = newX;
                preY = newY;
            }
        }
        path.lineTo(newX, newY);
        doodleCanvas.drawPath(path, doodlePaint);
        doodleVisible = flush;
        if (flush)
            invalidate();
    }

    /**
     * Same rule as clampY on the horizontal axis, kept within 0 and the view width.
     */
    private float clampX(float x) {
        if (x < displayRect.left)
            x = displayRect.left < 0 ? 0 : displayRect.left;
        if (x > displayRect.right)
            x = displayRect.right > viewRect.width() ? viewRect.width() : displayRect.right;
        return x;
    }


    /**
     * Replaces the shape list's contents and marks the overlays pending. ArrayList.addAll copies
     * the references, so later changes to pd's list do not reach shapes.
     */
    public void setShapes(ArrayList<PACSSmallPicBean.ShapeDesc> pd) {
        aiPending = true;
        shapes.clear();
        if (pd != null && pd.size() > 0) {
            shapes.addAll(pd);
        }
        invalidate();
    }

    /**
     * node must be non-null. The local roiNodes shadows the field, which is why this.roiNodes is
     * used. An empty Node clears both lists without invalidating, so the old overlay stays on
     * screen until the next redraw.
     */
    public void setNodes(Node node) {
        aiPending = true;
        boundsNodes.clear();
        roiNodes.clear();
        List<List<NodePoint>> bounds = node.getBounds();
        if (bounds != null && bounds.size() > 0) {
            boundsNodes.addAll(bounds);
        }
        List<List<NodePoint>> roiNodes = node.getRois();
        if (roiNodes != null && roiNodes.size() > 0) {
            this.roiNodes.addAll(roiNodes);
        }
        if (boundsNodes.size() > 0 || this.roiNodes.size() > 0) {
            Logger.logText("添加数据完成，准备绘制新版AI涂鸦" + " lastImageNo = " + lastImageNo + "\tcurrentImageNo = " + currentImageNo);
            invalidate();
        }
    }

    /**
     * Flattens the nodes into x,y pairs, maps them in place through GetDoodlePosition, and
     * rebuilds points from the result. It then strokes a closed polygon. Unlike drawShapes, it
     * ignores the call's return value and always draws.
     */
    private void drawNodeList(Canvas canvas, float[] rectFrom, float[] rectTo, List<NodePoint> boundsList, String nodeCategory) {
        if (boundsList != null && boundsList.size() >= 1) {
            List<Float> list = new ArrayList<>();
            float[] floats;
            for (NodePoint nodePoint : boundsList) {
                list.add(nodePoint.getNodeX());
                list.add(nodePoint.getNodeY());
            }
            floats = new float[list.size()];
            for (int i = 0; i < list.size(); i++) {
                floats[i] = list.get(i);
            }

            DcmtkJni dcmtk = new DcmtkJni();
            dcmtk.GetDoodlePosition((int) viewRect.width(), (int) viewRect.height(), rectFrom, rectTo, false, floats);

            //绘制闭合路径
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(getResources().getColor(R.color.blue));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(2f);

            List<NodePoint> nodePointList = new ArrayList<>();
            for (int i = 0; i < floats.length; i = i + 2) {
                NodePoint nodePoint = new NodePoint(floats[i], floats[i + 1]);
                nodePointList.add(nodePoint);
            }

            Path path = new Path();
            NodePoint nodePointStart = nodePointList.get(0);
            path.moveTo(nodePointStart.getNodeX(), nodePointStart.getNodeY());
            for (int i = 1; i < nodePointList.size(); i++) {
                path.lineTo(nodePointList.get(i).getNodeX(), nodePointList.get(i).getNodeY());
            }
            // An explicit line back to the first point closes the outline. A single node gives a
            // zero-length path.
            path.lineTo(nodePointStart.getNodeX(), nodePointStart.getNodeY());
            canvas.drawPath(path, paint);
            Logger.logText("绘制新版AI涂鸦" + " lastImageNo = " + lastImageNo + "\tcurrentImageNo = " + currentImageNo);
            lastImageNo = currentImageNo;
        }
    }

    /**
     * 清空画布(删除所有的画笔痕迹和绘图点集合)
     *
     * @param cs 画布
     */
    private void clearCanvas(Canvas cs) {
        // CLEAR mode sets every pixel in the clip to transparent, removing all doodle strokes
        // while the bitmap stays allocated.
        if (cs == null)
            return;
        // 用CLEAR模式清空画布，再恢复为SRC模式
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cs.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

}
