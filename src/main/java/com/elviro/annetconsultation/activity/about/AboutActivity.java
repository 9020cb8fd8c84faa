/*
 * Shows the app version and rows for checking updates, opening the service terms and opening the
 * feedback screen, and leaves version logic to AboutPresenterImpl. onCreate inflates the layout
 * and wires the rows and icons to onClick, which either starts another activity or calls the
 * presenter. The presenter answers through the AboutView callbacks. showUpdate passes the result
 * back to the presenter's dialog, and showError reports an empty or failed check. showVersion and
 * showVersionDetail rewrite the version label when the icon is double tapped.
 */
package com.elviro.annetconsultation.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.FeedbackActivity;
import com.elviro.annetconsultation.activity.ServiceProvisionActivity;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 关于activity
 */
public class AboutActivity extends MVPBaseActivity<AboutView, AboutPresenterImpl> implements AboutView , View.OnClickListener{

    private ImageView appIcon;
    private TextView currentVersionText;
    private LinearLayout currentVersionLayout;
    private View checkUpdateView, serviceProvisionView, feedbackView, makeScoreView;

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     * initHeadViews comes first because it sets up the title bar, back icon, right icon and title
     * text that are styled next.
     */
    private void initViews(){
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText,StringUtils.getStringResource(R.string.about_annet));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        currentVersionLayout = findViewById(R.id.ll_setting_about_current_version);
        appIcon = findViewById(R.id.iv_annet_icon);
        currentVersionText = findViewById(R.id.tv_current_version_id);
        checkUpdateView = findViewById(R.id.ll_setting_about_check_update);
        serviceProvisionView = findViewById(R.id.ll_setting_about_service_provision);
        feedbackView = findViewById(R.id.ll_setting_about_feedback);
        makeScoreView = findViewById(R.id.ll_setting_about_make_score);

        appIcon.setOnClickListener(this);
        currentVersionLayout.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        serviceProvisionView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        makeScoreView.setOnClickListener(this);

        // The starting label matches showVersion, so the first recognized double tap on the icon
        // switches to the detailed form.
        UiHelper.setTextViewText(currentVersionText, presenter.getVersionCode(this));
        UiHelper.showAppIcon(findViewById(R.id.iv_annet_icon));
        findViewById(R.id.tv_app_name).setVisibility(ThemeResources.getDefaultVisibility());
        serviceProvisionView.setVisibility(ThemeResources.getDefaultVisibility());
    }

    @Override
    public void showUpdate(VersionUpdateBean versionBean) {
        // Called from checkVersion's success path; the presenter builds the dialog itself and uses
        // this activity as its context.
        presenter.showUpdateDialog(this, versionBean);

    }

    @Override
    public void showError(String code, String message) {

        // Reached both for a failed response and for a successful one with empty data. Either way
        // the user gets the same "already the latest version" toast, and the code and message go
        // only to the log.
        Logger.logClassMessage(AboutActivity.class, "code："+ code+ "----message："+ message);
        ToastUtils.showShortToast("当前已经是最新版本");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_setting_about_check_update:
                // The presenter ignores this while an earlier check, dialog or download is still
                // pending.
                presenter.checkVersion(this);
                break;
            case R.id.ll_setting_about_service_provision:
                startActivity(new Intent(this, ServiceProvisionActivity.class));
                break;
            case R.id.ll_setting_about_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.iv_annet_icon:
                presenter.handleDoubleTap();
                break;
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        initViews();
    }

    @Override
    public void showVersionDetail() {
        // Puts the presenter's getVersionName value in parentheses after the default label; the
        // presenter toggles between this and showVersion on each recognized double tap.
        UiHelper.setTextViewText(currentVersionText, presenter.getVersionCode(this)+ "("+ presenter.getVersionName(this)+ ")");
    }

    @Override
    public void showVersion() {
        UiHelper.setTextViewText(currentVersionText, presenter.getVersionCode(this));
    }

}
