/*
 * Shows the voice input entry screen: a waveform animation starts on creation, the back button
 * closes the screen, and the start button asks the presenter to open the scanner. Scanner replies
 * reach onActivityResult and are passed to the presenter unchanged. The presenter decides whether
 * to open the confirm screen.
 */
package com.elviro.annetconsultation.activity.smartinput;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SmartInputActivity
        extends MVPBaseActivity<SmartInputView, SmartInputPresenterImpl>
        implements SmartInputView, View.OnClickListener {
    private TextView startInputButton;

    private WaveformView waveformView;

    private ScheduledExecutorService waveformScheduler;

    private void startWaveformAnimation() {
        Runnable animator = new Runnable() {
            @Override
            public void run() {
                waveformView.setAmplitude(1.5f);
            }
        };

        // After a 100 ms delay, sets amplitude 1.5 every 100 ms on a new single-thread scheduler.
        waveformScheduler = Executors.newSingleThreadScheduledExecutor();
        waveformScheduler.scheduleAtFixedRate(animator, 100, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_input);
        initViews();

        startWaveformAnimation();
    }

    @Override
    protected void onDestroy() {
        if (waveformScheduler != null) {
            waveformScheduler.shutdownNow();
            waveformScheduler = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        initHeadViews();

        // headLayout, backButton, rightView and titleView are set up by initHeadView from the base
        // class, so it must run first.
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, "智能语音输入法");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        waveformView = findViewById(R.id.waveform_view);
        waveformView.setWaveCount(4);

        startInputButton = findViewById(R.id.tv_start_input);
        startInputButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the presenter filters by its own request code.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, and the start text opens the scanner.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_start_input:
                presenter.startScan();
                break;
            default:
                break;
        }
    }
}
