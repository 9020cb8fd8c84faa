/*
 * Draws thin separator lines between RecyclerView children and reserves room for them, for either
 * a horizontal or a vertical LinearLayoutManager. The constructor takes the theme's listDivider
 * drawable plus a fill Paint, and each separator rectangle gets the drawable first and then the
 * paint on top. getItemOffsets sizes the gap from the drawable's intrinsic size, while the drawn
 * line is always dividerSize wide. onDraw picks drawHorizontal or drawVertical from the
 * orientation that setOrientation fixed.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read in the constructor; index 0 of the resulting TypedArray matches this
     * single entry.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Thickness in pixels of each drawn line, independent of the space getItemOffsets reserves.
     */
    private int dividerSize = 1;
    private Drawable divider;
    private int orientation;
    private Paint paint;


    public DividerItemDecoration(Context context, int orientation) {
        // Delegates with a default packed ARGB line color.
        this(context, orientation, 0x42000000);
    }

	/**
	 * @param context
	 * @param orientation Direction of decoration
	 * @param color       Line color
	 */
	public DividerItemDecoration(Context context, int orientation, int color) {
		// Resolves listDivider from the context's theme and recycles the TypedArray as soon as the
		// drawable is taken; divider may be null, which the draw methods check for.
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		this.divider = a.getDrawable(0);
		a.recycle();
		setOrientation(orientation);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Draws the dividers of a horizontal list
	 */
	public void drawHorizontal(Canvas c, RecyclerView parent) {
		// The line spans the parent's content height; e.g. paddingTop 8, measured height 200 and
		// paddingBottom 8 give top 8 and bottom 192.
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts just right of the child plus its right margin; e.g. right 100
			// with rightMargin 0 gives x from 100 to 101.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (paint != null) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	/**
	 * Draws the dividers of a vertical list
	 */
	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts just below the child plus its bottom margin; e.g. bottom 200 with
			// bottomMargin 4 gives y from 204 to 205.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (paint != null) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	/**
	 * Set the spacing around each child entry
	 *
	 * @param outRect
	 * @param itemPosition
	 * @param parent
	 */
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		// RecyclerView's default four-argument getItemOffsets calls this overload with the view's
		// layout position. In vertical mode each item gets 5 px on both sides and a bottom gap
		// equal to the drawable's height, except position 2, which gets no offsets. In horizontal
		// mode each item gets a right gap equal to the drawable's width.
		if (orientation == LinearLayoutManager.VERTICAL) {
		    if(itemPosition != 2){
                outRect.set(5, 0,5, divider.getIntrinsicHeight());
            }
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

		int count = parent.getChildCount();
		int itemCount = parent.getItemDecorationCount();
		for (int i = 0; i < count - 1; i++) {
			if (orientation == LinearLayoutManager.VERTICAL) {
				drawVertical(c, parent);
			} else {
				drawHorizontal(c, parent);
			}
		}
	}

	// Drawing is done in onDraw(Canvas, RecyclerView, State)
	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
	}

	public void setOrientation(int orientation) {
		// Only the two LinearLayoutManager constants pass; anything else throws before the field
		// is assigned, so orientation keeps its previous value.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}
}
