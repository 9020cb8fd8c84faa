package com.elviro.annetconsultation.tencent.media;

import android.media.MediaPlayer;
import android.net.Uri;

import com.elviro.annetconsultation.CCPApplication;

/**
 * Single shared player used to read the length of audio clips.
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    static {
        instance = new AudioPlayer();
    }

    private MediaPlayer mediaPlayer;

    private AudioPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public static AudioPlayer getInstance() {
        return instance;
    }


    public long loadAndGetDuration(String uri) {
        // Replaces the player on every call, releasing the previous one. MediaPlayer.create
        // returns null when the source cannot be prepared, and then the duration is 0.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(CCPApplication.getInstance(), Uri.parse(uri));
        if (mediaPlayer == null) {
            return 0;
        }
        // Length in milliseconds.
        return mediaPlayer.getDuration();
    }
}
