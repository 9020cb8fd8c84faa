/*
 * A full-width popup with a vertical list of five text items on white over a half-transparent
 * black background. Four items forward clicks to the caller's listener, which tells them apart by
 * view id. The last item only closes the popup.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

/**
 * 病历“更多”菜单：编辑、发起讨论、发起会诊、删除和取消
 */
public class RecordMenuPopup extends PopupWindow {

    public RecordMenuPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // ids and names are parallel arrays of equal length; index i of each describes the same
        // item.
        int[] ids = {R.id.tv_record_edit, R.id.tv_record_discuss, R.id.tv_record_start_consultation, R.id.tv_record_delete, View.NO_ID};
        String[] names = {"编辑", "发起讨论", "向医学会发起会诊", "删除", "取消"};
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 36, 0, 36);
            // The cancel item has no id and dismisses the popup itself, so the caller's listener
            // never sees it.
            item.setOnClickListener(ids[i] == View.NO_ID ? v -> dismiss() : itemsOnClick);
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable has to be set for the popup to draw its dimmed backdrop.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
