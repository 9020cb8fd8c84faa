package com.elviro.annetconsultation.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.util.ScreenUtils;

/**
 * 列表、宫格在滚动布局中展开时的尺寸计算
 */
public class LayoutUtils {

    /**
     * 按所有条目的高度之和设置ListView高度，使其在滚动布局中完全展开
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
     * 按图片数量设置宫格高度：每行三张正方形图片
     */
    public static void setGridViewHeight(GridView gridView, int count) {
        int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 3;
        int rows = (count + columns - 1) / columns;
        int itemSize = ScreenUtils.getScreenWidth(gridView.getContext()) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = rows * itemSize + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
        gridView.setLayoutParams(params);
    }

    /**
     * 把视图设为正方形，边长为屏幕宽度的 1/count
     */
    public static void setSquareSize(Context context, View view, int count) {
        int size = ScreenUtils.getScreenWidth(context) / count;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }
}
