/*
 * Plays a 200 ms beep on the music stream for a successful scan; the ToneGenerator is created on
 * first use and kept until close, after which the next playBeep creates a new one.
 */
package com.elviro.annetconsultation.scan.capture;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 扫码成功时的提示音。
 */
public final class BeepManager {

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // While this activity is in front, the volume keys adjust the music stream, which is the
        // stream the beep plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void playBeep() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
