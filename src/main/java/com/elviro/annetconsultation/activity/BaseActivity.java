/*
 * Base screen that locks portrait orientation and, for its whole lifetime, listens to two
 * broadcasts: connectivity changes and a set of audio/video SDK actions. Connectivity changes are
 * logged with the current network type name, and every SDK action is logged too. Closing a room
 * sets result 101 unless the screen is finishing, and showing or closing a video stores the
 * sender's identifier. The finish action presses the hang-up control when this screen's layout has
 * one. Both receivers are registered in onCreate and unregistered in onDestroy, so a subclass that
 * overrides either must call super, and permission results are forwarded to PermissionHelper.
 */
package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.yblxt.R;

public class BaseActivity extends BaseActivity_ {

    /**
     * Identifier from the last video show or close broadcast; starts empty.
     */
    private String currentVideoId = "";

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo(StringUtils.getNetworkTypeName(NetworkUtil.getNetworkType(BaseActivity.this)));
        }
    };

    /**
     * 音视频相关的广播
     */
    private BroadcastReceiver avReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent data) {
            String action = data.getAction();

            Logger.logText("WL_DEBUG onReceive action = " + action);
            // Only the actions added in registerReceivers pass this receiver's filter, so these
            // cases are the whole set.
            switch (action) {

                case "com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE": {
                    int result = data.getIntExtra("av_error_result", 0);
                    data.getBooleanExtra("isEnable", false);
                    if (result == 0) {
                        UserSession.getUserId();
                    }
                }
                break;
                case "com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE": {
                    int result = data.getIntExtra("av_error_result", 0);
                    data.getBooleanExtra("isEnable", false);
                    if (result == 0) {
                        UserSession.getUserId();
                    }
                }
                break;
                case "com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE": {
                    data.getIntExtra("av_error_result", 0);
                    data.getBooleanExtra("isFront", false);

                }
                break;
                case "com.tencent.avsdk.ACTION_SURFACE_CREATED":
                    break;
                case "com.tencent.avsdk.ACTION_CHANGE_AUTHRITY": {
                    data.getIntExtra("av_error_result", 0);
                }
                break;
                case "com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE":
                    break;
                case "com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE": {
                    if (isFinishing()) {// 当前界面已经进入到后台时，不再设置结果
                        return;
                    }
                    // Sets result 101, which the starting screen receives when this one finishes.
                    BaseActivity.this.setResult(101);
                }
                break;
                case "com.tencent.avsdk.ACTION_MEMBER_CHANGE":
                    break;
                case "com.tencent.avsdk.ACTION_VIDEO_SHOW": {
                    String identifier = data.getStringExtra("identifier");
                    data.getIntExtra("videoSrcType", 0);
                    Logger.logText("接收到打开视频的广播要打开的id:" + identifier);
                    // Show and close both overwrite this field, so it holds whichever arrived
                    // last.
                    currentVideoId = identifier;
                    StringUtils.isEmpty(currentVideoId);
                }
                break;
                case "com.tencent.avsdk.ACTION_VIDEO_CLOSE": {
                    String identifier = data.getStringExtra("identifier");
                    data.getIntExtra("videoSrcType", 0);
                    currentVideoId = identifier;
                    StringUtils.isEmpty(currentVideoId);
                }
                break;
                case "com.tencent.avsdk.AV_ACTIVITY_FINISH": {
                    // Only a screen that holds the hang-up control (the call screen) hangs up.
                    android.view.View hangup = findViewById(R.id.qav_bottombar_hangup);
                    if (hangup != null) hangup.performClick();
                }
                break;
                case "com.tencent.avsdk.AV_GONE_WAIT_ANSWER":
                    break;
            }
        }
    };

    /**
     * Called once from onCreate. Each receiver is tied to this activity's lifetime and must be
     * unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");
        filter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
        filter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
        filter.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
        filter.addAction("com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE");
        filter.addAction("com.tencent.avsdk.AV_ACTIVITY_FINISH");
        filter.addAction("com.tencent.avsdk.AV_GONE_WAIT_ANSWER");
        registerReceiver(avReceiver, filter);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //强制竖屏，放在onCreate()函数的super.onCreate(savedInstanceState)之前
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        registerReceivers();
    }

    /**
     * Unregisters exactly the two receivers that onCreate registered. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two methods must stay
     * paired.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(avReceiver);
        unregisterReceiver(networkReceiver);
    }

    /**
     * Lets PermissionHelper see every permission result before the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
