/*
 * Settings hub for the signed-in account: it shows avatar, display name, user id and real-name
 * certification state, and opens a sub-page for each settings row. onCreate first loads the DAOs
 * and the stored user from the local database in registerReceivers, then finds and fills the views
 * in initViews; that order matters because initViews reads userInfo and refreshUserInfo uses both
 * DAOs. Certification shows two ways: an asynchronous repository query toggles one icon, while a
 * local DAO lookup picks the drawable of another. refreshUserInfo runs again on resume and pause,
 * so returning from a sub-page shows edited data.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.activity.mywallet.MyWalletActivity;
import com.elviro.annetconsultation.activity.searchicd10.SearchIcd10Model;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBalanceBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.database.UserCertificationDao;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 设置页面
 */
public class SettingAccountActivity extends BaseActivity implements View.OnClickListener  {
    private View accountInfoView, incomeView, hospitalManageView, consultationOptionView, securityView, aboutView, helpView, systemView, dicomHelpView;
    private ImageView goCertificationIcon;
    private TextView nameText, userIdText;
    private ImageView faceImage, nameCertificationIcon;
    /**
     * Set once in registerReceivers and reused by every refreshUserInfo call.
     */
    private UserBaseInfoDao userInfoService;
    private UserCertificationDao certificationService;
    private UserBaseInfoBean userInfo;
    private UserCertificationBean certification;

    private void registerReceivers() {
        DataManager dataManager = DataManager.getInstance();
        // The DataManager singleton is initialised before its DAOs are fetched from it.
        dataManager.init();
        userInfoService = dataManager.getUserInfoDao();
        certificationService = dataManager.getCertificationDao();

        String userId = UserSession.getUserId();
        userInfo = new UserBaseInfoBean();
        certification = new UserCertificationBean();
        UserBalanceBean ubBean = new UserBalanceBean();
        // The user is read from the local database by the session user id; this runs before
        // initViews assigns faceImage, which is why loadFaceImage looks the view up itself.
        userInfo = userInfoService.getUser(userId);
        loadFaceImage(userInfo.getHeadIconUrl());
        listenCertificationStatus();
    }

    // 根据认证信息判断是否显示认证图标
    private void listenCertificationStatus() {
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Any non-empty result list counts as certified and shows the icon, while null, an
                // empty list or an error hides it; the view is looked up in each branch, so the
                // callback does not depend on initViews having set the field.
                List ucBeans = (List) result;
                if (ucBeans != null && ucBeans.size() >= 1) {
                    nameCertificationIcon = findViewById(R.id.iv_name_certification);
                    nameCertificationIcon.setVisibility(View.VISIBLE);
                } else {
                    nameCertificationIcon = findViewById(R.id.iv_name_certification);
                    nameCertificationIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onResult(String error) {
                nameCertificationIcon = findViewById(R.id.iv_name_certification);
                nameCertificationIcon.setVisibility(View.INVISIBLE);
            }
        };

        // The repository singleton runs the query and reports back through the callback above.
        HospitalRepository.getInstance().queryCertifications(UserSession.getUserId(), resultCallback);
    }

    /**
     * 初始化视图，包括目标视图的定义、点击监听器的设置
     */
    private void initViews() {
        initHeadViews();
        // The header is made transparent with a white back arrow; the right icon gets an image but
        // stays hidden, and the title is hidden too.
        titleBarView.setBackgroundResource(R.color.common_all_transparent_bg);
        backIcon.setImageResource(R.drawable.annet_nav_back_white);
        rightIcon.setImageResource(R.drawable.annet_nav_back_setting);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);

        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        accountInfoView = findViewById(R.id.rl_setting_account_info);
        incomeView = findViewById(R.id.rl_setting_account_income);
        TextView tvIncome = findViewById(R.id.tv_account_income);
        hospitalManageView = findViewById(R.id.rl_setting_account_hospital_manage);
        consultationOptionView = findViewById(R.id.rl_setting_account_consultation_option);
        securityView = findViewById(R.id.rl_setting_account_security);
        aboutView = findViewById(R.id.rl_setting_about);
        helpView = findViewById(R.id.rl_setting_help);
        // dicom帮助入口
        dicomHelpView = findViewById(R.id.rl_dicom_help);
        systemView = findViewById(R.id.rl_setting_system);

        accountInfoView.setOnClickListener(this);
        incomeView.setOnClickListener(this);
        hospitalManageView.setOnClickListener(this);
        consultationOptionView.setOnClickListener(this);
        securityView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        dicomHelpView.setOnClickListener(this);
        systemView.setOnClickListener(this);

        faceImage = findViewById(R.id.iv_account_face_image);
        faceImage.setOnClickListener(this);

        nameText = findViewById(R.id.tv_account_name);
        userIdText = findViewById(R.id.tv_account_userId);
        // userInfo comes from registerReceivers here; refreshUserInfo below reads it from the
        // database again.
        if (userInfo != null) {
            showUserInfo();
        }

        // 初始化实名认证信息，根据是否实名设置相应的图标
        goCertificationIcon = findViewById(R.id.iv_go_name_certification);
        nameCertificationIcon = findViewById(R.id.iv_name_certification);
        nameCertificationIcon.setOnClickListener(this);

        // Must come after goCertificationIcon is found, since refreshUserInfo sets its image.
        refreshUserInfo();
    }

    private void showDicomGuide() {
        // Posts to the guide endpoint and opens the first returned help item in WebViewActivity,
        // passing its title and address as the TITLE and URL extras.
        NetworkClient.getInstance().postJson("https://app.consult.example/v3/guide/dicomGuide", rs -> {
            DialogUtils.dismissProgressDialog();
            ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(rs, new HelpItemListTypeToken(this).getType());
            // The code must be OK and the message success; any other pair shows the same toast as
            // a network failure, while a successful reply with an empty list or a null first item
            // opens nothing and shows no message.
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                List<HelpItemBean> helpItemBeans = (List<HelpItemBean>) responseMessage.getData();
                if (helpItemBeans != null && helpItemBeans.size() > 0) {
                    HelpItemBean helpItemBean = helpItemBeans.get(0);
                    if (helpItemBean != null) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("TITLE", helpItemBean.getTitle());
                        intent.putExtra("URL", helpItemBean.getUrl());
                        startActivity(intent);
                    }
                }
            } else {
                ToastUtils.showShortToast("数据异常，请稍后重试");
            }
        }, error -> {
            // Failures are logged and a short message is shown to the user.
            Logger.logClassException(SettingAccountActivity.class, error);
            ToastUtils.showShortToast("数据异常，请稍后重试");
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        String userId = UserSession.getUserId();
        // With no user id in the session nothing is refreshed, and the views keep what they
        // already showed.
        if (!StringUtils.isEmpty(userId)) {
            userInfo = userInfoService.getUser(userId);
            String userHeadUrl = userInfo.getHeadIconUrl();
            if (!StringUtils.isEmpty(userHeadUrl)) {
                loadFaceImage(userHeadUrl);
            }

            // 获取实名认证信息，刷新实名认证状态
            certification = certificationService.getCertification(userId);
            // State "1" shows the real-name drawable, "0" and "2" both show the authentication
            // drawable, and an empty or any other value leaves the icon unchanged.
            String authState = certification.getState();
            if (!StringUtils.isEmpty(authState)) {
                if ("0".equals(authState)) {
                    goCertificationIcon.setImageResource(R.drawable.annet_setting_authentication);
                } else if ("1".equals(authState)) {
                    goCertificationIcon.setImageResource(R.drawable.annet_setting_realname);
                } else if ("2".equals(authState)) {
                    goCertificationIcon.setImageResource(R.drawable.annet_setting_authentication);
                }
            }

            if (userInfo != null) {
                showUserInfo();
            }
        }
    }

    /**
     *  更新用户信息
     *  如果用户名为空，则显示手机号码，手机号码为空，则显示空串
     */
    private void showUserInfo() {
        // Falls back from name to phone to empty text; for example, a user with no name but a
        // phone number shows the phone number. The id line shows the user id or empty text.
        if (!StringUtils.isEmpty(userInfo.getName())) {
            UiHelper.setTextViewText(nameText, userInfo.getName());
        } else if (!StringUtils.isEmpty(userInfo.getPhone())) {
            UiHelper.setTextViewText(nameText, userInfo.getPhone());
        } else {
            UiHelper.setTextViewText(nameText, "");
        }

        if (!StringUtils.isEmpty(userInfo.getUserId())) {
            UiHelper.setTextViewText(userIdText, userInfo.getUserId());
        } else {
            UiHelper.setTextViewText(userIdText, "");
        }
    }

    private void loadFaceImage(String faceUrl) {
        // An empty URL is ignored so the current image stays; otherwise the image loads with
        // annet_chat_male as its placeholder.
        if (!StringUtils.isEmpty(faceUrl)) {
            faceImage = findViewById(R.id.iv_account_face_image);
            UiHelper.loadImageWithPlaceholder(faceUrl, faceImage, R.drawable.annet_chat_male);
        }
    }

    @Override
    public void finish() {
        // When the registry flag is on, closing this page also closes the other activities the
        // stack does not keep, and the flag is turned off so this sweep runs once per enable.
        if (FeatureRegistry.getInstance().isEnabled()) {
            ActivityStack.getInstance().finishActivitiesExceptKept();
            FeatureRegistry.getInstance().setEnabled(false);
        }
        super.finish();
    }

    /**
     * 点击事件: 设置页面中的所有视图的点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Each row opens its own page, the DICOM row first fetches the guide, and the back arrow
        // goes through the overridden finish.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            // 账户信息内容
            case R.id.rl_setting_account_info:
                startActivity(new Intent(this, AccountDetailActivity.class));
                break;
            // 账户收益
            case R.id.rl_setting_account_income:
                Intent intent = new Intent();
                intent.setClass(this, MyWalletActivity.class);
                startActivity(intent);
                break;
            // 账户控制的医院管理
            case R.id.rl_setting_account_hospital_manage:
                Intent intent1 = new Intent();
                intent1.setClass(this, ControlHospitalActivity.class);
                startActivity(intent1);
                break;
            // 会诊选项
            case R.id.rl_setting_account_consultation_option:
                startActivity(new Intent(this, AccountConsulationOption.class));
                break;
            // 账户安全设置
            case R.id.rl_setting_account_security:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            // 关于
            case R.id.rl_setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            // 帮助
            case R.id.rl_setting_help:
                startActivity(new Intent(this, AnnetHelpActivity.class));
                break;
            // dicom帮助
            case R.id.rl_dicom_help:
                showDicomGuide();
                break;
            // 系统设置
            case R.id.rl_setting_system:
                startActivity(new Intent(this, SettingSystemActivity.class));
                break;
            // 跳转到实名认证页面
            case R.id.iv_name_certification:
                startActivity(new Intent(this, CertificationNameActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);

        // registerReceivers must run first, because initViews reads userInfo and the DAOs it sets.
        registerReceivers();
        initViews();
    }

    @Override
    protected void onPause() {
        // refreshUserInfo runs on both pause and resume; the resume call shows changes made on a
        // sub-page such as account details or certification.
        super.onPause();
        refreshUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }
}
