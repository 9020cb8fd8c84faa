/*
 * Records microphone audio to one file as AAC in a 3GP container. stopRecording measures the
 * duration from startTime, which is set when recording starts and zeroed by release. A failed
 * start is logged and leaves no recorder, so later calls return 0 for both duration and amplitude.
 */
package com.elviro.annetconsultation.ui;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音到指定文件（AMR/AAC），可取当前音量、录音时长
 */
public class AudioRecorder {

    private final File file;
    private MediaRecorder recorder;
    private long startTime;

    public AudioRecorder(File file) {
        this.file = file;
    }

    public void startRecording() {
        try {
            file.getParentFile().mkdirs();
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * 结束录音，返回录音时长（毫秒）
     */
    public long stopRecording() {
        // Example: started at 10000 ms and stopped at 13500 ms gives 3500; after a failed start
        // startTime is 0 and the result is 0.
        long duration = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was recorded, for example
                // after a very short press; it is logged and the recorder is released anyway.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        release();
        return duration;
    }

    /**
     * 结束录音并删除录音文件
     */
    public void cancelRecording() {
        stopRecording();
        file.delete();
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        startTime = 0;
    }

    public double getAmplitude() {
        // MediaRecorder returns the peak since the previous call, so polling gives the level for
        // each interval.
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }
}
