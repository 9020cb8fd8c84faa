/*
 * Lays out up to nine images as a square grid of equal cells. setImagesData rebuilds the children
 * through the adapter and picks the column and row counts. onMeasure sizes every cell from the
 * smaller side, and onLayout centres the grid vertically and each row horizontally. The adapter
 * must be set before the data, or nothing is shown.
 */
package com.elviro.annetconsultation.view.NineGridImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 九宫格图片（如群头像）：最多九张，按张数排成一到三列的方格
 */
public class NineGridImageView<T> extends ViewGroup {

    /**
     * Items past the ninth are ignored; gap is the spacing between cells, in pixels.
     */
    private static final int MAX_SIZE = 9;
    private int gap = 2;
    private int columns;
    private int rows;
    private List<T> imagesData;
    private NineGridImageAdapter<T> adapter;

    public NineGridImageView(Context context) {
        super(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(NineGridImageAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        imagesData = list;
        if (list == null || list.isEmpty() || adapter == null) {
            return;
        }
        // Columns follow the capped count: one image gives 1 column, 2 to 4 give 2, and 5 to 9
        // give 3.
        int count = Math.min(list.size(), MAX_SIZE);
        columns = count < 2 ? 1 : count <= 4 ? 2 : 3;
        // Ceiling division, e.g. 5 images in 3 columns give (5 + 2) / 3 = 2 rows.
        rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero height spec is read as "use the width", so the grid stays square.
        int size = Math.min(width, height == 0 ? width : height);
        if (columns > 0) {
            // E.g. size 100 with 3 columns: (100 - 2 * 2) / 3 = 32 px per cell.
            int cell = (size - gap * (columns - 1)) / columns;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height == 0 ? width : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imagesData == null || columns == 0) {
            return;
        }
        int size = Math.min(r - l, b - t);
        int cell = (size - gap * (columns - 1)) / columns;
        // Space left over under and above the rows is split evenly, centring the grid vertically.
        int top = (b - t - rows * cell - gap * (rows - 1)) / 2;
        int count = getChildCount();
        // 第一行张数不足时居中，其余各行排满
        int first = count - (rows - 1) * columns;
        for (int i = 0; i < count; i++) {
            // E.g. 5 images, 3 columns, 2 rows: first = 5 - 3 = 2, so items 0 and 1 sit in row 0,
            // and items 2 to 4 fill row 1.
            int row = i < first ? 0 : 1 + (i - first) / columns;
            int col = i < first ? i : (i - first) % columns;
            int rowCount = row == 0 ? first : columns;
            // Each row is centred on its own width, so a short first row is centred too.
            int left = (r - l - rowCount * cell - gap * (rowCount - 1)) / 2;
            int x = left + col * (cell + gap);
            int y = top + row * (cell + gap);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
