/*
 * A single-page variant of the smart-note screen with the same title bar and scan login. It hosts
 * only the speech input fragment, placed in R.id.fl_smart_note, and the launching Intent's extras
 * become that fragment's arguments. Scanning works as in SmartNoteActivity: the scan icon opens
 * CaptureActivity, and the returned string is split into host, port and uuid. The presenter then
 * logs in and stores them, and a successful login is rebroadcast on the EventBus.
 */
package com.elviro.annetconsultation.activity.smartnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.engine.event.LabeledValueHolder;
import com.elviro.annetconsultation.fragment.smartnote.record.SmartNoteRecordFragment;
import com.elviro.annetconsultation.fragment.smartnote.speechInput.SmartNoteSpeechInputFragment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SmartNoteTempActivity extends MVPBaseActivity<SmartNoteView, SmartNotePresenter> implements
        View.OnClickListener, SmartNoteView {

    /**
     * Request code for the scanner; onActivityResult ignores results carrying any other code.
     */
    private static int scanRequestCode = 100;

    public SmartNoteTempActivity() {
        new ArrayList<Fragment>();
    }

    /**
     * initHeadViews from the base class must run first so the title bar fields are set before they
     * are styled and given click listeners.
     */
    private void initHeader() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);

        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.smart_note_str));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    /**
     * With no launching Intent this returns before add and commit, so no fragment is shown.
     * Otherwise the extras (null when there are none) become the arguments. They are set before
     * commit, so the fragment has them when it is created.
     */
    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Fragment smartNoteSpeechInputFragment = new SmartNoteSpeechInputFragment();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle speechInputBundle = intent.getExtras();
        beginTransaction.add(R.id.fl_smart_note, smartNoteSpeechInputFragment);
        smartNoteSpeechInputFragment.setArguments(speechInputBundle);
        beginTransaction.commit();
    }

    @Override
    public void onLoginFailed(String msg) {
        // Only logs, with the calling thread id; there is no user-facing message.
        Logger.logText("loginFailed : " + msg + "Thread :" + Thread.currentThread().getId());
    }

    @Override
    public void onLoginSuccess(String msg) {
        Logger.logText("loginSuccess : " + msg + "Thread :" + Thread.currentThread().getId());

        // Called from the presenter's handler; RESULT_LOGIN_SUCCESS is posted on the default
        // EventBus for any subscriber.
        EventBus.getDefault().post(new LabeledValueHolder(msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data is parsed.
        if (scanRequestCode == requestCode) {
            if (data == null) {
                Logger.logClassMessage(SmartNoteActivity.class, "data == null");
                return;
            }

            handleScanResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the scan and back icons are handled here, since this screen has no tabs.
        switch (v.getId()) {
            case R.id.iv_basehead_right:
                startActivityForResult(new Intent(SmartNoteTempActivity.this, CaptureActivity.class), scanRequestCode);

                break;
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes first because the header fields and the fl_smart_note container both
        // come from it.
        setContentView(R.layout.activity_temp_smartnote);
        initHeader();
        addFragment();
    }

    /**
     * 扫描结果处理，登录并保存服务器信息
     */
    private void handleScanResult(Intent data) {

        if (data == null) {
            Logger.logClassMessage(SmartNoteActivity.class, "loginNote ---- data == null");
            return;
        }
        // Same format as in SmartNoteActivity: field 0 is ignored and fields 1–3 are host, port
        // and uuid, so "a;h;p;u" gives "h", "p" and "u".
        String result = data.getStringExtra("result");
        String ipAddr = "";
        String port = "";
        String uuidStr = "";
        // A null result or fewer than four fields throws here; the exception is caught and logged,
        // and the method ends before login.
        try {
            String[] results = result.split(";");

            ipAddr = results[1];
            port = results[2];
            uuidStr = results[3];
        } catch (Exception e) {
            String message = e.getMessage();
            Logger.logClassMessage(SmartNoteRecordFragment.class, "参数错误:" + message);
            e.printStackTrace();
            return;
        }

        // login runs in the background, so the server info is saved right away whatever the
        // outcome.
        presenter.login(ipAddr, port, uuidStr);
        presenter.saveServerInfo(ipAddr, port, uuidStr);
    }
}
