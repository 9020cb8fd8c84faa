/*
 * Runs the live audio/video room screen. It picks a layout from RoomManager's layout mode and the
 * screen orientation, then wires the bottom-bar buttons. Each button keeps its on/off state in a
 * Boolean view tag and pushes that state to ILiveRoomManager. When the screen is left without
 * finishing, a floating timer window takes its place, and the camera is turned back on at resume
 * if minimising turned it off. Each resume re-registers an SDK event handler that keeps
 * MemberManager in step with the room. In layout mode 3, member status callbacks update each
 * member's video flag and then refresh the name labels under four video windows from the
 * consultation's member list.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.RomUtils;
import com.elviro.annetconsultation.util.PermissionUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.ilive.Member;
import com.elviro.annetconsultation.tencent.ilive.MemberManager;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.FloatWindow;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.GLVideoView;
import com.tencent.livesdk.ILVLiveManager;

import java.text.DecimalFormat;
import java.util.List;

public class ILVLiveActivity extends MVPBaseActivity<LiveView, Object> implements LiveView {

    private RoomManager controller;
    private AVRootView rootView;
    private Button muteButton;
    private Button handfreeButton;
    private Button cameraButton;
    private Button switchCameraButton;
    private Button hangupButton;
    /**
     * Read once in onCreate. In landscape group layouts it makes member status changes rotate the
     * video views by 270 degrees.
     */
    private boolean isPortrait;
    private Button minimizeVoiceOffButton;
    private ImageView userFaceView;
    private TextView userNameText;
    private RelativeLayout waitAnswerLayout;
    private TextView consultationStatusText;
    /**
     * Null until onCreate builds it and again after onDestroy; the minimise button does nothing
     * while it is null.
     */
    private FloatTimer floatView;
    /**
     * Set when the camera was switched off on the way out of the screen, so that onResume reopens
     * it only in that case. It is cleared on every resume where floatView exists.
     */
    private boolean cameraOffForMinimize;
    /**
     * The handler currently registered with ILiveSDK, kept so it can be removed before a new one
     * is added and again in onDestroy.
     */
    private ILiveEventHandler eventHandler;
    /**
     * Name labels for video windows 0 to 3. They are filled only in layout mode 3, so in other
     * modes every entry stays null.
     */
    private TextView[] textViews = new TextView[4];

    /**
     * 控制摄像头
     */
    private void toggleCamera() {
        // The tag holds the current on state, so flipping it gives the new one. For example, the
        // initial tag true gives selected false: the off icon is shown, the switch button is
        // hidden and the camera is disabled.
        boolean selected = !(Boolean) cameraButton.getTag();
        Drawable drawable;
        if (selected) {
            drawable = getResources().getDrawable(R.drawable.annet_vedio_camera_on);
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.INVISIBLE);
            drawable = getResources().getDrawable(R.drawable.annet_vedio_camera_off);
        }
        cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        cameraButton.setTag(selected);
        // Passing the current camera id keeps whichever camera was last selected when the camera
        // is re-enabled.
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), selected);
    }

    /**
     * 静音
     */
    private void toggleMic() {
        // The tag starts true (mic on), so the first tap mutes the mic.
        boolean selected = !(Boolean) muteButton.getTag();
        Drawable drawable;
        if (selected) {
            drawable = getResources().getDrawable(R.drawable.annet_vedio_mic_on);
        } else {
            drawable = getResources().getDrawable(R.drawable.annet_vedio_mic_off);
        }
        muteButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        muteButton.setTag(selected);
        ILiveRoomManager.getInstance().enableMic(selected);
    }

    /**
     * 免提
     */
    private void toggleSpeaker() {
        // Same tag pattern as the mic; the tag starts true, so the first tap turns the speaker
        // off.
        boolean enable = !(Boolean) handfreeButton.getTag();
        Drawable drawable;
        if (enable) {
            drawable = getResources().getDrawable(R.drawable.annet_vedio_speaker_on);
        } else {
            drawable = getResources().getDrawable(R.drawable.annet_vedio_speaker_off);
        }
        handfreeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        handfreeButton.setTag(enable);
        ILiveRoomManager.getInstance().enableSpeaker(enable);
    }

    /**
     * 返回到会诊界面
     */
    private void returnToConsultation() {
        // In layout mode 3 the user is sent to ConsultationMedicalMainActivity with
        // consultationMode 1 and the current consultation. Other modes put the task in the
        // background. Both paths turn an open camera off and record that in cameraOffForMinimize.
        if (controller.getLayoutMode() == 3) {
            Intent intent = new Intent(ILVLiveActivity.this, ConsultationMedicalMainActivity.class);
            intent.putExtra("consultationMode", 1);
            intent.putExtra("consultation", controller.getConsultation());
            if ((Boolean) cameraButton.getTag()) {//如果相机打开，则关闭
                toggleCamera();
                cameraOffForMinimize = true;
            }
            startActivity(intent);
        } else {
            //最小化
            if ((Boolean) cameraButton.getTag()) {//如果相机打开，则关闭
                toggleCamera();
                cameraOffForMinimize = true;
            }
            // The activity and the room stay alive; the onPause that follows shows the floating
            // timer.
            moveTaskToBack(true);
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.av_root_view);
        rootView.initView();
        rootView.initVideoGroup();
        int layoutMode = controller.getLayoutMode();
        //非1v1时把自己的画面绑定到第3个窗口
        if (layoutMode != 1) {
            rootView.bindIdAndView(3, 1, ILiveLoginManager.getInstance().getMyUserId(), true);
        }
        //静音
        muteButton = findViewById(R.id.qav_bottombar_mute);
        // Every button starts with the tag true, matching a room that starts with mic, speaker and
        // camera on. The toggles cast the tag to Boolean, so the tag must be set before any click.
        muteButton.setTag(true);
        muteButton.setOnClickListener(v -> toggleMic());
        //免提
        handfreeButton = findViewById(R.id.qav_bottombar_handfree);
        handfreeButton.setTag(true);
        handfreeButton.setOnClickListener(v -> toggleSpeaker());
        //摄像头
        cameraButton = findViewById(R.id.qav_bottombar_camera);
        cameraButton.setTag(true);
        cameraButton.setOnClickListener(v -> toggleCamera());
        //切换摄像头
        switchCameraButton = findViewById(R.id.qav_bottombar_switchcamera);
        switchCameraButton.setTag(true);
        switchCameraButton.setOnClickListener(v -> switchCamera2());
        //挂断
        hangupButton = findViewById(R.id.qav_bottombar_hangup);
        // Hang-up goes through the overridden finish, which quits the room.
        hangupButton.setOnClickListener(v -> finish());
        //直播状态
        consultationStatusText = findViewById(R.id.tv_is_consuitation);
        //最小化
        minimizeVoiceOffButton = findViewById(R.id.qav_bottombar_minimize_voice_off);
        // On API 23 and above, missing overlay permission only shows a dialog that opens the
        // overlay settings; the user must tap again after granting it. Below 23, only ROMs flagged
        // by RomUtils are checked.
        minimizeVoiceOffButton.setOnClickListener(v -> {
            if (floatView == null) {
                return;
            }
            // 适配安卓6以上版本
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(getContext())) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(ILVLiveActivity.this);
                    builder.setTitle("提示");
                    builder.setContentLayout(R.layout.view_base_dialog);
                    builder.setMessage("请开启「" + CCPApplication.getAppName() + "」的悬浮窗权限，确保应用音视频的正常使用");
                    builder.setPositiveButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivity(intent);
                    });
                    builder.create().show();
                    return;
                } else {
                    returnToConsultation();
                }
            } else {
                // 6.0以下部分机型需单独检查悬浮窗权限
                if (RomUtils.isSpecialRom()) {
                    boolean isOpen;
                    isOpen = PermissionUtils.canDrawOverlays(getContext());
                    if (!isOpen) {
                        RomUtils.applyPermission(getContext());
                    } else {
                        returnToConsultation();
                    }
                } else {
                    returnToConsultation();
                }
            }
        });
        userFaceView = findViewById(R.id.iv_user_face);
        userNameText = findViewById(R.id.tv_user_name);
        TextView waitAnswerText = findViewById(R.id.tv_wait_answer);
        waitAnswerLayout = findViewById(R.id.rl_wait_answer);
        //1v1
        if (controller.getLayoutMode() == 1) {
            UiHelper.loadImage(controller.getUserId(), userFaceView);
            UiHelper.setTextViewText(userNameText, controller.getUserSign());
            // The waiting layout is hidden and the function bar shown as soon as the list holds
            // any identifier other than the user's own.
            controller.setMemStatusListener((i, identifierList) -> {
                for (String identifier : identifierList) {
                    if (!identifier.equals(ILiveLoginManager.getInstance().getMyUserId())) {
                        waitAnswerLayout.setVisibility(View.GONE);
                        findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
                    }
                }
                return false;
            });
        }
        if (controller.getLayoutMode() == 2) {
            minimizeVoiceOffButton.setText("仅语音");
            consultationStatusText.setVisibility(View.INVISIBLE);
        }
        if (controller.getLayoutMode() == 3) {
            textViews[0] = findViewById(R.id.tv_text_0);
            textViews[1] = findViewById(R.id.tv_text_1);
            textViews[2] = findViewById(R.id.tv_text_2);
            textViews[3] = findViewById(R.id.tv_text_3);
            controller.setMemStatusListener((i, identifierList) -> {
                handleMemberStatus(i, identifierList);
                if (!isPortrait) {
                    // The rotation is delayed by 100 ms and applied to views 0 through 4.
                    rootView.postDelayed(() -> {
                        for (int k = 0; k < 5; k++) {
                            rootView.getViewByIndex(k).setRotation(270);
                        }
                    }, 100);
                }
                return false;
            });
        }
        ILiveRoomManager.getInstance().enableBeauty(3.0f);
    }

    /**
     * Started from the application context, so NEW_TASK is required. REORDER_TO_FRONT brings an
     * existing instance forward instead of stacking a new one.
     */
    public static void launch() {
        Intent intent = new Intent(CCPApplication.getInstance(), ILVLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CCPApplication.getInstance().startActivity(intent);
    }

    @Override
    public void finish() {
        // The controller is still null if finish runs before onCreate has assigned it.
        if (controller != null) {
            controller.quitRoomSilently();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the room. It only backgrounds the task, and unlike the minimise
        // button it leaves the camera on.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //锁屏时也显示并点亮屏幕，保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window flags are added before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        controller = RoomManager.getInstance();
        //获取横竖屏信息
        Configuration config = getResources().getConfiguration();
        isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Layout mode 1 uses the c2c layout. Every other mode uses the group layout in portrait
        // and the group_2 layout in landscape.
        if (controller.getLayoutMode() == 1) {
            setContentView(R.layout.activity_ilv_live_c2c);
        } else {
            setContentView(isPortrait ? R.layout.activity_ilv_live_group : R.layout.activity_ilv_live_group_2);
        }
        initViews();
        // Runs after initViews because it needs rootView to be found and initialised.
        controller.setupVideoLayout(rootView, isPortrait, this);
        // Created here, so the floating timer counts from the moment this activity is created.
        floatView = new FloatTimer(this);
        if (controller.isConsultation()) {
            // The status callback is marshalled onto the UI thread before the label is touched.
            // Statuses 2 and 4 show the same text, and any other value leaves the label unchanged.
            controller.sendCommand(status -> runOnUiThread(() -> {
                switch (status) {
                    case 1:
                        consultationStatusText.setText("直播中");
                        break;
                    case 2:
                        consultationStatusText.setText("已停止直播");
                        break;
                    case 3:
                        consultationStatusText.setText("直播请求中");
                        break;
                    case 4:
                        consultationStatusText.setText("已停止直播");
                        break;
                    default:
                        break;
                }
            }));
            // Tapping the status label calls pauseSession on the room controller.
            consultationStatusText.setOnClickListener(v -> controller.pauseSession());
        }
    }

    @Override
    protected void onDestroy() {
        if (floatView != null) {
            floatView.hideFloatView();
            floatView = null;
        }
        // An id of -1 means no camera is active.
        if (-1 != ILiveRoomManager.getInstance().getActiveCameraId())// 假设有打开相机，进行关闭
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getActiveCameraId(), false);
        if (eventHandler != null) {
            ILiveSDK.getInstance().removeEventHandler(eventHandler);
            eventHandler = null;
        }
        ILVLiveManager.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILVLiveManager.getInstance().onPause();
        //未退出时显示悬浮窗
        if (!isFinishing()) {
            floatView.showFloatView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILVLiveManager.getInstance().onResume();
        //隐藏悬浮窗并重新打开摄像头
        if (floatView != null) {
            floatView.hideFloatView();
            // The camera is reopened only if minimising closed it and it is still off, so a camera
            // the user turned off before minimising stays off.
            if (cameraOffForMinimize && !(Boolean) cameraButton.getTag()) {
                toggleCamera();
            }
            cameraOffForMinimize = false;
        }
        // The handler is replaced on every resume. It keeps MemberManager in step with joins
        // and leaves and binds new members to rootView.
        if (eventHandler != null) {
            // Removing the old handler first leaves only one registered, so each join or leave is
            // handled once.
            ILiveSDK.getInstance().removeEventHandler(eventHandler);
        }
        ILiveSDK.getInstance().addEventHandler(eventHandler = new ILiveEventHandler() {
            @Override
            public void onCreateRoomSuccess(int agvroomid, String agvcontrolroler) {
                super.onCreateRoomSuccess(agvroomid, agvcontrolroler);
                Logger.logText("成员变化创建房间成功事件2");
                // Creating or joining the room adds the logged-in user to MemberManager.
                MemberManager.getInstance().addMember(UserSession.getUserId());
            }

            @Override
            public void onJoinRoomSuccess(int roomid, String controlRole) {
                super.onJoinRoomSuccess(roomid, controlRole);
                Logger.logText("成员变化加入房间成功事件2");
                MemberManager.getInstance().addMember(UserSession.getUserId());
            }

            @Override
            public void onRoomMemberIn(int roomId, String controlRole, String identifier) {
                super.onRoomMemberIn(roomId, controlRole, identifier);
                Logger.logText("成员变化成员进入房间事件");
                MemberManager.getInstance().addMember(identifier);
                // A member who joins is added and then given a view in rootView.
                MemberManager.getInstance().bindMemberView(identifier, rootView);
            }

            @Override
            public void onRoomMemberOut(int roomId, String controlRole, String identifier) {
                super.onRoomMemberOut(roomId, controlRole, identifier);
                Logger.logText("成员变化成员离开房间事件2");
                // A member who leaves is only removed from MemberManager; this handler changes no
                // view for them.
                MemberManager.getInstance().removeMember(identifier);
            }
        });
    }

    private void switchCamera2() {
        // If the camera is off, it is first turned on with its icon and tag updated, so switching
        // always ends with a running camera.
        if (!(Boolean) cameraButton.getTag()) {
            Drawable drawable = getResources().getDrawable(R.drawable.annet_vedio_camera_on);
            cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            cameraButton.setTag(!(Boolean) cameraButton.getTag());
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), true);
        }
        if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
            // Subtracting from 1 flips between cameras 0 and 1. For example, active camera 0
            // switches to 1, and no active camera (-1) switches to 0.
            ILiveRoomManager.getInstance().switchCamera((1 - ILiveRoomManager.getInstance().getActiveCameraId()));
        } else {
            ILiveRoomManager.getInstance().switchCamera(0);
        }
    }

    /**
     * 刷新会诊成员姓名
     */
    public void refreshMemberNames() {
        // Labels are shown when the rootView tag is null or Boolean false; any other tag clears
        // all four.
        boolean all = rootView.getTag() == null || (rootView.getTag() instanceof Boolean && !(Boolean) rootView.getTag());
        if (all) {
            for (int i = 0; i < 4; i++) {
                GLVideoView videoView = rootView.getViewByIndex(i);
                // The loop stops at the first missing view, leaving the later labels as they were.
                if (videoView == null) {
                    return;
                }
                String identifier = videoView.getIdentifier();
                if (StringUtils.isEmpty(identifier)) {
                    textViews[i].setText("");
                } else {
                    showMemberName(identifier, i);
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                textViews[i].setText("");
            }
        }
    }

    /**
     * A floating overlay that shows the time elapsed since construction. Tapping it brings
     * ILVLiveActivity back to the front.
     */
    private static class FloatTimer {

        private FloatWindow floatWindow;
        private TextView timeText;
        private long startTime;

        FloatTimer(Activity activity) {
            View view = LayoutInflater.from(activity).inflate(R.layout.float_view, null);
            floatWindow = new FloatWindow(CCPApplication.getInstance());
            timeText = view.findViewById(R.id.tv_float_time);
            // The start time is fixed here and never reset, so the clock keeps running across
            // minimise and restore.
            startTime = System.currentTimeMillis();
            startTimer();
            floatWindow.updateView(view);
            floatWindow.setOnClickListener(v -> {
                Intent intent = new Intent(CCPApplication.getInstance(), ILVLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CCPApplication.getInstance().startActivity(intent);
                Logger.logText("重新启动活动");
            });
        }

        private void hideFloatView() {
            if (floatWindow != null) {
                if (floatWindow.isAttached())
                    floatWindow.detach();
            }
        }

        private void showFloatView() {
            // Attaches at most once, and refreshes the text right away so it does not show a stale
            // time until the next tick.
            if (!floatWindow.isAttached()) {
                floatWindow.attach();
                updateTime();
            }
        }

        private void updateTime() {
            if (timeText != null && floatWindow.isAttached()) {
                // The elapsed seconds are split into two-digit parts. For example, 3725 s gives
                // 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, which shows "01:02:05".
                int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
                String h = new DecimalFormat("00").format(time / 3600);
                String m = new DecimalFormat("00").format(time % 3600 / 60);
                String s = new DecimalFormat("00").format(time % 60);
                timeText.setText(h + ":" + m + ":" + s);
            }
        }

        private void startTimer() {
            updateTime();
            // The timer reposts itself every second through the text view; updateTime changes the
            // text only while the window is attached.
            timeText.postDelayed(this::startTimer, 1000);
        }
    }

    private void handleMemberStatus(int i, String[] strings) {
        //视频状态的监听
        Logger.logText("音视频事件的监听：" + i + "||" + strings.toString());
        for (String identifier : strings) {
            Logger.logText("成员状态变化");
            MemberManager.getInstance().getMembers();
            Member member = MemberManager.getInstance().getMember(identifier);
            if (member == null) {
                // An unknown member, or one with no view (index -1), is skipped and the loop
                // moves on to the next identifier.
                continue;
            }
            int viewIndex = member.getViewIndex();
            if (viewIndex == -1) {
                continue;
            }
            // Status 3 marks the member's video on and status 4 marks it off; any other status
            // leaves the flag unchanged.
            if (i == 3) {
                member.setVideoOn(true);
            } else if (i == 4) {
                member.setVideoOn(false);
            }
        }
        // The names are refreshed 500 ms later even when no identifier matched a member.
        rootView.postDelayed(this::refreshMemberNames, 500);
    }

    public void showMemberName(String identifier, int index) {
        // The name stays empty for an empty identifier, a missing consultation or an identifier
        // that matches no one.
        boolean empty = StringUtils.isEmpty(identifier);
        String name = "";
        if (!empty) {
            Consultation consultation = RoomManager.getInstance().getConsultation();
            if (consultation != null) {
                List<ConsultationMember> members = consultation.getMembers();
                for (ConsultationMember member : members) {
                    // A later match overwrites an earlier one, and the consultation's own user is
                    // checked last, so that user's name wins. Names are formatted as organisation,
                    // two spaces, then name.
                    if (member.getUserId().equals(identifier)) {
                        name = member.getOrgName() + "  " + member.getName();
                    }
                }
                if (consultation.getUserId().equals(identifier)) {
                    name = consultation.getOrgName() + "  " + consultation.getName();
                }
            }
        }
        // The index must be 0 to 3 and its label must have been found, which happens only in
        // layout mode 3.
        textViews[index].setText(name);
    }
}
