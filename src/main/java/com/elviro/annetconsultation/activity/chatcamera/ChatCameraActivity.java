/*
 * Records video from a camera preview. One button toggles recording to an .mp4 file, another
 * switches cameras, and a back button closes the screen. The recording flag is shared by the two
 * click listeners, so the camera cannot be switched while a recording is running. initViews looks
 * up every view, and onCreate calls it only after setContentView because the lookups need the
 * inflated layout.
 */
package com.elviro.annetconsultation.activity.chatcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.camera.CameraPreviewView;
import com.elviro.annetconsultation.yblxt.R;

public class ChatCameraActivity extends MVPBaseActivity<ChatCameraView, Object> implements ChatCameraView {
    private CameraPreviewView cameraPreview;
    private ImageView changeCameraButton;
    private ImageView recordButton;
    private ImageView backButton;
    /**
     * Tracks whether a recording is in progress; it stays false until the first tap on the record
     * button.
     */
    boolean recording = false;
    private String fileName;


    private void initViews() {
        cameraPreview = (CameraPreviewView) findViewById(R.id.camera_preview_view);
        changeCameraButton = (ImageView) findViewById(R.id.iv_change_camera);
        changeCameraButton.setOnClickListener(v -> {
            // While recording, the switch is refused and only a toast is shown.
            if (!recording) {
                cameraPreview.switchCamera();
            } else {
                ToastUtils.showShortToast("视频录制中");
            }
        });
        ProgressBar progressLeft = (ProgressBar) findViewById(R.id.progress_left);
        ProgressBar progressRight = (ProgressBar) findViewById(R.id.progress_right);
        LinearLayout layoutProgress = (LinearLayout) findViewById(R.id.ll_progress);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        recordButton.setOnClickListener(v -> {
            if (recording) {
                try {
                    cameraPreview.stopRecording();
                } catch (RuntimeException e) {
                    // 刚开始就停止时录像还没有数据，stop 失败：不交回文件，留在本页重新录制
                    ToastUtils.showShortToast("录制时间太短");
                    recording = false;
                    return;
                }
                ToastUtils.showShortToast("结束录制");
                // 录好的视频交回聊天页面发送
                setResult(RESULT_OK, new Intent().putExtra("path", fileName));
                finish();
            } else {
                // The file is named by the current time in milliseconds inside the video directory,
                // so a time of 123 ends the path in video/123.mp4.
                fileName = new java.io.File(StoragePaths.getVideoDir(), System.currentTimeMillis() + ".mp4").getAbsolutePath();
                cameraPreview.startRecording(fileName);
                ToastUtils.showShortToast("开始录制");
            }
            // The flag is flipped after either branch, so successive taps alternate between start
            // and stop.
            recording = !recording;
        });

        backButton = (ImageView) findViewById(R.id.iv_video_back);
        backButton.setOnClickListener(v -> finish());

        FrameLayout flBottom = (FrameLayout) findViewById(R.id.rl_video_bottom);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_camera);

        initViews();
    }
}
