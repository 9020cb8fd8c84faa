package com.elviro.annetconsultation.view;

import android.view.View;

/**
 * 点击监听：点击交给 onViewClick 处理
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
