/*
 * A started and bound service that, once told to start, posts a load-more event on the EventBus
 * every few seconds until stopped. A start command carrying "StartLoadMoreNote" replaces any
 * running timer with a new one. A client bound through LoadMoreBinder can stop it with
 * "StopLoadMoreNotes", and onDestroy cancels it as well. Events are posted from the Timer's own
 * thread, not the main thread.
 */
package com.elviro.annetconsultation.activity.smartnote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elviro.annetconsultation.engine.event.LabeledValueHolder;
import com.elviro.annetconsultation.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载更多
 *
 */
public class SmartNoteIntentService extends Service {
    private Timer timer;
    private TimerTask timerTask;
    private LoadMoreBinder binder = null;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind, and each one acts on the service's shared timer
        // fields.
        binder = new LoadMoreBinder();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        String commend = intent.getStringExtra("commend");
        if ("StartLoadMoreNote".equals(commend)) {
            // Cancelling the previous timer first leaves only one schedule running after repeated
            // start commands.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    long times = System.currentTimeMillis();
                    Logger.logClassMessage(SmartNoteIntentService.class, "加载更多：" + times);
                    EventBus.getDefault().post(new LabeledValueHolder("RESULT_LOAD_MORE_SUCCESS"));
                }
            };

            // The first event comes after 1000 ms, then one every 3000 ms.
            timer.schedule(timerTask, 1000, 3000);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public class LoadMoreBinder extends Binder {
        /**
         * Acts only after a start command has created the timer and task; otherwise it logs and
         * returns. Commands other than "StopLoadMoreNotes" are ignored.
         */
        public void handleCommand(String commend) {
            if (timer == null) {
                Logger.logClassMessage(SmartNoteIntentService.class, "timer == null");
                return;
            }

            if (timerTask == null) {
                Logger.logClassMessage(SmartNoteIntentService.class, "task == null");
                return;
            }

            if ("StopLoadMoreNotes".equals(commend)) {
                timer.cancel();
                timerTask.cancel();
            }
        }
    }
}
