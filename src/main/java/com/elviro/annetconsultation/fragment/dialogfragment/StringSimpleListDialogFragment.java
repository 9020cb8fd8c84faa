/*
 * Shows a list of strings in a dialog that cannot be cancelled, and reports which item was tapped.
 * Callers pass the title, items, default index and callback id through setData; these are only
 * held in fields until onViewReady hands them to the base class. A tap goes to the listener from
 * setOnSelectListener. If there is none, it goes to the host activity when that activity
 * implements OnSelectListener. The dialog then dismisses itself.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 字符串选择列表弹窗，展示字符串列表，并允许用户选择其中一个。
 *
 * <p>使用 {@link #newInstance()} 创建实例，通过 {@link #setData(String, java.util.ArrayList, int, int)} 设置数据，
 * 通过 {@link #setOnSelectListener(OnSelectListener)} 设置选择回调。</p>
 */
public class StringSimpleListDialogFragment extends BaseSimpleListDialogFragment<String> {

    /** 选择回调接口。 */
    public interface OnSelectListener {
        /**
         * callbackId echoes the value given to setData, so one receiver can tell several dialogs
         * apart.
         */
        void onItemSelected(int position, String itemData, int callbackId);
    }

    private ArrayList<String> items;
    /**
     * Stays 1 unless setData supplies another index.
     */
    private int defaultIndex = 1;
    private String title = "";
    /**
     * Stays -1 unless setData supplies an id.
     */
    private int callbackId = -1;
    private OnSelectListener listener;

    /**
     * Called from onViewReady, so setData must run before the view is ready for its values to be
     * shown.
     */
    private void applyArguments() {
        setTitle(title);
        setDefaultIndex(defaultIndex);
        setItems(items);
    }

    /** 创建弹窗实例。 */
    public static StringSimpleListDialogFragment newInstance() {
        return new StringSimpleListDialogFragment();
    }

    @Override
    protected void onViewReady() {
        // Back and outside touches do not close the dialog; an item click is the way it closes.
        setCancelable(false);
        applyArguments();
    }

    /**
     * 设置列表数据。
     *
     * @param title         标题
     * @param items         字符串列表
     * @param defaultIndex  默认选中索引
     * @param callbackId    回调标识
     */
    public void setData(String title, ArrayList<String> items, int defaultIndex, int callbackId) {
        this.title = title;
        this.items = items;
        this.defaultIndex = defaultIndex;
        this.callbackId = callbackId;
    }

    /**
     * 设置选择回调。
     *
     * @param listener 选择回调
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(TextView textView, String itemData) {
        if (textView != null) {
            // A null item is shown as empty text instead of being passed to setText.
            textView.setText(itemData == null ? "" : itemData);
        }
    }

    @Override
    protected void onItemClick(int position, String itemData) {
        // An explicit listener takes priority; the host activity is used only when no listener is
        // set.
        if (listener != null) {
            listener.onItemSelected(position, itemData, callbackId);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnSelectListener) {
                ((OnSelectListener) activity).onItemSelected(position, itemData, callbackId);
            }
        }
        // Dismisses even when neither a listener nor a suitable activity received the result.
        dismiss();
    }
}
