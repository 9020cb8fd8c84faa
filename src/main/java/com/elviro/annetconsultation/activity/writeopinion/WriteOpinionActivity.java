/*
 * Full-screen activity for writing a consultation opinion by keyboard or by speech. It only drives
 * the lifecycle and hands view wiring, draft handling and event handling to its presenter.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteOpinionActivity extends MVPBaseActivity<WriteOpinionView, WriteOpinionPresenterImpl>
        implements WriteOpinionView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_write_opinion);
        // Order matters: the views and the activity reference must be bound before the id is read
        // from the intent, and the id must be loaded before the draft stored under it is restored.
        presenter.bindViews(this);
        presenter.registerEventBus();
        presenter.loadConsultationId();
        presenter.restoreDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregisterEventBus();
        presenter.saveOpinion();
    }

    /**
     * Receives every ObjectBundle on the main thread and passes it on unchanged; the presenter
     * sorts out speech results, volume levels and errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectBundle objectBundle) {
        presenter.onMessageEvent(objectBundle);
    }

}
