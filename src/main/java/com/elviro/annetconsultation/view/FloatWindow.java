/*
 * Keeps a caller-supplied view floating over other apps through the WindowManager. The user can
 * drag it, taps are told apart from long presses by timing, and a release away from the press
 * point slides the view to the nearer side edge. updateView supplies the view, while attach and
 * detach show and remove it; both check the attached flag, so a repeated call does nothing. One
 * shared WindowManager.LayoutParams, created lazily for the running API level, holds the position:
 * every move writes x and y into it and pushes it with updateViewLayout. touchOffsetX and
 * touchOffsetY, set when a view is bound, make those positions put the view's centre under the
 * finger.
 */
package com.elviro.annetconsultation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elviro.annetconsultation.util.Logger;

public class FloatWindow {

    /**
     * Reads and writes the press state of the outer FloatWindow; bindView creates one of these for
     * each view it binds.
     */
    class DragTouchListener implements View.OnTouchListener {


        private void onTouchDown(MotionEvent event) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // Full opacity is restored on every press and pushed to the window straight away.
            getLayoutParams().alpha = 1f;
            pressTime = System.currentTimeMillis();
            lastMoveTime = System.currentTimeMillis();
            getWindowManager().updateViewLayout(getFloatView(), getLayoutParams());
        }

        private void onTouchMove(MotionEvent event) {
            lastMoveTime = System.currentTimeMillis();
            // Passing true subtracts the touch offsets, so the view's centre follows the finger.
            moveTo(event.getRawX(), event.getRawY(), true);
        }

        private void onTouchUp(MotionEvent event) {
            float upX = event.getRawX();
            float upY = event.getRawY();
            //up点与down点相等，则是点击
            if (upX >= downRawX - 15 && upX <= downRawX + 15
                    && upY >= downRawY - 15 && upY <= downRawY + 15) {
                if (System.currentTimeMillis() - pressTime > 1200) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(floatView);
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onClick(floatView);
                    }
                }
            } else {
                //根据触点落点，自动靠边停靠
                animateToEdge(upX, upY).start();
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false for down, move and up, so the view's own onTouchEvent still sees them.
            // ACTION_OUTSIDE, which arrives because of FLAG_WATCH_OUTSIDE_TOUCH, is consumed and
            // otherwise ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Interpolates linearly on each axis and truncates the result to int; for example, from
     * (300,700) to (0,700) at fraction 0.5 it gives (150,700).
     */
    public class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;

            float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
            float y = startPoint.y + fraction * (endPoint.y - startPoint.y);
            Point point = new Point((int) x, (int) y);
            return point;
        }
    }

    private Context context;
    private WindowManager windowManager;
    private View floatView;
    private DisplayMetrics displayMetrics;
    private WindowManager.LayoutParams layoutParams;
    private View.OnClickListener clickListener;
    private boolean attached;
    /**
     * moveTo subtracts these from finger coordinates. Before any view is bound they are 0 and the
     * status bar height.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Raw screen coordinates of the last press, compared with the release point in onTouchUp.
     */
    private float downRawX;
    private float downRawY;
    private long pressTime;
    private View.OnLongClickListener longClickListener;

    private long lastMoveTime;

    /**
     * initWindowManager must run first because initLayoutParams reads displayMetrics to place the
     * window.
     */
    public FloatWindow(Context context) {
        this.context = context;
        initWindowManager();
        initLayoutParams();
    }

    /**
     * When the params are first created, getLayoutParams calls this method itself, so construction
     * runs it twice. Running it again sets the same values, and OR-ing the same flags a second
     * time changes nothing.
     */
    private void initLayoutParams() {
        // NOT_TOUCH_MODAL passes touches outside the view to the windows behind it, NOT_FOCUSABLE
        // leaves key input with those windows, and WATCH_OUTSIDE_TOUCH reports such touches as
        // ACTION_OUTSIDE.
        getLayoutParams().flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        ;
        getLayoutParams().dimAmount = 0.2f;
        // WRAP_CONTENT replaces the MATCH_PARENT size the params were created with, so the window
        // is only as large as the view.
        getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP|LEFT gravity, x and y are measured from the top-left corner.
        getLayoutParams().gravity = Gravity.TOP | Gravity.LEFT;
        getLayoutParams().format = PixelFormat.RGBA_8888;
        getLayoutParams().alpha = 1.0f;

        touchOffsetX = 0;
        touchOffsetY = getStatusBarHeight(getContext());

        // x starts at the full screen width. y uses integer division, so on a 1920 px high screen
        // with a 72 px status bar it is 480 - 72 = 408.
        getLayoutParams().x = (int) (displayMetrics.widthPixels - touchOffsetX);//默认靠边
        getLayoutParams().y = (int) (displayMetrics.heightPixels * 1 / 4 - touchOffsetY);//默认为高度的1/4
    }

    private void initWindowManager() {
        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // The metrics are read once here, and this class does not refresh them afterwards.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Adds the view only when one is bound and it is not already shown. Any exception from addView
     * is logged and leaves attached false.
     */
    public void attach() {
        try {
            if (getFloatView() != null && !isAttached()) {
                getWindowManager().addView(getFloatView(), getLayoutParams());
                attached = true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Falls back to the resources' metrics only when initWindowManager has not filled
     * displayMetrics.
     */
    public DisplayMetrics getDisplayMetrics2() {
        if (displayMetrics == null) {
            displayMetrics = getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * Created once and then reused; every position change mutates this same object.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            int type;

            int version = Build.VERSION.SDK_INT;


            // API 19 to 24 inclusive use TYPE_TOAST, which on those versions needs no
            // draw-over-apps permission; API 26 and later use TYPE_APPLICATION_OVERLAY; every
            // other version gets TYPE_PHONE.
            if (version >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (version >= 19 && version <= 24) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    type, 0, PixelFormat.TRANSPARENT);
            initLayoutParams();
        }
        return layoutParams;
    }

    /**
     * A fallback only; the constructor normally sets windowManager from the application context.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size before layout,
     * and half of that size becomes the touch offset. Example: a 120 x 120 view with a 72 px
     * status bar gives offsets 60 and 132.
     */
    private void bindView(View view) {
        floatView = view;
        floatView.measure(0, 0);
        touchOffsetY = getStatusBarHeight(getContext()) + floatView.getMeasuredHeight() / 2;
        touchOffsetX = floatView.getMeasuredWidth() / 2;
        floatView.setOnTouchListener(new DragTouchListener());
    }


    public void updateView(View view) {
        if (view != null) {
            if (isAttached()) {
                // The old view is removed before bindView replaces floatView, because removeView
                // needs the view that is currently in the window.
                getWindowManager().removeView(floatView);
                bindView(view);

                getWindowManager().addView(floatView, getLayoutParams());
                // After a swap, the new view is centred on the screen.
                moveTo(getDisplayMetrics2().widthPixels / 2,
                        getDisplayMetrics2().heightPixels / 2, true);
            } else {
                // The view is not shown yet, so it is only bound; attach adds it later.
                bindView(view);
            }
        }
    }

    public View getFloatView() {
        return floatView;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen status_bar_height. getIdentifier returns 0 when it is
        // absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * With deviationOffet true, x and y are finger coordinates and the touch offsets are
     * subtracted; with false, they are the window's top-left position. Nothing happens until a
     * view is bound.
     */
    private void moveTo(float x, float y, boolean deviationOffet) {
        if (getFloatView() != null) {
            if (deviationOffet) {
                getLayoutParams().x = (int) (x - touchOffsetX);
                getLayoutParams().y = (int) (y - touchOffsetY);
            } else {
                getLayoutParams().x = (int) x;
                getLayoutParams().y = (int) y;
            }
            getWindowManager().updateViewLayout(floatView, getLayoutParams());
        }
    }

    public void detach() {
        try {
            if (getFloatView() != null && isAttached()) {
                getWindowManager().removeView(getFloatView());
                attached = false;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private ValueAnimator animateToEdge(final float startX, final float startY) {
        ValueAnimator valueAnimator;
        // A release on the left half, including exactly the middle, heads for x 0; anything else
        // heads for the full width, and y is kept. Because moveTo subtracts the offsets, a left
        // snap of a 120 px wide view ends with window x at -60.
        if (startX <= getDisplayMetrics2().widthPixels / 2) {
            //向左贴边
            valueAnimator = ValueAnimator.ofObject(new PointEvaluator(),
                    new Point((int) startX, (int) startY),
                    new Point(0, (int) startY));
        } else {
            //向右贴边
            valueAnimator = ValueAnimator.ofObject(new PointEvaluator(),
                    new Point((int) startX, (int) startY),
                    new Point(getDisplayMetrics2().widthPixels, (int) startY));
        }
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            Point p = ((Point) valueAnimator1.getAnimatedValue());
            moveTo(p.x, p.y, true);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lastMoveTime = System.currentTimeMillis();
            }
        });
        // The slide lasts 160 ms, and the caller starts the returned animator.
        valueAnimator.setDuration(160);
        return valueAnimator;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
