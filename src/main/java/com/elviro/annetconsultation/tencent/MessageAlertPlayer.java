/*
 * Plays the new-message sound and vibration, each according to the "chatMsgOption" preferences (on
 * by default), at most once per five seconds. The last-alert time is a static value shared by all
 * callers.
 */
package com.elviro.annetconsultation.tencent;

import android.content.SharedPreferences;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ui.SharedPrefsUtils;
import com.elviro.annetconsultation.util.Logger;

/**
 * 消息处理，处理是否播放铃声和震动
 */
public class MessageAlertPlayer {

    private static long lastAlertTime = 0L;

    public static void playAlert() {

        // 提醒音和震动，只能每隔5秒执行一次

        long currentTime = System.currentTimeMillis();

        // The comparison is strict: after an alert at t=0, a call at 5000 ms is skipped and one at
        // 5001 ms plays.
        if (currentTime - lastAlertTime > 5000) {

            SharedPreferences options = SharedPrefsUtils.getPreferences(CCPApplication.getInstance(), "chatMsgOption");

            if (options.getBoolean("sound", true)) {
                // 播放声音
                CCPApplication.getInstance().getMediaPlayer().start();
            }

            if (options.getBoolean("shake", true)) {
                // 播放震动
                CCPApplication.getInstance().getVibrator().vibrate(new long[]{100, 400}, -1);
            }

            // The time is recorded even when both sound and vibration are off, so the five-second
            // window still applies.
            lastAlertTime = System.currentTimeMillis();
        } else {
            Logger.logText("5秒钟之内有响铃，不重复响铃SNS");
        }

    }


}
