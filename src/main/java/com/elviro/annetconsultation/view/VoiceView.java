/*
 * Draws a smoothed wave that drifts left to right, tallest in the middle of the view and flat at
 * the edges. A queue of 11 VoicePoints is seeded on the first measure. Every 10 ms a Timer task
 * posts to updateHandler, which shifts the points right by 1.7 px, recomputes their heights,
 * pushes new points in at the left and drops the rightmost. Each tick then rebuilds the curve
 * through refreshCurve, which filters the queue and derives Bezier control points, and onDraw
 * strokes them as one path. The timer runs only while the window has focus and the view is
 * attached.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.elviro.annetconsultation.bean.VoicePoint;
import com.elviro.annetconsultation.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceView extends View {

    // 控件的宽高
    private int viewHeight;
    private int viewWidth;

    // 垂直中心线的Y
    private float centerY;
    /**
     * Alternates the peak direction while seeding the first points in onMeasure;
     * getCurrentPointType also updates it.
     */
    private boolean goingUp = true;

    //曲线缩放比例
    private double leftCurveScale;

    //曲线缩放比例
    private double rightCurveScale;

    // 振幅
    private float amplitude = 80f;
    // 控件宽度的1/4，相位达到此值时归零
    private float peakPosition = 200f;
    // 相邻两点的间距
    private float pointSpacing;
    // 相位偏移（可以实现不打顿的移动效果）
    private float phase;
    // 画曲线的起始X坐标
    private float startX;

    // 画曲线用的点的坐标
    private List<Point> curvePoints;

    // 所有点的中点坐标（此List的size是curvePoints的size - 1）
    private List<Point> midPoints;

    // 所有中点的中点（此List的size是curvePoints的size - 2）
    private List<Point> nestedMidPoints;

    // 画贝塞尔曲线的控制点（此List的size是(curvePoints的size - 2) * 2）
    private List<Point> controlPoints;

    // 点队列
    private LinkedList<VoicePoint> points;

    /**
     * When false, collectCurvePoints skips the first queued point and addPoint lets the queue grow
     * to 12.
     */
    private boolean includeFirst = true;


    /**
     * Counts every point ever added; once it passes 12, it decides each new point's type through
     * getCurrentPointType.
     */
    private int pointCount = 0;

    private Timer timer;
    private HandlerTimerTask timerTask;

    /**
     * Guards the one-time setup in onMeasure so later measure passes don't reseed the points.
     */
    private boolean initialized = false;

    private Paint paint;
    private Path path;

    public VoiceView(Context context) {
        super(context);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        curvePoints = new ArrayList<>();
        midPoints = new ArrayList<>();
        nestedMidPoints = new ArrayList<>();
        controlPoints = new ArrayList<>();
        points = new LinkedList<>();
        timer = new Timer();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        path = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Logger.logText("onDraw");
        drawCurve(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!initialized) {
            Logger.logText("onMeasure");
            initialized = true;
            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
            // Derived sizes for width 800: peakPosition 200, pointSpacing 100 and startX -200, so
            // new points enter a quarter width left of the view.
            centerY = viewHeight / 2;
            peakPosition = viewWidth / 4;
            pointSpacing = peakPosition / 2;
            startX = -peakPosition;
            // Chosen so that amplitude = x^4 * scale equals 270 at x = w/2. For w = 800, w*w/4 =
            // 160000 and scale ≈ 1.05e-8, so 400^4 * scale = 270, while at x = 200 it is about
            // 16.9.
            leftCurveScale = 270f / (viewWidth * viewWidth / 4) / (viewWidth * viewWidth / 4);
            rightCurveScale = 270f / (viewWidth * viewWidth / 4) / (viewWidth * viewWidth / 4);
            // Seeds types 0,1,0,-1,0,1,0,-1,0,1,0; addPoint spaces them one pointSpacing apart
            // starting at startX, giving x from -200 to 800 for width 800.
            for (int i = 0; i < 11; i++) {
                VoicePoint p = new VoicePoint();
                p.setY(centerY);
                if (i % 2 == 1) {
                    if (goingUp) {
                        p.setPointType(1);
                        addPoint(p);
                        goingUp = false;
                    } else {
                        p.setPointType(-1);
                        addPoint(p);
                        goingUp = true;
                    }
                } else if (i % 2 == 0) {
                    p.setPointType(0);
                    addPoint(p);
                }
            }
            // Builds the first curve so onDraw has points before the first tick.
            refreshCurve();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers attaching to a window that already has focus.
        if (hasWindowFocus()) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        // Drops ticks the timer has already queued, so no update runs after detach.
        updateHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 开启Timer
     */
    private void startTimer() {
        if (timerTask != null) {
            // Cancelling the previous task first keeps a single task posting ticks; two tasks
            // would double the speed.
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new HandlerTimerTask(updateHandler);
        // 已取消的Timer不能再调度任务，需重新创建
        if (timer == null) {
            timer = new Timer();
        }
        // Each run only posts a message, so the view is never touched from the timer thread.
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the thread that built
     * the view, which is where all point and curve state changes.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Phase and every point's x advance by the same 1.7 px, so phase measures how far the
            // points have moved since the last insert.
            phase += 1.7f;
            for (int i = 0; i < points.size(); i++) {
                points.get(i).setX(points.get(i).getX() + 1.7f);
                float x = points.get(i).getX();
                // Amplitude is a field: for x at or below 0 or past the width, the value left by
                // the previous point is reused.
                if (x > 0 && x <= viewWidth / 2) {
                    amplitude = Float.parseFloat(x * x * x * x * leftCurveScale + "");
                } else if (x > viewWidth / 2 && x <= viewWidth) {
                    // Mirrors the left formula about x = w, so amplitude is 270 at the centre and
                    // 0 at the right edge.
                    amplitude = Float.parseFloat(rightCurveScale * (x - viewWidth) * (x - viewWidth) * (x - viewWidth) * (x - viewWidth) + "");
                }
                // Type 1 sits below the centre line (screen y grows downward), -1 sits above it
                // and 0 stays on it.
                switch (points.get(i).getPointType()) {
                    case 0:
                        points.get(i).setY(centerY);
                        break;
                    case 1:
                        points.get(i).setY(centerY + amplitude);
                        break;
                    case -1:
                        points.get(i).setY(centerY - amplitude);
                        break;
                }
            }
            // The ±0.85 window is half the 1.7 step, so exactly one tick hits each threshold. For
            // width 800, pointSpacing 100 is hit at tick 59 (phase ≈ 100.3) and peakPosition 200
            // at tick 118 (≈ 200.6), after which phase restarts; a point therefore enters about
            // every 100 px of travel.
            if (phase >= peakPosition - 0.85f && phase < peakPosition + 0.85f) {
                VoicePoint point = new VoicePoint();
                point.setY(centerY);
                addPoint(point);
                phase = 0;
            } else if (phase >= pointSpacing - 0.85f && phase < pointSpacing + 0.85f) {
                addPoint(new VoicePoint());
            }
            // Rebuilds the curve before invalidate so onDraw sees the moved points.
            refreshCurve();
            Logger.logText("updateHandler");
            invalidate();
        }

    };

    /**
     * 停止Timer
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Timer任务类
     *
     */
    class HandlerTimerTask extends TimerTask {

        Handler handler;

        public HandlerTimerTask(Handler handler) {
            this.handler =handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }


    /**
     * Clearing first is required because each compute method appends, and each step reads the list
     * the previous step filled, so the order matters.
     */
    private void refreshCurve() {
        curvePoints.clear();
        midPoints.clear();
        nestedMidPoints.clear();
        controlPoints.clear();
        collectCurvePoints(points);
        computeMidPoints(curvePoints);
        computeNestedMidPoints(midPoints);
        computeControlPoints(curvePoints, midPoints, nestedMidPoints);
    }

    // 获取要画曲线的点
    private void collectCurvePoints(LinkedList<VoicePoint> points) {
        List<VoicePoint> tmp = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // When includeFirst is false, tmp is the queue without its first point.
            if (includeFirst) {
                tmp.add(points.get(i));
            } else {
                if (i != 0) {
                    tmp.add(points.get(i));
                }
            }
        }
        for (int i = 0; i < tmp.size(); i++) {
            // Ends and their neighbours are pinned to centerY, and inner type-0 points are
            // dropped. The seeded types keep indices 0,1,3,5,7,9,10, seven points, of which 0, 1,
            // 9 and 10 lie on the centre line.
            if (i == 0 || i == tmp.size() - 1) {
                curvePoints.add(new Point((int) (tmp.get(i).getX()), (int) centerY));
            } else {
                if (tmp.get(i).getPointType() != 0) {
                    if (1 == i || tmp.size() - 2 == i) {
                        curvePoints.add(new Point((int) (tmp.get(i).getX()), (int) centerY));
                    } else {
                        curvePoints.add(new Point((int) (tmp.get(i).getX()), (int) tmp.get(i).getY()));
                    }
                }
            }
        }
    }

    // 计算临近两个点的中点
    private void computeMidPoints(List<Point> midPoints) {
        // The argument is the curve point list and results go to the midPoints field; coordinates
        // are ints, so halves truncate toward zero.
        for (int i = 0; i < midPoints.size(); i++) {
            if (i == midPoints.size() - 1) {
                return;
            } else {
                Point point = new Point((midPoints.get(i).x + midPoints
                        .get(i + 1).x) / 2,
                        (midPoints.get(i).y + midPoints.get(i + 1).y) / 2);
                this.midPoints.add(point);
            }
        }
    }


    // 计算临近两个中点的中点
    private void computeNestedMidPoints(List<Point> nestedMidPoints) {
        // Applies the same pairing to the midpoints.
        for (int i = 0; i < nestedMidPoints.size(); i++) {
            if (i == nestedMidPoints.size() - 1) {
                return;
            } else {
                Point point = new Point((nestedMidPoints.get(i).x + nestedMidPoints
                        .get(i + 1).x) / 2,
                        (nestedMidPoints.get(i).y + nestedMidPoints.get(
                                i + 1).y) / 2);
                this.nestedMidPoints.add(point);
            }
        }
    }

    // 计算贝塞尔曲线控制点
    private void computeControlPoints(List<Point> p, List<Point> midPs,
                                      List<Point> nestedMidPs) {
        // For each inner point, the segment between its neighbouring midpoints is moved so its
        // centre lands on the point: a = p + (mid[i-1] - nested) and b = p + (mid[i] - nested),
        // which makes a and b symmetric about p. Example: p0 (0,0), p1 (100,50) and p2 (200,0)
        // give mids (50,25) and (150,25), nested (100,25), a = (50,50) and b = (150,50).
        for (int i = 0; i < p.size(); i++) {
            if (i != 0 && i != p.size() - 1) {
                Point a = new Point();
                Point b = new Point();
                // 定义控制点
                a.x = p.get(i).x - nestedMidPs.get(i - 1).x + midPs.get(i - 1).x;
                a.y = p.get(i).y - nestedMidPs.get(i - 1).y + midPs.get(i - 1).y;
                b.x = p.get(i).x - nestedMidPs.get(i - 1).x + midPs.get(i).x;
                b.y = p.get(i).y - nestedMidPs.get(i - 1).y + midPs.get(i).y;

                controlPoints.add(a);
                controlPoints.add(b);
            }
        }
    }


    private int getCurrentPointType() {
        // Cycles on pointCount: counts 13, 14, 15 and 16 give 1, 0, -1 and 0.
        switch (pointCount % 4) {
            case 1:
                goingUp = true;
                return 1;
            case 3:
                goingUp = false;
                return -1;
            case 0:
            case 2:
                return 0;
        }
        return 0;
    }

    // 添加记录点
    private void addPoint(VoicePoint p) {
        pointCount++;
        // The first 12 points keep the type they were given; from the 13th on, the type comes from
        // the count.
        if (pointCount > 12) {
            Logger.logText("位置"+getCurrentPointType());
            p.setPointType(getCurrentPointType());
        }
        // While the queue fills, each point goes one spacing right of the last; once full, the
        // rightmost point is dropped and the new one enters at startX on the left, so x rises from
        // head to tail.
        if (points.size() < 11) {
            if (points.size() == 0) {
                p.setX(startX);
            } else {
                p.setX(points.getLast().getX() + pointSpacing);
            }
            points.add(p);
        } else {
            // With includeFirst the queue stays at 11 points, otherwise at 12.
            if (points.size() == 11 && includeFirst) {
                points.removeLast();
            } else if (!includeFirst && points.size() == 12) {
                points.removeLast();
            }
            p.setX(startX);
            points.addFirst(p);
        }

    }

    // 画曲线
    private void drawCurve(Canvas canvas) {
        paint.setColor(Color.BLACK);
        path.reset();
        // Segment i joins curve points i and i+1, and inner point j owns controls 2(j-1) and
        // 2(j-1)+1. A middle segment therefore uses control 2i-1 of point i and control 2i of
        // point i+1, while the first and last segments are quadratics using only the control at
        // their inner end.
        for (int i = 0; i < curvePoints.size(); i++) {
            if (i == 0) {
                path.moveTo(curvePoints.get(i).x, curvePoints.get(i).y);
                path.quadTo(controlPoints.get(i).x, controlPoints.get(i).y,
                        curvePoints.get(i + 1).x, curvePoints.get(i + 1).y);
            } else if (i < curvePoints.size() - 2) {
                path.cubicTo(controlPoints.get(i * 2 - 1).x,
                        controlPoints.get(i * 2 - 1).y,
                        controlPoints.get(i * 2).x, controlPoints.get(i * 2).y,
                        curvePoints.get(i + 1).x, curvePoints.get(i + 1).y);
            } else if (i == curvePoints.size() - 2) {
                // Starting a new subpath at the current end point leaves no visible gap.
                path.moveTo(curvePoints.get(i).x, curvePoints.get(i).y);
                path.quadTo(controlPoints.get(controlPoints.size() - 1).x,
                        controlPoints.get(controlPoints.size() - 1).y,
                        curvePoints.get(i + 1).x, curvePoints.get(i + 1).y);
            }
        }
        canvas.drawPath(path, paint);
    }

}
