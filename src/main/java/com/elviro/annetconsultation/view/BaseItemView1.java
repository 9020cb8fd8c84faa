package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

/**
 * 表单条目：标题 tv_view_base_title，内容可输入（et_view_base_text）或只显示（tv_view_base_text）
 */
public class BaseItemView1 extends LinearLayout {

    public BaseItemView1(Context context) {
        super(context);
    }

    public BaseItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0：输入模式，显示输入框；1：显示模式，显示文本
     */
    public void setModle(int modle) {
        View edit = findViewById(R.id.et_view_base_text);
        View text = findViewById(R.id.tv_view_base_text);
        if (edit != null) edit.setVisibility(modle == 0 ? VISIBLE : GONE);
        if (text != null) text.setVisibility(modle == 0 ? GONE : VISIBLE);
    }

    /**
     * 设置条目内容
     */
    public void setContext(String content) {
        TextView edit = findViewById(R.id.et_view_base_text);
        TextView text = findViewById(R.id.tv_view_base_text);
        if (edit != null) edit.setText(content);
        if (text != null) text.setText(content);
    }
}
