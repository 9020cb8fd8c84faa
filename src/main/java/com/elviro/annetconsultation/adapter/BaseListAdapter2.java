/*
 * Base for ListView adapters that hold a list of items and one layout id: getView gets a
 * CommonHolder for the position from CommonHolder.obtain, passes it with that position's item to
 * the subclass's bindView, and returns the holder's root view as the row.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int layoutRes;

    public BaseListAdapter2(Context mContext, List<T> mItems, int mLayoutResId) {
        context = mContext;
        items = mItems;
        layoutRes = mLayoutResId;
        LayoutInflater.from(mContext);
    }

    /**
     * Stores the given list reference without copying it, then notifies the attached list so it
     * redraws; a null list shows as empty because getCount returns 0 for it.
     */
    public void updateData(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

    public abstract void bindView(CommonHolder holder, final T item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CommonHolder holder = CommonHolder.obtain(context, view, viewGroup, layoutRes, position);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }

}
