/*
 * Shows MedicalMainBean entries in a list by copying the values of a LinkedHashMap into a List, in
 * the map's insertion order, and dropping the keys. bindView fills an icon with its alpha and a
 * name with its colour for each item. updateData repeats the same flattening and hands the new
 * list to setItems.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalMainBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MedicalMainAdapter extends BaseListAdapter<MedicalMainBean> {

    /**
     * Sets the inherited context, items and layoutId fields directly instead of passing them to a
     * superclass constructor; an empty map gives an adapter with no rows.
     */
    public MedicalMainAdapter(Context mContext, LinkedHashMap<String, MedicalMainBean> mData, int layoutId) {
        List<MedicalMainBean> mDatas = new ArrayList<>();
        for (Map.Entry<String, MedicalMainBean> mapItem : mData.entrySet()) {
            mDatas.add(mapItem.getValue());
        }
        this.context = mContext;
        items = mDatas;
        this.layoutId = layoutId;
        LayoutInflater.from(mContext);
    }

    @Override
    public void bindView(CommonHolder viewHolder, MedicalMainBean item) {
        ImageView icon = (ImageView) viewHolder.findView(R.id.iv_medical_icon);
        TextView name = (TextView) viewHolder.findView(R.id.tv_medical_name);
        icon.setImageResource(item.getImageResId());
        // The alpha value follows ImageView.setImageAlpha, where 0 is fully transparent and 255
        // fully opaque.
        icon.setImageAlpha(item.getImageAlpha());
        UiHelper.setTextViewText(name, item.getName());
        UiHelper.setTextColorRes(name, item.getTextColor());
    }

    /**
     * Replaces the whole item list, so row order always follows the new map's iteration order; a
     * null map throws on entrySet.
     */
    public void updateData(LinkedHashMap<String, MedicalMainBean> mData) {
        List<MedicalMainBean> mDatas = new ArrayList<>();
        for (Map.Entry<String, MedicalMainBean> mapItem : mData.entrySet()) {
            mDatas.add(mapItem.getValue());
        }
        setItems(mDatas);
    }
}
