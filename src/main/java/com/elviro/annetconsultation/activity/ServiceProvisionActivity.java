/*
 * Displays the service terms page: onCreate inflates the layout and then styles the shared header
 * inherited from the base activity. The header fields are usable only after initHeadViews, so
 * every styling step follows that call.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 服务条款页面
 */
public class ServiceProvisionActivity extends BaseActivity {

    /**
     * 初始化控件，对头部控件的状态，字体颜色，返回按钮等进行设置，
     * 设置返回按钮的点击事件
     */
    private void registerReceivers() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);

        // The right header icon is hidden, leaving the back arrow, which closes the page.
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.annet_service_item));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backIcon.setOnClickListener(v -> finish());
    }

    /**
     * 创建时加载布局
     * @param savedInstanceState 保存实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provison);
        registerReceivers();
    }
}
