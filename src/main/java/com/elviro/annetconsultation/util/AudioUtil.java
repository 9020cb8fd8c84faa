package com.elviro.annetconsultation.util;

import android.media.MediaMetadataRetriever;

/**
 * 音频文件判断与时长
 */
public class AudioUtil {

    private static final String[] AUDIO_SUFFIXES = {".mp3", ".amr", ".aac", ".m4a", ".wav", ".ogg", ".3gp"};

    /**
     * 按扩展名判断是否为音频文件
     */
    public static boolean isAudioFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        String name = fileName.toLowerCase();
        for (String suffix : AUDIO_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 音频时长，单位秒；读取失败时为 "0"
     */
    public static String getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : String.valueOf(Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
