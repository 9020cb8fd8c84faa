package com.elviro.annetconsultation.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动布局中的 ListView / GridView 按内容设高度；网格方块按屏宽设大小
 */
public class LayoutUtils {

    /**
     * ListView 高度设为全部子项高度与分隔线之和
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * GridView 高度设为 count 个条目所占的行数乘以行高
     */
    public static void setGridViewHeight(GridView gridView, int count) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int columns = Math.max(gridView.getNumColumns(), 1);
        int rows = (count + columns - 1) / columns;
        View item = adapter.getView(0, null, gridView);
        item.measure(0, 0);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = rows * item.getMeasuredHeight() + Math.max(rows - 1, 0) * gridView.getVerticalSpacing();
        gridView.setLayoutParams(params);
    }

    /**
     * 视图设为正方形，边长为屏幕宽度的 1/columns
     */
    public static void setSquareSize(Context context, View view, int columns) {
        int size = context.getResources().getDisplayMetrics().widthPixels / columns;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, size);
        }
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }
}
