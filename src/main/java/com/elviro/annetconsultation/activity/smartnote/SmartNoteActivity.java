/*
 * Shows a three-page smart-note screen (speech input, image, record) in a ViewPager under a tab
 * row, and logs into a note server from a scanned code. Tab clicks call updateTabs directly, and
 * swipes reach it through onPageSelected, so the highlighted tab follows the visible page. The
 * scan icon starts CaptureActivity for a result. onActivityResult passes the returned Intent to
 * handleScanResult, which splits out host, port and uuid and hands them to the presenter. The
 * presenter answers through onLoginSuccess or onLoginFailed, and a success is rebroadcast on the
 * EventBus.
 */
package com.elviro.annetconsultation.activity.smartnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.engine.event.LabeledValueHolder;
import com.elviro.annetconsultation.fragment.SmartNoteImageFragment;
import com.elviro.annetconsultation.fragment.smartnote.record.SmartNoteRecordFragment;
import com.elviro.annetconsultation.fragment.smartnote.speechInput.SmartNoteSpeechInputFragment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能笔记
 */
public class SmartNoteActivity extends MVPBaseActivity<SmartNoteView, SmartNotePresenter> implements
        View.OnClickListener, ViewPager.OnPageChangeListener, SmartNoteView {

    /**
     * Request code given to startActivityForResult for the scanner and matched in
     * onActivityResult; results carrying any other code are ignored there.
     */
    private static int scanRequestCode = 100;
    private ViewPager viewPager;
    /**
     * Pages in tab order: index 0 speech, 1 image, 2 record. The adapter reads this list directly,
     * so the order must match the indices used in onClick and updateTabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private TextView speechTab, imageTab, recordTab;
    private View speechIndicator, imageIndicator, recordIndicator;

    /**
     * Creates the three page fragments, each with a "title" argument naming its class, and appends
     * them to fragments before attaching the adapter. It needs viewPager, so it must run after the
     * findViewById calls in initViews.
     */
    private void initFragments() {
        Fragment smartNoteSpeechInputFragment = new SmartNoteSpeechInputFragment();
        Bundle speechInputBundle = new Bundle();
        speechInputBundle.putString("title", "SmartNoteSpeechInputFragment");
        smartNoteSpeechInputFragment.setArguments(speechInputBundle);
        fragments.add(smartNoteSpeechInputFragment);

        Fragment smartNoteImageFragment = new SmartNoteImageFragment();
        Bundle imageInputBundle = new Bundle();
        imageInputBundle.putString("title", "SmartNoteImageFragment");
        smartNoteImageFragment.setArguments(imageInputBundle);
        fragments.add(smartNoteImageFragment);

        Fragment smartNoteRecordFragment = new SmartNoteRecordFragment();
        Bundle recordInputBundle = new Bundle();
        recordInputBundle.putString("title", "SmartNoteRecordFragment");
        smartNoteRecordFragment.setArguments(recordInputBundle);
        fragments.add(smartNoteRecordFragment);

        // The adapter is created only once and reads the shared list, so getCount and getItem
        // follow whatever fragments currently holds.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }
            };
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page but the current one alive: with three fragments the limit is 2, so all
        // three pages stay created while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Swipes reach onPageSelected, which keeps the tab row in step.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * initHeadViews from the base class must run first so titleBarView, backIcon, rightIcon and
     * titleText exist before they are styled. The pages are built last because initFragments needs
     * viewPager bound.
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);

        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.smart_note_str));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.smart_note_viewpager);
        speechTab = (TextView) findViewById(R.id.tv_smart_speech_tab);
        imageTab = (TextView) findViewById(R.id.tv_smart_image_tab);
        recordTab = (TextView) findViewById(R.id.tv_smart_record_tab);
        speechIndicator = findViewById(R.id.v_smart_speech_tab);
        imageIndicator = findViewById(R.id.v_smart_image_tab);
        recordIndicator = findViewById(R.id.v_smart_record_tab);

        speechTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);

        initFragments();
    }

    /**
     * Jumps to the page without animation; only positions 0, 1 and 2 act, and any other value is
     * ignored.
     */
    private void selectPage(int position) {
        switch (position) {
            case 0:
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                viewPager.setCurrentItem(1, false);
                break;
            case 2:
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * Highlights one tab. For which = 1, only imageIndicator is visible and only imageTab is blue,
     * while the other two are gone and grey. A value outside 0–2 leaves all three unhighlighted.
     */
    private void updateTabs(int which) {
        speechIndicator.setVisibility(which == 0 ? View.VISIBLE : View.GONE);
        imageIndicator.setVisibility(1 == which ? View.VISIBLE : View.GONE);
        recordIndicator.setVisibility(2 == which ? View.VISIBLE : View.GONE);

        UiHelper.setTextColorRes(speechTab, which == 0 ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
        UiHelper.setTextColorRes(imageTab, 1 == which ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
        UiHelper.setTextColorRes(recordTab, 2 == which ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
    }

    @Override
    public void onLoginFailed(String msg) {
        // Failure is only logged, with the calling thread id; nothing is shown to the user.
        Logger.logText("loginFailed : " + msg + "Thread :" + Thread.currentThread().getId());
    }

    @Override
    public void onLoginSuccess(String msg) {
        Logger.logText("loginSuccess : " + msg + "Thread :" + Thread.currentThread().getId());

        // Called from the presenter's handler. The message (RESULT_LOGIN_SUCCESS) is posted on the
        // default EventBus for any subscriber.
        EventBus.getDefault().post(new LabeledValueHolder(msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data from the scanner is parsed.
        if (scanRequestCode == requestCode) {
            if (data == null) {
                Logger.logClassMessage(SmartNoteActivity.class, "data == null");
                return;
            }

            Logger.logText("返回结果：" + requestCode + ":" + data + "Thread :" + Thread.currentThread().getId());
            handleScanResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The scan icon opens the scanner, back closes the screen, and each
        // tab jumps to its page without animation and updates the tab row at once.
        switch (v.getId()) {
            case R.id.iv_basehead_right:
                ToastUtils.showShortToast("扫一扫");
                startActivityForResult(new Intent(SmartNoteActivity.this, CaptureActivity.class), scanRequestCode);

                break;
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_smart_speech_tab:
                viewPager.setCurrentItem(0, false);
                updateTabs(0);
                break;
            case R.id.tv_smart_image_tab:
                viewPager.setCurrentItem(1, false);
                updateTabs(1);
                break;
            case R.id.tv_smart_record_tab:
                viewPager.setCurrentItem(2, false);
                updateTabs(2);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads it.
        setContentView(R.layout.activity_smartnote);
        initViews();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fired by swipes and by setCurrentItem when the page changes, so both paths end in
     * updateTabs.
     */
    @Override
    public void onPageSelected(int position) {
        selectPage(position);
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 扫描结果处理，登录并保存服务器信息
     */
    private void handleScanResult(Intent data) {

        if (data == null) {
            Logger.logClassMessage(SmartNoteActivity.class, "loginNote ---- data == null");
            return;
        }
        // The scanner returns a ';'-separated string. Field 0 is ignored and fields 1–3 are host,
        // port and uuid: "a;h;p;u" gives host "h", port "p" and uuid "u".
        String result = data.getStringExtra("result");
        String ipAddr = "";
        String port = "";
        String uuidStr = "";
        // A null result (NullPointerException on split) or fewer than four fields
        // (ArrayIndexOutOfBoundsException) lands in the catch, which logs and returns before any
        // login.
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

        // login only starts a background request, so saveServerInfo stores the scanned values at
        // once, whatever the login outcome.
        presenter.login(ipAddr, port, uuidStr);
        presenter.saveServerInfo(ipAddr, port, uuidStr);
    }
}
