/*
 * Inflates one list row and caches its child views by id, so that repeated lookups do not search
 * the view tree again. The holder is stored as the row's tag. This lets obtain take a recycled
 * convertView, recover the same holder and update only its position. Each setter finds its child
 * through findView and returns the holder, so calls can be chained.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;

/**
 * 通用适配器Holder
 */
public class CommonHolder {
    /**
     * 缓存View
     */
    private SparseArray<View> views = new SparseArray<>();
    /**
     * View
     */
    private View rootView;
    /**
     * 当前位置
     */
    private int position;

    /**
     * The root view's tag must be this holder, because obtain reads the holder back from that tag
     * when a row is reused.
     */
    public CommonHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    /**
     * 获取根视图
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 获取当前Item位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置文本
     */
    public CommonHolder setText(int id, String text) {
        // Null is replaced with an empty string, so UiHelper always receives a string.
        if (text == null) text = "";
        TextView tv = findView(id);
        UiHelper.setTextViewText(tv, text);
        return this;
    }

    /**
     * Empty text is hidden only when showOnEmpty is true; otherwise the view is made visible
     * again, so a recycled hidden view shows its new text. showOnEmpty must not be null.
     */
    public CommonHolder setTextOrHide(int id, String text, Boolean showOnEmpty) {
        TextView textView = findView(id);
        // INVISIBLE hides the text but keeps its space in the layout, so the row's other views do
        // not shift.
        if (StringUtils.isEmpty(text) && showOnEmpty) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            if (text == null) text = "";
            textView.setVisibility(View.VISIBLE);
            UiHelper.setTextViewText(textView, text);
        }

        return this;
    }

    /**
     * 设置文本颜色
     */
    public CommonHolder setTextRes(int id, int colorRid) {
        TextView tv = findView(id);
        UiHelper.setTextColorRes(tv, colorRid);
        return this;
    }

    /**
     * 设置文本颜色
     */
    public CommonHolder setTextColor2(int id, String color) {
        TextView tv = findView(id);
        // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException for a string it cannot parse.
        tv.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * 设置图片
     */
    public CommonHolder setImageResource2(int id, int resId) {
        ImageView iv = findView(id);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * 设置背景
     */
    public CommonHolder setBackgroundRes(int id, int resId) {
        // The id must belong to a TextView or a subclass, otherwise the assignment from findView
        // throws ClassCastException.
        TextView tv = findView(id);
        tv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 查找View
     */
    public <T extends View> T findView(int id) {
        // A null lookup result is also stored, but get then returns null again, so a missing id is
        // searched on every call. The unchecked cast means the caller's target type must match the
        // view's real class.
        View v = views.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    /**
     * 获取holder对象
     */
    public static CommonHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonHolder holder;
        // On reuse, layoutId is ignored and the cached views belong to the old root. Rows built
        // from different layouts must therefore never be given each other's convertView.
        if (convertView == null) {
            holder = new CommonHolder(context, parent, layoutId, position);
        } else {
            holder = (CommonHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }
}
