/*
 * Opens the live call screen and closes itself at once, so it only forwards.
 */
package com.elviro.annetconsultation.av.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;

/**
 * 房间创建完成后的音视频界面入口：房间已由 RoomManager 创建，通话画面由 ILVLiveActivity 显示
 */
public class AvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ILVLiveActivity.launch();
        // Finishing right away keeps this empty screen out of the back stack.
        finish();
    }
}
