/*
 * Lays out nine GestureLockView cells in a square 3x3 grid, tracks which cells a finger passes
 * through, draws the connecting line and compares the sequence with a stored answer. onMeasure
 * fixes the side length and cell size, then builds the cells and their bounds map; onLayout
 * positions each cell from that map. onTouchEvent clears the attempt on down, appends newly
 * entered cells on move, and on up checks the answer, notifies the PasswordListener, freezes the
 * line and schedules a reset. selected holds cell ids in entry order and is shared by drawing,
 * checking and the listener callbacks.
 */
package com.elviro.annetconsultation.view.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.ui.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GestureLockViewGroup extends ViewGroup {

    //边长
    private int size;
    //选择器边长占每格边长的比例
    private static final float MARGIN_RATE = 2f / 3f;
    /**
     * Side of one cell: a third of the square times MARGIN_RATE. For example, size 900 gives 300 *
     * 2/3 = 200.
     */
    private int cellSize;

    //包裹的选择器
    private ArrayList<GestureLockView> lockViews;
    private Paint paint;
    //密码输入框监听器，外界可以通过这个获取最新的答案
    private PasswordListener listener;

    //已经选中的选择器
    private List<Integer> selected;

    /**
     * Expected cell ids in order; an empty list makes every attempt match.
     */
    private List<Integer> answer;

    private Path path;
    /**
     * Maps each cell's bounding box to its view. Hit testing and centre lookup both scan this map,
     * and onLayout takes its positions only from it.
     */
    private HashMap<Rect, GestureLockView> cellBounds;
    /**
     * True from finger-up until reset. While true, the line stops following the finger and the
     * delayed reset may run.
     */
    private boolean finished = false;
    private Point lastTouch;
    /**
     * Result of the last checkAnswer, or null before any attempt has finished; together with
     * finished it picks the line colour in onDraw.
     */
    private Boolean lastResult = null;

    /**
     * Created on the constructing thread, so the delayed resets run on that thread's looper.
     */
    private Handler handler = new Handler();

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellBounds = new HashMap<>();
        lockViews = new ArrayList<>();
        selected = new ArrayList<>();
        answer = new ArrayList<>();
        lastTouch = new Point();
        init();
    }

    /**
     * 获取选择器的中心点
     */
    private Point findCenter(GestureLockView gestureLockView) {
        // Linear search over the map by equals; returns null if the view has no entry, for example
        // before the first measure.
        Rect rectKey = null;
        for (Rect key : cellBounds.keySet()) {
            GestureLockView temp = cellBounds.get(key);
            if (temp.equals(gestureLockView)) {
                rectKey = key;
                break;
            }
        }
        if (rectKey == null) {
            return null;
        }

        // Centre of the cell's rect: (50,50,250,250) gives (150,150).
        int centerX = (rectKey.left + rectKey.right) / 2;
        int centerY = (rectKey.top + rectKey.bottom) / 2;
        return new Point(centerX, centerY);
    }

    /**
     * 初始化操作
     */
    private void init() {
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        // 线条宽度
        paint.setStrokeWidth(DialogUtils.dpToPx(getContext(), 3));
        // A ViewGroup skips onDraw by default; clearing this flag lets the path be drawn.
        setWillNotDraw(false);
    }

    /**
     * 初始化九个GestureLockView
     */
    private void initChildren() {
        // Children are built only once, on the first measure; later measures refill cellBounds
        // and give the cells their new size.
        if (getChildCount() != 0) {
            cellBounds.clear();
        }

        // Each grid column is a third of the side, and the cell is inset by a sixth of that
        // column. With size 900 this gives viewLength 300, space 50 and cellSize 200, so the first
        // cell spans 50..250 with 50 left on each side.
        int viewLength = size / 3;
        int space = size / 18;
        if (lockViews == null) {
            lockViews = new ArrayList<>();
        } else if (lockViews.size() == 0) {
            for (int i = 0; i < 9; i++) {
                GestureLockView temp = new GestureLockView(getContext());
                // The id is the cell's row-major index 0..8; selected and answer store these ids,
                // and onDraw and reset use them as indexes into lockViews.
                temp.setId(i);
                temp.setMeasuredParams(cellSize);
                lockViews.add(temp);
                addView(temp);
            }
        }
        for (int i = 0; i < 3; i++) {//行
            for (int j = 0; j < 3; j++) {//列
                // Row-major index: row 1, column 2 is cell 5.
                Integer index = i * 3 + j;
                GestureLockView temp = lockViews.get(index);
                temp.setMeasuredParams(cellSize);
                Rect rect = new Rect(
                        j * viewLength + space,
                        i * viewLength + space,
                        j * viewLength + cellSize + space,
                        i * viewLength + cellSize + space
                );
                cellBounds.put(rect, temp);
            }
        }
    }

    /**
     * 重置所有属性
     */
    private void reset() 
{
        // Only the selected cells are switched back to the hollow look; the others never left it.
        for (int i = 0; i < selected.size(); i++) 
{
            int index = selected.get(i);
            lockViews.get(index).setmCurrentStatus(GestureLockView.GestureStatus.STATUS_ON_SELECT);
        }
        selected.clear();
        // Because ACTION_DOWN calls reset, clearing finished here also turns a pending delayed
        // reset from the previous finger-up into a no-op.
        finished = false;
        lastResult = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected.size() <= 0) 
{
            return;
        }
        // The fixed error colour is used only after a finished attempt that failed; while drawing,
        // and after a match, the theme accent is used.
        if (finished && lastResult != null && lastResult == false) {
            paint.setColor(0xFFFA4F35);
        } else {
            paint.setColor(ContextCompat.getColor(CCPApplication.getInstance(), ThemeResources.getAccentColor()));
        }
        this.path.reset();
        for (int index = 0; index < selected.size(); index++) 
{
            Integer gestureLockViewId = selected.get(index);
            GestureLockView gestureLockView = lockViews.get(gestureLockViewId);
            // If a selected cell has no bounds entry, nothing is drawn in this frame.
            Point p = findCenter(gestureLockView);
            if (p == null) 
{
                return;
            }
            if (index == 0) {
                this.path.moveTo(p.x, p.y);
            } else {
                this.path.lineTo(p.x, p.y);
            }
        }
        if (selected.size() > 0) {
            // While the finger is still down, the path ends at the latest touch point, giving a
            // trailing segment that follows the finger.
            if (!finished) {
                this.path.lineTo(lastTouch.x, lastTouch.y);
            }
        }
        canvas.drawPath(this.path, paint);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Children are placed from their stored bounds, not from their measured size.
        for (Rect key : cellBounds.keySet()) {
            GestureLockView item = cellBounds.get(key);
            if (item != null) {
                item.layout(key.left, key.top, key.right, key.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = getMeasuredHeight();
        // The smaller of width and height becomes the square's side.
        size = getMeasuredWidth() > size ? size : getMeasuredWidth();
        cellSize = (int) ((size) / 3f * MARGIN_RATE);
        // initChildren runs before measureChildren so that newly created cells exist and carry the
        // new cellSize when they are measured.
        initChildren();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Stored for every event, so onDraw can extend the line to the finger.
        lastTouch.set(x, y);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                GestureLockView child = findViewAt(x, y);
                // A cell is added once per attempt. Re-entering a chosen cell is ignored, and
                // moves outside any cell only redraw the trailing line.
                if (child != null && !selected.contains(child.getId())) {
                    child.setmCurrentStatus(GestureLockView.GestureStatus.STATUS_SELECT);
                    selected.add(child.getId());
                    if (listener != null) {
                        listener.onSelected(selected);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The listener receives the live selected list, which the later reset clears.
                lastResult = checkAnswer();
                if (listener != null) {
                    listener.onComplete(lastResult, selected);
                }
                finished = true;
                invalidate();
                // A match is cleared after 200 ms and a mismatch after 500 ms, so the error colour
                // stays visible longer. Each runnable checks finished, so an attempt started in
                // the meantime is not wiped.
                if (lastResult) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finished) {
                                reset();
                                invalidate();
                            }
                        }
                    }, 200);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finished) {
                                reset();
                                invalidate();
                            }
                        }
                    }, 500);
                }
                break;
        }

        return true;
    }

    /**
     * 设置输入框监听器
     * @param listener
     */
    public void setPasswordListener(PasswordListener listener) 
{
        this.listener = listener;
    }

    /**
     * 设置答案
     * @param answer
     */
    public void setmAnswer(List<Integer> answer)
    {
        // The entries are copied into the field's own list, so later changes to the caller's list
        // do not affect checking; null just leaves the answer empty.
        this.answer.clear();
        if(answer==null){
            return;
        }
        this.answer.addAll(answer);
    }

    /**
     * 查找范围内的选择器组，供外部使用
     * @param x
     * @param y
     * @return
     */
    public GestureLockView findViewAt(int x, int y) {
        Rect rectKey = null;
        for (Rect key : cellBounds.keySet()) {
            // Strict comparisons exclude the rect edges, so a touch exactly on a border, or in the
            // gaps between cells, hits nothing.
            if (x > key.left && x < key.right && y > key.top && y < key.bottom) {
                rectKey = key;
                break;
            }
        }
        if (rectKey == null) {
            return null;
        }
        return cellBounds.get(rectKey);
    }

    /**
     * 检查结果
     * @return
     */
    public boolean checkAnswer() {
        // With no answer set, any sequence counts as a match, even an empty one.
        if (answer == null || answer.size() == 0) {
            return true;
        }
        if (selected == null) {
            return false;
        }

        if (selected.size() != answer.size()) {
            return false;
        }
        // Compares position by position and breaks at the first difference, so index reaches
        // answer.size() only when every entry matches. For example, answer [0,4,8] against [0,4,7]
        // stops at 2 and fails.
        int index = 0;
        for (; index < answer.size(); index++) 
{
            if (! answer.get(index).equals(selected.get(index))) {
                break;
            }
        }
        return index == answer.size();
    }


    /**
     * Mismatches left before onUnmatchedExceedBoundary fires. It is decremented only through the
     * adapter set by setOnGestureLockViewListener, and reset does not restore it.
     */
    private int unMatchExceedBoundary = 5;

    public void setAnswer(int[] answer) {
        List<Integer> list = new ArrayList<>();
        for (int a : answer) list.add(a);
        setmAnswer(list);
    }

    public void setUnMatchExceedBoundary(int boundary) {
        this.unMatchExceedBoundary = boundary;
    }

    public void setOnGestureLockViewListener(final OnGestureLockListener l) {
        // Adapts OnGestureLockListener onto PasswordListener, replacing any listener set earlier.
        setPasswordListener(new PasswordListener() {
            @Override
            public void onSelected(List<Integer> selected) {
                // onSelected is called only right after an add, so the last entry is the cell just
                // entered.
                l.onBlockSelected(selected.get(selected.size() - 1));
            }

            @Override
            public void onComplete(boolean result, List<Integer> selected) {
                l.onGestureEvent(result);
                // With the default of 5, the fifth failed attempt and every later one call
                // onUnmatchedExceedBoundary, since the counter keeps falling below zero.
                if (!result && --unMatchExceedBoundary <= 0) l.onUnmatchedExceedBoundary();
            }
        });
    }

    public interface OnGestureLockListener {
        void onBlockSelected(int n);
        void onGestureEvent(boolean matched);
        void onUnmatchedExceedBoundary();
    }

    /**
     * 供外部调用的密码结果监听回调
     */
    public static interface PasswordListener {
       void onSelected(List<Integer> selected) ;
       void onComplete(boolean result, List<Integer> selected) ;
    }
}
