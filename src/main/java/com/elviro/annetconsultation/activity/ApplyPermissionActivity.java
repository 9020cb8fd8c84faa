/*
 * Screen for linking the current user to a hospital: it shows the user's name and opens
 * SearchHospitalActivity with request code 100 when the search row is tapped. A result with code
 * 200 carries the chosen hospital under "hospital". The hospital is kept, and its organisation
 * name replaces the search icon in the row. The associate button only shows a toast.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

public class ApplyPermissionActivity extends BaseActivity implements View.OnClickListener {

    private View searchHospitalLayout;

    private TextView hospitalNameView;
    private ImageView searchIcon;
    private TextView associateButton;
    private TextView userNameView;
    /**
     * Chosen hospital name, set only in onActivityResult; null until a hospital has been picked.
     */
    private String orgName;
    /**
     * Chosen hospital, set only in onActivityResult; null until a hospital has been picked.
     */
    private NewHospitalBean selectedHospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_permission);
        registerReceivers();
    }

    /**
     * Binds the views and click listeners; the user line is a string resource followed by the
     * session's user name.
     */
    private void registerReceivers() {
        searchHospitalLayout = findViewById(R.id.ll_search_hospital);
        searchHospitalLayout.setOnClickListener(this);
        hospitalNameView = (TextView) findViewById(R.id.et_hospital_name);
        searchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        UiHelper.setTextViewText(userNameView,StringUtils.getStringResource(R.string.current_user) + UserSession.getUserName());
        associateButton = (TextView) findViewById(R.id.tv_btn_associated);
        associateButton.setOnClickListener(this);
    }

    private void openSearchHospital() {
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.click_search_hopital));

        Intent intent = new Intent();
        intent.setClass(this, SearchHospitalActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Only request 100 with result 200 is handled, and then data must hold the "hospital" extra,
     * since its fields are read right away. An empty organisation name keeps the search icon shown
     * and the name view unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (100 == requestCode && 200 == resultCode) {

            ToastUtils.showShortToast("onActivityResult");
            //获取选择的医院
            selectedHospital = (NewHospitalBean) data.getSerializableExtra("hospital");
            orgName = selectedHospital.getOrgName();
            selectedHospital.getOrgCode();
            if (!StringUtils.isEmpty(orgName)) {
                hospitalNameView.setText(orgName);
                searchIcon.setVisibility(View.GONE);
                hospitalNameView.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_hospital:
                openSearchHospital();
                break;
            case R.id.tv_btn_associated:
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.immediately_apply));
                break;
        }
    }
}
