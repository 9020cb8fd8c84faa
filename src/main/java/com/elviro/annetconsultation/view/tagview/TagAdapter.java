/*
 * Holds the tag data for a TagFlowLayout and builds one view per position. Once attached by the
 * layout, notifyDataChanged makes it rebuild every tag.
 */
package com.elviro.annetconsultation.view.tagview;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 流式标签适配器：为 TagFlowLayout 按位置生成标签视图
 */
public abstract class TagAdapter<T> {

    private List<T> datas;
    private TagFlowLayout flowLayout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        // There is no bounds or null check; the layout only asks for positions below getCount.
        return datas.get(position);
    }

    protected abstract View getView(ViewGroup parent, int position, T t);

    /**
     * 数据变化后重新生成所有标签
     */
    public void notifyDataChanged() {
        // Before attach, this does nothing.
        if (flowLayout != null) {
            flowLayout.refreshTags();
        }
    }

    void attach(TagFlowLayout flowLayout) {
        this.flowLayout = flowLayout;
    }
}
