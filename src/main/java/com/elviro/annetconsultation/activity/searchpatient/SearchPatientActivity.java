/*
 * Screen for choosing a patient, with three SearchPatientFragment tabs (in-hospital, outpatient,
 * discharged) that all share the hospital read from the launching Intent. onCreate reads the
 * extras before building the views, because every tab fragment is created with hospitalInfo. A
 * chosen patient arrives through onPatientSelected and takes one of two paths. In record-selection
 * mode it is returned to the caller as a result. Otherwise it becomes the hospital's focus
 * patient, and the hospital is saved and announced over EventBus before other activities are
 * closed.
 */
package com.elviro.annetconsultation.activity.searchpatient;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.FragmentTabAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.fragment.searchpatient.SearchPatientFragment;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择就诊人 Activity
 */

public class SearchPatientActivity extends MVPBaseActivity<SearchPatientView, Object> implements SearchPatientView {
    /**
     * Hospital passed in by the caller; both selection paths write the chosen patient's department
     * and patient data into it.
     */
    private NewHospitalBean hospitalInfo;
    private PagerAdapter pagerAdapter;
    /**
     * When true, a chosen patient is handed back to the caller instead of starting a consultation.
     */
    private boolean selectRecordMode;
    /**
     * Index of the tab to open first; it is -1 when the caller sets none, which initViews treats
     * as tab 0.
     */
    private int defaultSearchType = -1;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * 读取 Intent 传过来的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        hospitalInfo = (NewHospitalBean) intent.getSerializableExtra("hospitalInfo");
        selectRecordMode = getIntent().getBooleanExtra("isSelectRecord", false);

        defaultSearchType = getIntent().getIntExtra("defaultSearchType", -1);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 添加返回按钮的点击事件
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // When the history flag is on, going back opens PatientListActivity before this screen
            // closes; otherwise going back just closes it.
            if (!PatientHistoryCache.isEnabled()) {
                finish();
            } else {
                startActivity(new Intent(this, PatientListActivity.class));
                finish();
            }

        });
        tabLayout = (TabLayout) findViewById(R.id.tl_search_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_search_patient);
        // 设置 TabLayout 显示模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 创建子 Fragment 列表
        List<Fragment> fragments = new ArrayList<>();
        // The order of these tabs must match the titles list and the defaultSearchType index: 0 is
        // in-hospital, 1 is outpatient and 2 is discharged.
        fragments.add(SearchPatientFragment.newInstance(hospitalInfo, SearchPatientFragment.SearchType.InHospital));
        fragments.add(SearchPatientFragment.newInstance(hospitalInfo, SearchPatientFragment.SearchType.Outpatient));
        fragments.add(SearchPatientFragment.newInstance(hospitalInfo, SearchPatientFragment.SearchType.LeaveHospital));
        List<String> titles = new ArrayList<>();
        titles.add("搜在院");
        titles.add("搜门诊");
        titles.add("搜出院");
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        }
        // A limit of 2 keeps both neighbours of the current page alive, so all three search tabs
        // keep their state while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Out-of-range values fall back to the first tab; for example, defaultSearchType 2 opens
        // the discharged tab, while -1 or 5 opens tab 0.
        viewPager.setCurrentItem((defaultSearchType >= 0 && defaultSearchType < fragments.size()) ?
                defaultSearchType : 0);
    }


    private void returnSelectedPatient(PatientBean patientBean) {
        String fct = "select2Record";
        if (patientBean == null) {
            Logger.logText(fct + " ---- patientBean == null");
            return;
        }

        // Copies the department and the patient serial number into the hospital's focus data, so
        // the caller receives them inside the hospital object.
        hospitalInfo.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospitalInfo.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        hospitalInfo.getFocusPatient().setPatientSno(patientBean.getPatientSno());

        Logger.logText("选择病历病人：" + patientBean.toString());
        Intent intent = new Intent(this, ChatActivity.class);
        // 这个是选着的病人
        intent.putExtra("selectPatient", patientBean);
        // 传递医院
        intent.putExtra("hospital", hospitalInfo);
        // The result code is 200 rather than RESULT_OK, so a caller reading selectPatient and
        // hospital has to check for 200.
        setResult(200, intent);
        finish();
    }

    /**
     * 选择就诊人业务逻辑
     */
    private void selectPatientForConsultation(PatientBean patientBean) {
        if (patientBean == null) {
            Logger.logText("病人对象不能为空！");
            return;
        }

        if (hospitalInfo == null) {
            Logger.logText("医院对象不能为空！");
            return;
        }

        AppLogger.recordBehavior(6, patientBean.toString());

        // 清除之前选择的病人信息以及协诊信息
        FocusPatientSession.clearFocusPatient();
        UserSession.resetHospital();

        hospitalInfo.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospitalInfo.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        // The whole patient becomes the focus patient and the hospital is marked selected before
        // it is saved, so the stored copy already carries the new choice.
        hospitalInfo.setFocusPatient(patientBean);
        hospitalInfo.setIsSelected(true);

        DbManager.getInstance().getFileStore().saveHospital(hospitalInfo);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);

        // Listeners receive the patient under the PATIENT key with isAssociated true, wrapped in
        // ObjectEnvelope and passed to EventBus.getDefault().post.
        EventBus.getDefault().post(new ObjectEnvelope(bundle));

        // Closes the activity stack down to the activities ActivityStack keeps, rather than
        // finishing only this screen.
        ActivityStack.getInstance().finishActivitiesExceptKept();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient_new);
        readIntentExtras();
        initViews();
    }

    /**
     * Entry point for a chosen patient. Only the consultation path also switches on the history
     * flag, which the back button checks.
     */
    public void onPatientSelected(PatientBean patientBean) {
        if (selectRecordMode) {
            returnSelectedPatient(patientBean);
        } else {
            selectPatientForConsultation(patientBean);
            PatientHistoryCache.setEnabled(true);
        }
    }
}
