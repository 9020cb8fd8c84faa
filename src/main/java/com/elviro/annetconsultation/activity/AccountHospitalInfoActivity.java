/*
 * Shows a hospital account's profile from data handed over by the launching Intent. onCreate
 * inflates the layout, initView looks up the views, and registerReceivers reads the
 * NewHospitalBean and UserBaseInfoBean extras and fills those views. Each text value starts as an
 * empty string, so a missing bean or a null userDataAccount leaves it empty, and the TextView for
 * every empty value is hidden with GONE rather than left blank. The back image is the only wired
 * control and closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 医院账户信息界面
 *
 */
public class AccountHospitalInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView faceImage;
    private TextView nameView;
    private TextView hospitalNameView;
    private TextView professionView;
    private TextView deptView;
    /**
     * Shows the bound account, prefixed by the binding_account string resource.
     */
    private TextView bindingView;

    /**
     * 获取界面传入的信息
     */
    private void registerReceivers() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Either extra may be absent; each null case only logs and leaves its fields as empty
        // strings.
        NewHospitalBean newHospitalBean = (NewHospitalBean) intent.getSerializableExtra("newHospitalBean");
        UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) intent.getSerializableExtra("userBaseInfoBean");
        String hospitalName = "";
        String account = "";
        String zhiwu = "";
        String keshi = "";
        String username = "";
        String faceUrl = "";
        // Name, office, department and account all come from this nested object, so they can only
        // be filled when newHospitalBean exists.
        NewHospitalBean.UserDataAccountBean userDataAccount = null;
        if (newHospitalBean != null) {
            hospitalName = newHospitalBean.getOrgName();
            userDataAccount = newHospitalBean.getUserDataAccount();
        } else {
            Logger.logClassMessage(AccountHospitalInfoActivity.class, "newHospitalBean != null");
        }
        if (userBaseInfoBean != null) {
            faceUrl = userBaseInfoBean.getHeadIconUrl();
        } else {
            Logger.logClassMessage(AccountHospitalInfoActivity.class, "userBaseInfoBean != null");
        }
        if (userDataAccount != null) {
            username = userDataAccount.getName();
            zhiwu = userDataAccount.getOffice();
            keshi = userDataAccount.getDeptName();
            account = userDataAccount.getDataAccount();
        } else {
            Logger.logClassMessage(AccountHospitalInfoActivity.class, "userDataAccount != null");
        }

        // The avatar is loaded only for a non-empty URL, with annet_chat_male as the placeholder;
        // otherwise faceImage is left as the layout set it.
        if (!StringUtils.isEmpty(faceUrl)) {
            UiHelper.loadImageWithPlaceholder(faceUrl, faceImage,R.drawable.annet_chat_male);
        } else {
            Logger.logClassMessage(AccountHospitalInfoActivity.class, "headIconUrl 为空");
        }

        // Visibility uses the same emptiness test as the text below, so a hidden view always
        // receives an empty string.
        nameView.setVisibility(StringUtils.isEmpty(username)?View.GONE:View.VISIBLE);
        hospitalNameView.setVisibility(StringUtils.isEmpty(hospitalName)?View.GONE:View.VISIBLE);
        professionView.setVisibility(StringUtils.isEmpty(zhiwu)?View.GONE:View.VISIBLE);
        deptView.setVisibility(StringUtils.isEmpty(keshi)?View.GONE:View.VISIBLE);
        bindingView.setVisibility(StringUtils.isEmpty(account)?View.GONE:View.VISIBLE);

        UiHelper.setTextViewText(nameView,StringUtils.isEmpty(username)?"":username);
        UiHelper.setTextViewText(hospitalNameView,StringUtils.isEmpty(hospitalName)?"":hospitalName);
        UiHelper.setTextViewText(professionView,StringUtils.isEmpty(zhiwu)?"":zhiwu);
        UiHelper.setTextViewText(deptView,StringUtils.isEmpty(keshi)?"":keshi);
        // For example, account "A1" becomes the binding_account text followed by "A1"; no prefix
        // is added when the account is empty.
        UiHelper.setTextViewText(bindingView,StringUtils.isEmpty(account)?"": StringUtils.getStringResource(R.string.binding_account)+account);

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_account_hospital_info_back);
        faceImage = (ImageView) findViewById(R.id.iv_account_face_image);
        // The logo is only looked up into a local variable and is not configured further.
        ImageView hospitalLogo  = (ImageView) findViewById(R.id.iv_account_hospital_logo);
        nameView = (TextView) findViewById(R.id.tv_account_name);
        hospitalNameView = (TextView) findViewById(R.id.tv_account_hospital_name);
        professionView = (TextView) findViewById(R.id.tv_account_hospital_profession);
        deptView = (TextView) findViewById(R.id.tv_account_hospital_dept);
        bindingView = (TextView) findViewById(R.id.tv_account_hospital_binding);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_account_hospital_info_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_hospital_info);
        initView();
        // Must follow initView, because registerReceivers writes into the view fields that
        // initView assigns.
        registerReceivers();
    }

}
