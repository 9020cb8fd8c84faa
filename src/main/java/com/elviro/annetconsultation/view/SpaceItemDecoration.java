/*
 * Adds a divider beneath RecyclerView items. Every item gets bottom space equal to the intrinsic
 * height of the divider_recycler drawable, and the drawable is drawn over the list in that gap.
 */
package com.elviro.annetconsultation.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.ResCompat;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider = ResCompat.getDrawable(CCPApplication.getInstance(), R.drawable.divider_recycler);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last visible child gets no divider even
        // though its space is still reserved. The divider spans the width inside the list's left
        // and right padding.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
