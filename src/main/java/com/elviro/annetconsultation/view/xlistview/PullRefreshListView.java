/*
 * The pull header is nothing but extra top padding with text drawn into it. Touch moves grow it,
 * and release either holds it at REFRESH_HEIGHT and calls onRefresh, or collapses it. A footer
 * TextView loads more when tapped or when scrolling stops on the last row. The refreshing and
 * loading flags keep each request from firing twice until stopRefresh or stopLoadMore.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。下拉提示画在列表顶部留出的空白里，不占列表的行，
 * 所以 onItemClick、setSelection 的 position 就是适配器里的位置。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header height, in pixels, at or above which a release starts a refresh.
     */
    private static final int REFRESH_HEIGHT = 120;

    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String headerText = "下拉刷新";
    private int headerHeight;
    private int basePaddingTop;
    private TextView footerView;
    private PullRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The padding from the layout is kept so the header can be added on top of it and removed
        // again.
        basePaddingTop = getPaddingTop();
        headerPaint.setColor(Color.GRAY);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("加载更多");
        footerView.setPadding(0, 30, 0, 30);
        footerView.setOnClickListener(v -> startLoadMore());
        setOnScrollListener(this);
    }

    public void setXListViewListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        // An unchanged setting returns early, so the footer is never added twice or removed when
        // absent.
        if (enable == pullLoadEnable) return;
        pullLoadEnable = enable;
        if (enable) {
            // The footer is added as not selectable.
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    /**
     * 结束下拉刷新，收起头部
     */
    public void stopRefresh() {
        // refreshing is cleared first, so setHeaderHeight puts the pull label back.
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(height, 0);
        // E.g. base padding 10 and a 130 px header give a top padding of 140.
        setPadding(getPaddingLeft(), basePaddingTop + headerHeight, getPaddingRight(), getPaddingBottom());
        if (!refreshing) {
            // While refreshing, the label set by onTouchEvent is kept; otherwise it switches to
            // the release prompt from 120 px.
            headerText = height >= REFRESH_HEIGHT ? "松开刷新" : "下拉刷新";
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerHeight > 0) {
            // The text baseline sits halfway down the header area, centred across the width.
            canvas.drawText(headerText, getWidth() / 2f, basePaddingTop + headerHeight / 2f, headerPaint);
        }
    }

    private void startLoadMore() {
        // loading stays true until stopLoadMore, so taps and scroll stops during a load are
        // ignored.
        if (loading || listener == null) return;
        loading = true;
        footerView.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used for the drag.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) lastY = ev.getRawY();
                // The step since the previous event, not since the press, so each move adds only
                // its own travel.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // a downward drag pulls the header only once the first row shows whole; before that it scrolls the list
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0 && !canScrollList(-1))) {
                    // The header grows by half the finger travel and the move is kept from
                    // ListView. E.g. a 260 px pull gives a 130 px header, which is past the
                    // release threshold.
                    setHeaderHeight((int) (headerHeight + deltaY / 2));
                    return true;
                }
                break;
            default:
                // Any other action, including up and cancel, ends the drag and settles the header.
                lastY = -1;
                if (!refreshing && getFirstVisiblePosition() == 0) {
                    // Without a listener, a long pull just collapses.
                    if (headerHeight >= REFRESH_HEIGHT && listener != null) {
                        refreshing = true;
                        headerText = "正在刷新...";
                        // The header is held at exactly the threshold height while the refresh
                        // runs.
                        setHeaderHeight(REFRESH_HEIGHT);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this fires only once the footer row is visible and
        // scrolling has stopped.
        if (pullLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface PullRefreshListListener {
        void onRefresh();

        void onLoadMore();
    }
}
