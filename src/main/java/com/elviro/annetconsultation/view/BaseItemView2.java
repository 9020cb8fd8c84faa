package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 表单条目：名称 tv_view_base_name 与成员列表 lv_members
 */
public class BaseItemView2 extends LinearLayout {

    public BaseItemView2(Context context) {
        super(context);
    }

    public BaseItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
