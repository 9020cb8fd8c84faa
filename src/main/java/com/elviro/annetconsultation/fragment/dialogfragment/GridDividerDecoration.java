/*
 * Draws thin grey lines between the items of a RecyclerView that uses a GridLayoutManager.
 * getItemOffsets reserves space above every item, to the right of every item except the last in a
 * row, and below every item in the last row. onDraw then paints into that space through the three
 * draw helpers. The helpers share one Drawable and set its bounds again before each draw. Both
 * methods cast the layout manager to GridLayoutManager, so any other layout manager cannot be
 * used.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于给RecyclerView添加分割线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Line thickness in pixels. Both the reserved offsets and the drawn bounds use it, so the
     * lines always fill exactly the space that was reserved.
     */
    private int dividerSize = 1;
    /**
     * Opaque grey drawable shared by all three draw helpers. If it is null, onDraw paints nothing,
     * but getItemOffsets still reserves the space.
     */
    private Drawable divider = new ColorDrawable(0xffd8d8d8);

    /**
     * 获取Item需要偏移的尺寸。Item之间需要规定数量的空间来放置分割线。
     *
     * @param outRect 存放偏移尺寸的对象
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //当前列数
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        //总共Item的数量
        int itemCount = parent.getAdapter().getItemCount();
        //当前Item位置
        int position = parent.getChildLayoutPosition(view);
        // With 3 columns and 7 items, position 5 ends a row because (5+1)%3 == 0, so it gets no
        // right space. Only position 6 gets bottom space, because 6/3 and (7-1)/3 are both 2.
        outRect.set(
                0,
                dividerSize,
                (position + 1) % columns == 0 ? 0 : dividerSize,
                position / columns == (itemCount - 1) / columns ? dividerSize : 0);
    }

    /**
     * 绘制网格线。
     *
     * @param c Canvas对象
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) return;
        //当前列数
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        //Item的个数
        int childCount = parent.getChildCount();
        //绘制上和右的分割线
        for (int i = 0; i < childCount; i++) {
            //获取当前Item
            View childView = parent.getChildAt(i);
            // This row test uses i, the index among the attached child views, not the adapter
            // position used in getItemOffsets.
            if ((i + 1) % columns == 0) {//一行的最后一项只需要绘制上侧分割线
                drawTopDivider(c, childView);//绘制上侧
            } else {
                drawTopDivider(c, childView);//绘制上侧
                drawRightDivider(c, childView);//绘制右侧
            }
            // Takes the last `columns` attached children as the last row. With 3 columns and 7
            // children, i = 4, 5 and 6 get a bottom line.
            if ((childCount - i) <= columns) drawBottomDivider(c, childView);//最后一行
        }
    }

    /**
     * 绘制上分割线。
     *
     * @param c         Canvas对象
     * @param childView 当前View
     */
    private void drawTopDivider(Canvas c, View childView) {
        int left = childView.getLeft();
        int right = childView.getRight();
        // Fills the top offset, ending at the item's top edge.
        int top = childView.getTop() - dividerSize;
        int bottom = childView.getTop();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * 绘制右分割线。
     *
     * @param c         Canvas对象
     * @param childView 当前View
     */
    private void drawRightDivider(Canvas c, View childView) {
        // Starts at the item's right edge and fills the right offset.
        int left = childView.getRight();
        int right = childView.getRight() + dividerSize;
        int top = childView.getTop();
        int bottom = childView.getBottom();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * 绘制下分割线。
     *
     * @param c         Canvas对象
     * @param childView 当前View
     */
    private void drawBottomDivider(Canvas c, View childView) {
        int left = childView.getLeft();
        int right = childView.getRight();
        // Fills the bottom offset that getItemOffsets reserves for last-row items.
        int top = childView.getBottom();
        int bottom = childView.getBottom() + dividerSize;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

}
