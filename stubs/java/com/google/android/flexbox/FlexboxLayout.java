// Stand-in for Flexbox's FlexboxLayout (com.google.android.flexbox): the served 3.0.0 AAR needs
// androidx resources that clash with the support library's. Lays its children out left to right,
// wrapping to a new row when one is full, each row's children centred vertically: the settings the
// app uses (row direction, wrap, start alignment, centred items). Dividers are kept but not drawn.
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayout extends ViewGroup {

    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;

    /**
     * These values are only stored; onMeasure and onLayout never read them, so the layout is
     * always the wrapped row with centred items whatever is set, while FlexboxLayout acts on each
     * setting.
     */
    private int alignContent, alignItems, flexDirection, flexWrap, justifyContent, showDivider;

    public FlexboxLayout(Context context) {
        super(context);
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setShowDivider(int showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = getPaddingLeft(), lineHeight = 0, height = getPaddingTop(), width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth + w + getPaddingRight() > maxWidth && lineWidth > getPaddingLeft()) {
                height += lineHeight;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            width = Math.max(width, lineWidth + getPaddingRight());
        }
        height += lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lineStart = 0;
        for (int i = 0; i <= getChildCount(); i++) {
            View child = i < getChildCount() ? getChildAt(i) : null;
            if (child != null && child.getVisibility() == GONE) {
                continue;
            }
            int w = 0;
            if (child != null) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            if (child == null || (x + w > maxRight && x > getPaddingLeft())) {
                // Place the finished row, each child centred in the row's height.
                int cx = getPaddingLeft();
                for (int j = lineStart; j < i; j++) {
                    View c = getChildAt(j);
                    if (c.getVisibility() == GONE) {
                        continue;
                    }
                    LayoutParams lp = (LayoutParams) c.getLayoutParams();
                    int h = c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    int top = y + (lineHeight - h) / 2 + lp.topMargin;
                    c.layout(cx + lp.leftMargin, top, cx + lp.leftMargin + c.getMeasuredWidth(), top + c.getMeasuredHeight());
                    cx += c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
                lineStart = i;
            }
            if (child != null) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                x += w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Only margins are held here; FlexboxLayout's own LayoutParams also carry per-child flex
     * settings such as order, grow and shrink, which this layout has none of.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
