package com.elviro.annetconsultation.ui;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：通过系统 MediaRecorder 录到指定文件
 */
public class AudioRecorder {

    private File file;
    private MediaRecorder recorder;
    private long startTime;

    public AudioRecorder(File file) {
        this.file = file;
    }

    public void startRecording() {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束录音，返回录音时长（毫秒）
     */
    public long stopRecording() {
        long duration = System.currentTimeMillis() - startTime;
        release();
        return duration;
    }

    /**
     * 当前音量（最大振幅）
     */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 停止并释放录音机
     */
    public void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }
}
