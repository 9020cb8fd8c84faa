/*
 * Places the two-person video views: index 0 fills the root view and index 1 is a small window in
 * its top-left corner. Dragging is disabled, and tapping either view swaps the two.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.view.MotionEvent;

import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

/**
 * desc: 两方对话时，画面布局的设置
 * 需在房间已创建/加入的前提下使用，与双人对话模式相配合
 */

public class TwoViewLayout implements AVRootView.onSubViewCreatedListener {

    private AVRootView rootView;

    public TwoViewLayout(AVRootView rootView) {
        this.rootView = rootView;
    }



    @Override
    public void onSubViewCreated() {
        final int w = rootView.getWidth();
        final int h = rootView.getHeight();
        AVVideoView view = rootView.getViewByIndex(0);
        view.setPosLeft(0);
        view.setPosTop(0);
        view.setPosWidth(w);
        view.setPosHeight(h);
        view.autoLayout();
        AVVideoView view1 = rootView.getViewByIndex(1);
        view1.setPosLeft(0);
        view1.setPosTop(0);
        // The small view is a third of each side, for example 360x640 on a 1080x1920 root.
        view1.setPosWidth(w / 3);
        view1.setPosHeight(h / 3);
        view1.autoLayout();//给view添加自动布局属性
        //进行触屏切换
        for (int i = 0; i < 2; i++) {
            AVVideoView videoView = rootView.getViewByIndex(i);
            videoView.setDragable(false);//禁止拖动
            videoView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Both listeners swap the same pair, so each tap toggles which stream fills
                    // the screen; returning true consumes the touch.
                    rootView.swapVideoView(0, 1);
                }
                return true;
            });
        }
    }
}
