/*
 * Generic ListView adapter base. Subclasses implement bindView, while getView obtains a
 * CommonHolder for the row's layout, hands it the item at that position and returns the holder's
 * root view. The only constructor sets nothing, so subclasses must assign items, context and
 * layoutId themselves.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter的基类
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Must be non-null before the list calls getCount, which calls size() on it directly.
     */
    protected List<T> items;
    protected Context context;
    protected int layoutId;

    protected BaseListAdapter() {
    }

    /**
     * Swaps in the new list reference and tells the attached view to redraw.
     */
    public void setItems(List<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonHolder holder = CommonHolder.obtain(context,convertView,parent,layoutId,position);
        bindView(holder,getItem(position));
        return holder.getRootView();
    }

    public abstract void bindView(CommonHolder holder, T item);
}
