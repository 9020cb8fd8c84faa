/*
 * Full-screen dialog that records one video into a file named from the consultation id and the
 * creation time in milliseconds. The record button toggles between starting and stopping the
 * CameraPreviewView recording, and the cancel button and back-cancel stop a running recording
 * first. Each of these paths dismisses the dialog and reports a single listener callback: onPath
 * after a good stop, onVideoFailed if starting fails, onFail if stopping fails, and
 * onVideoCancelled otherwise.
 */
package com.elviro.annetconsultation.tencent.customview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.view.camera.CameraPreviewView;

import java.io.File;

/**
 * 小视频录制对话框：相机预览，点击录制/停止，录好的文件路径交给监听者。
 */
public class VideoInputDialog extends Dialog {

    public interface VideoInputListener {
        void onPath(String path);

        void onFail(String failMsg);

        void onVideoCancelled();

        void onVideoFailed();
    }

    private final VideoInputListener listener;
    private final String videoPath;
    private final CameraPreviewView previewView;
    /**
     * True between a successful startRecording and the next stopRecording.
     */
    private boolean recording;

    public static void show(Activity activity, Consultation consultation, VideoInputListener listener) {
        new VideoInputDialog(activity, consultation, listener).show();
    }

    private VideoInputDialog(Activity activity, Consultation consultation, VideoInputListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.listener = listener;
        File dir = new File(StoragePaths.videoDir);
        dir.mkdirs();
        // The path is fixed when the dialog is built, before any recording starts.
        videoPath = new File(dir, consultation.getConsultationId() + "_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

        FrameLayout root = new FrameLayout(activity);
        previewView = new CameraPreviewView(activity);
        root.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER);
        Button cancelButton = new Button(activity);
        cancelButton.setText("取消");
        Button recordButton = new Button(activity);
        recordButton.setText("录制");
        bar.addView(cancelButton);
        bar.addView(recordButton);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        cancelButton.setOnClickListener(v -> {
            // If stopping fails, stopRecording has already dismissed the dialog and called onFail,
            // so returning here avoids also reporting a cancel.
            if (recording && !stopRecording()) {
                return;
            }
            // dismiss does not fire the OnCancelListener, so onVideoCancelled is reported only
            // once.
            dismiss();
            listener.onVideoCancelled();
        });
        recordButton.setOnClickListener(v -> {
            if (!recording) {
                try {
                    previewView.startRecording(videoPath);
                    recording = true;
                    recordButton.setText("停止");
                } catch (Exception e) {
                    dismiss();
                    listener.onVideoFailed();
                }
            } else {
                if (stopRecording()) {
                    dismiss();
                    listener.onPath(videoPath);
                }
            }
        });
        // Runs when the dialog is cancelled, for example by the back key; Dialog.cancel dismisses
        // it on its own.
        setOnCancelListener(dialog -> {
            if (recording && !stopRecording()) {
                return;
            }
            listener.onVideoCancelled();
        });
    }

    private boolean stopRecording() {
        // Cleared before the stop attempt, so a failed stop never leaves the dialog marked as
        // recording.
        recording = false;
        try {
            previewView.stopRecording();
            return true;
        } catch (Exception e) {
            dismiss();
            listener.onFail(e.getMessage());
            return false;
        }
    }
}
