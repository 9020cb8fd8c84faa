/*
 * Drives the patient-list screen: choosing a hospital, then a department, then a patient, with
 * filtering and a list or card layout. bindViews must run first, since it sets activity and every
 * main-screen view; loadPatientData then restores the stored hospital and department after a short
 * delay. Choosing a hospital runs confirm dialog, optional disclaimer, clearSessionCache and
 * switchHospital, then a VPN login or a long-connection switch that opens the department popup.
 * The department popup fills the shared departments list and departmentAdapter through
 * DepartmentSwitchCallback and DepartmentListCallback. allPatients keeps the last server list, and
 * updatePatientCount filters it into patientList, which the patient adapters show.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.adapter.DepartmentInfoAdapter;
import com.elviro.annetconsultation.adapter.GroupItemClickListener;
import com.elviro.annetconsultation.adapter.HospitalAdapter;
import com.elviro.annetconsultation.adapter.LoadMoreAdapter;
import com.elviro.annetconsultation.adapter.PatientCardAdapter;
import com.elviro.annetconsultation.adapter.PatientListAdapter4;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.FilterPatientBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ClinicalTextCache;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the main screen and every popup button, and as the item
 * listener for both the hospital and department lists.
 */
public class PatientListPresenter2 extends BasePresenter<PatientListView> implements PatientListPresenter, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Package-private so DepartmentListCallback can show alerts over it; set in bindViews from the
     * attached view's context.
     */
    PatientListActivity activity;

    //主页
    private CoordinatorLayout rootLayout;
    private ImageView backButton, viewModeButton, filterButton;
    private RecycleEmptyView patientRecyclerView;
    private TextView selectDepartmentText, selectHospitalText;
    private TextView titleText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout searchLayout;
    private LinearLayout noContextLayout;
    private LoadMoreAdapter patientAdapter;

    //医院列表：hospital_popup_window.xml
    private CustomPopupWindow hospitalPopup;
    private ListView hospitalListView;
    private HospitalAdapter hospitalAdapter;

    //科室列表：department_popup_window.xml
    private CustomPopupWindow departmentPopup;
    private ListView departmentListView;
    /**
     * Package-private because DepartmentListCallback updates it; created on the first department
     * popup and then reused, so it is null until then.
     */
    DepartmentInfoAdapter departmentAdapter;
    private TextView hospitalTitleText;

    //筛选弹窗
    private ImageView filterCancelButton;
    private TextView typeInHospitalText, typeAppointmentText;//病人类型
    private TextView levelOneText, levelTwoText, levelThreeText, levelSpecialText;//护理级别
    private TextView bedsideText, treatmentDoctorText, doctorCodeText; //分管范围
    private TextView criticalLevelOneText, criticalLevelTwoText, criticalLevelThreeText;//危重信息
    private TextView onlyTodayText;
    private TextView resetText, filterOkText;
    private CustomPopupWindow filterPopup;

    //绑定医院页面
    private CustomPopupWindow associatedPopup;
    private TextView cdsErrorText;
    private EditText passwordEdit;

    //同意免责申明弹窗
    private CustomPopupWindow disclaimerPopup;
    private ImageView readDisclaimerIcon;
    private TextView cancelDisclaimerText, okDisclaimerText;
    private boolean readDisclaimerAgreed = false;  //用户是否同意免责申明

    /**
     * Toggled by the filter popup buttons and kept between openings; the toggles only take effect
     * on the patient list when updatePatientCount runs.
     */
    private FilterPatientBean filterState = new FilterPatientBean();//筛选条件
    private NewHospitalBean currentHospital;
    private PatientDepartmentBean currentDepartment;
    private List<NewHospitalBean> hospitals = new ArrayList<>();   //所有医院
    /**
     * Shared with DepartmentListCallback, which replaces its contents; departmentAdapter holds
     * this same instance, so it is cleared and refilled rather than reassigned.
     */
    List<PatientDepartmentBean> departments = new ArrayList<>();  //所有科室
    /**
     * Both patient adapters are built over this instance, so its contents are replaced in place
     * and the field itself is not reassigned.
     */
    private List<PatientBean> patientList = new ArrayList<>();     //当前显示的病人
    /**
     * Unfiltered server result; filterPatients copies it before removing anything, so clearing a
     * filter brings hidden patients back.
     */
    private List<PatientBean> allPatients = new ArrayList<>(); //最原始的数据

    //是否为选择病历模式
    private boolean selectRecordMode = false;
    //是否从绑定医院进入
    private boolean bindHospitalMode = false;

    //病人点击回调
    private GroupItemClickListener patientClickListener = position -> {
        // position indexes the filtered patientList, not allPatients, and is stored on the bean.
        PatientBean bean = patientList.get(position);
        bean.setPosition(position);//记录位置
        // In record-select mode the patient goes back to the caller; otherwise it becomes the
        // focus patient and the department is cached under show_patient_department, the key that
        // loadPatientData and updatePatientCount read back.
        if (selectRecordMode) {
            selectRecord(bean);
        } else {
            selectPatient(bean);
            PatientHistoryCache.setEnabled(false);
            //保存当前选择的科室
            ObjectCacheUtils.saveObject(currentDepartment, "show_patient_department");
        }
    };

    @Override
    public void onClick(View v) {
        // Each filter toggle flips one flag in filterState and repaints the buttons; the patient
        // list is re-filtered only by the OK button.
        switch (v.getId()) {
            case R.id.iv_patient_list_back:
                activity.finish();
                break;
            case R.id.ll_search_patient:
                openSearchPatient();
                break;
            //科室信息
            case R.id.iv_department_back:
                dismissDepartmentPopup();
                break;
            case R.id.tv_select_more_department:
                showDepartmentPopup(currentHospital);
                break;
            //医院信息
            case R.id.iv_hospital_back:
                dismissHospitalPopup();
                break;
            case R.id.tv_select_more_hospital:
                showHospitalPopup(false);
                break;
            //视图切换
            case R.id.iv_change_patient_view_mode:
                //切换视图
                setViewMode(!StringUtils.isPatientListMode());
                break;
            //筛选
            case R.id.iv_filter_patient:
                showFilterPopup();
                break;
            case R.id.iv_filter_patient_cancel:
                dismissFilterPopup();
                break;
            case R.id.tv_filter_patient_type_1://住院病人
                filterState.setPatentTypeInHospital(!filterState.isPatentTypeInHospital());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_type_2:
                filterState.setPatentTypeAppointmentHospital(!filterState.isPatentTypeAppointmentHospital());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_1:
                filterState.setNurseLevelOne(!filterState.isNurseLevelOne());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_2:
                filterState.setNurseLevelTwo(!filterState.isNurseLevelTwo());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_3:
                filterState.setNurseLevelThree(!filterState.isNurseLevelThree());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_level_special:
                filterState.setNurseLevelSpecial(!filterState.isNurseLevelSpecial());
                refreshFilterButtons();
                break;
            case R.id.tv_patient_nursing_bedside:
                filterState.setBedsidPatient(!filterState.isBedsidPatient());
                refreshFilterButtons();
                break;
            case R.id.tv_patient_treatment_doctor:
                filterState.setTreatmentDoctor(!filterState.isTreatmentDoctor());
                refreshFilterButtons();
                break;
            case R.id.tv_patient_doctor_code:
                filterState.setDoctorCode(!filterState.isDoctorCode());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_only_show_today:
                filterState.setOnlyTodayNew(!filterState.isOnlyTodayNew());
                refreshFilterButtons();
                break;
            case R.id.tv_critical_level_1:
                filterState.setCriticalLevel1(!filterState.isCriticalLevel1());
                refreshFilterButtons();
                break;
            case R.id.tv_critical_level_2:
                filterState.setCriticalLevel2(!filterState.isCriticalLevel2());
                refreshFilterButtons();
                break;
            case R.id.tv_critical_level_3:
                filterState.setCriticalLevel3(!filterState.isCriticalLevel3());
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_reset:
                // Reset clears the flags and repaints, but the list stays filtered until OK is
                // pressed.
                filterState.reSetAll();
                refreshFilterButtons();
                break;
            case R.id.tv_filter_patient_ok:
                updatePatientCount();
                dismissFilterPopup();
                break;

            //关联医院
            case R.id.ll_tab_add_bind_hospital:
                openAssociatedHospital();
                break;
            case R.id.tv_config:
                // An empty password stops here with a toast; otherwise the check runs for
                // currentHospital.
                String password = passwordEdit.getText().toString();
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_not_empty));
                    return;
                }
                verifyCdsPassword(currentHospital);
                break;
            case R.id.ll_tab_create_record:
                createMedicalRecord();
                break;

            case R.id.ll_read_my_create_record:
                openCustomRecordList();
                break;
            //关闭关联医院页面
            case R.id.iv_associated_close:
                dismissAssociatedPopup();
                break;

            case R.id.iv_read_disclaimer:
                toggleDisclaimerRead();
                break;
            case R.id.tv_cancel_disclaimer:
                dismissDisclaimerPopup();
                break;

        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both popup lists share this listener and are told apart by identity; each list field is
        // replaced whenever its popup is built, so the comparison is against the latest popup.
        if (adapterView.equals(hospitalListView)) {
            selectHospital(i);
        } else if (adapterView.equals(departmentListView)) {
            selectDepartment(i);
        }
    }

    /**
     * Any open progress dialog is closed first, since switchLongConnection opens its own.
     */
    public void reconnectHospital() {
        DialogUtils.dismissProgressDialog();
        switchLongConnection(currentHospital);
    }


    /**
     * The dialog is posted on rootLayout so it shows once the root is laid out; the stored
     * hospital is then loaded at once, and intent handling and department restore follow 500 ms
     * later. Each branch ends in loadPatientList, which closes the dialog when it finishes or
     * fails, or in a direct dismiss.
     */
    public void loadPatientData() {

//        回到首页，选科室、选病人
        rootLayout.post(() -> DialogUtils.showMessageProgressDialog(activity, "正在加载病人列表，请稍后！"));
        loadFocusHospital();
        // readIntentExtras must run before showHospitalPopup because it may set bindHospitalMode
        // or currentHospital, either of which makes the popup return early.
        new Handler().postDelayed(() -> {
            readIntentExtras();
            showHospitalPopup(true);
            PatientBean blPatientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
            // A saved patient with treat type "1" restores the cached department and refreshes the
            // count before fetching; without a cached department nothing is fetched and the dialog
            // is closed.
            if (blPatientBean != null && "1".equals(blPatientBean.getTreatType())) {
                Object object = ObjectCacheUtils.loadObject("show_patient_department");
                if (object instanceof PatientDepartmentBean) {
                    currentDepartment = (PatientDepartmentBean) object;
                    //查询选中科室的病人数
                    updatePatientCount();
                    //根据选中科室查询选中科室的病人的名字
                    loadPatientList(currentHospital, currentDepartment != null ? currentDepartment.getDepCode() : "", false);
                } else {
                    DialogUtils.dismissProgressDialog();
                }
            } else {
                //如果已选择病区
                Object object = ObjectCacheUtils.loadObject("show_patient_department");
                if (object instanceof PatientDepartmentBean) {
                    currentDepartment = (PatientDepartmentBean) object;
                    loadPatientList(currentHospital, currentDepartment != null ? currentDepartment.getDepCode() : "", false);
                } else {
                    // With no cached department the focus patient's department number is used, or
                    // an empty code when there is no hospital, which loadPatientList rejects.
                    loadPatientList(currentHospital, currentHospital != null ? currentHospital.getFocusPatient().getDeptNo() : "", false);
                }
            }
        }, 500);
    }

    /**
     * Does nothing until the view is attached. The activity reference and every view field are
     * taken from view here, so this must run before any popup or list method.
     */
    public void bindViews() {
        if (view == null) {
            return;
        }
        activity = (PatientListActivity) view.getContext();
        rootLayout = activity.findViewById(R.id.mViewRoot);
        //顶层
        backButton = activity.findViewById(R.id.iv_patient_list_back);
        titleText = activity.findViewById(R.id.tv_patient_list_title);

        LinearLayout moreHospitalLayout = activity.findViewById(R.id.ll_change_search_filter);
        LinearLayout topBarLayout = activity.findViewById(R.id.ll_patient_list_top_bar);
        selectDepartmentText = activity.findViewById(R.id.tv_select_more_department);
        selectHospitalText = activity.findViewById(R.id.tv_select_more_hospital);
        viewModeButton = activity.findViewById(R.id.iv_change_patient_view_mode);
        searchLayout = activity.findViewById(R.id.ll_search_patient);
        noContextLayout = activity.findViewById(R.id.ll_no_context);
        filterButton = activity.findViewById(R.id.iv_filter_patient);
        patientRecyclerView = activity.findViewById(R.id.recycler_view);
        swipeRefreshLayout = activity.findViewById(R.id.swipe_refresh_layout);
        // initRefresh needs swipeRefreshLayout, patientRecyclerView, noContextLayout and
        // viewModeButton already found, and it builds the first patient adapter through
        // setViewMode.
        initRefresh();

        backButton.setOnClickListener(this);
        selectDepartmentText.setOnClickListener(this);
        selectHospitalText.setOnClickListener(this);
        viewModeButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // App-name checks change the hospital label and hide the filter button for particular
        // builds.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            selectHospitalText.setText("查看医院");
        }

        if ("中山移动医生".equals(CCPApplication.getAppName())) {
            filterButton.setVisibility(View.INVISIBLE);
        }
    }

    private void loadFocusHospital() {
        // May be null when nothing has been stored; showHospitalPopup(true) then opens the
        // hospital list instead of returning.
        currentHospital = DbManager.getInstance().getFileStore().getHospital();
    }


    //医院列表弹窗
    private void showHospitalPopup(boolean isWait) {
        // With isWait, a known hospital means no popup is needed. A bind-hospital entry skips
        // exactly one call and resets its flag, and a popup that is already showing is not
        // rebuilt.
        if (isWait && currentHospital != null) {
            return;
        }
        //从绑定医院进入时跳过一次
        if (bindHospitalMode) {
            bindHospitalMode = false;
            return;
        }

        if (view == null) {
            return;
        }
        if (hospitalPopup != null && hospitalPopup.isShowing()) {
            return;
        }
        // The layout is inflated afresh each time, but the adapter is created once over the
        // hospitals list and reused.
        View view = LayoutInflater.from(activity).inflate(R.layout.hospital_popup_window, null);
        ImageView hospitalBackImage = view.findViewById(R.id.iv_hospital_back);
        hospitalListView = view.findViewById(R.id.lv_hospital_list);
        LinearLayout noCotextView = view.findViewById(R.id.ll_hospital_list_no_context_view);
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            view.findViewById(R.id.ll_button_root_view).setVisibility(View.GONE);
        } else {
            LinearLayout myReadRecord = view.findViewById(R.id.ll_read_my_create_record);//我的病历
            LinearLayout bindHospital = view.findViewById(R.id.ll_tab_add_bind_hospital);//关联就诊机构
            LinearLayout createRecord = view.findViewById(R.id.ll_tab_create_record);    //新建病历

            myReadRecord.setOnClickListener(this);
            bindHospital.setOnClickListener(this);
            createRecord.setOnClickListener(this);
        }
        hospitalBackImage.setOnClickListener(this);
        hospitalListView.setEmptyView(noCotextView);
        hospitalListView.setOnItemClickListener(this);
        if (hospitalAdapter == null) {
            hospitalAdapter = new HospitalAdapter(activity, hospitals, R.layout.item_bind_hospital);
        }
        hospitalListView.setAdapter(hospitalAdapter);
        //显示弹框
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
        builder.setContentView(view);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        hospitalPopup = builder.build();
        if (!activity.isFinishing())
            hospitalPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        // The list is fetched after showing, so the popup first shows the previous contents or its
        // empty view.
        loadHospitalList();
    }

    private void dismissHospitalPopup() {
        if (hospitalPopup != null && hospitalPopup.isShowing()) {
            hospitalPopup.dismiss();
        }
    }

    private void loadHospitalList() {
        //加载关联机构
        DialogUtils.showMessageProgressDialog(activity, "正在加载医院列表，请稍后！");
        // A list reply replaces hospitals in place, which hospitalAdapter holds, and an empty list
        // leaves the empty view. A non-list reply only closes the dialog, and an error clears the
        // list.
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof List) {
                    List list = (List) obj;
                    hospitals.clear();
                    if (list.size() > 0) {
                        hospitals.addAll(list);
                    }
                    hospitalAdapter.updateData(hospitals);
                }
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("获取医院列表 errInfo：" + errInfo);
                hospitals.clear();
                hospitalAdapter.notifyDataSetChanged();
            }
        });
    }


    //选择：医院
    private void selectHospital(int pos) {
        // currentHospital is replaced only when the switch is confirmed: in the dialog, or in the
        // disclaimer when one must be read first.
        confirmSelectHospital(hospitals.get(pos));
    }

    /**
     * Nothing changes until the positive button. A hospital that requires a disclaimer goes
     * through the disclaimer popup unless its user account already records it as read. Otherwise
     * currentHospital is set before clearSessionCache and switchHospital, because
     * switchLongConnection opens the connection for currentHospital.
     */
    private void confirmSelectHospital(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            Logger.logText("confirmSelectHospital ---- hospital == null");
            return;
        }
        //弹框提示切换医院
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            //判断是否添加免责申明
            if ("1".equals(hospitalBean.getOrganizationConfig().getDisclaimer())) {
                if ("1".equals(hospitalBean.getUserDataAccount().getIsReadDisclaimer())) {
                    currentHospital = hospitalBean;
                    //切换医院，清空数据
                    clearSessionCache();
                    switchHospital(hospitalBean);
                } else {
                    showDisclaimerPopup(hospitalBean);
                }
            } else {
                currentHospital = hospitalBean;
                //切换医院，清空数据
                clearSessionCache();
                switchHospital(hospitalBean);
            }

        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.change_current_hospital));
        builder.setMessage(StringUtils.getStringResource(R.string.change_to) + hospitalBean.getOrgName());
        builder.create().show();
    }

    private void clearSessionCache() {
        // Removes the stored hospital, the focus patient, the clinical text cache and the
        // patientBean prefs entry that loadPatientData reads, so nothing from the old hospital is
        // restored on the next load.
        DbManager.getInstance().getFileStore().clearHospital();   //清除本地保存的医院
        FocusPatientSession.clearFocusPatient();
        ClinicalTextCache.clear();
        CCPApplication.getInstance().getSharedPreferences("patientBean", Context.MODE_PRIVATE).edit().remove("patientBean").apply();
    }

    private void switchHospital(NewHospitalBean hospitalBean) {
        // Patients, departments, the current department and both search histories are cleared
        // first, so the previous hospital's data is gone before the connection changes. isSelected
        // is set on the bean before it is used.
        clearPatients();
        clearDepartments();
        currentDepartment = null;
        com.elviro.annetconsultation.activity.SearchPatientActivity.clearSearchHistory();//病历阅读医院的病人缓存，也要清除
        PatientHistoryCache.clearAllHistory();
        hospitalBean.setIsSelected(true);
        //如果是vpn医院，则首先登录vpn
        if (hospitalBean.getOrganizationConfig().getIsVpn()) {
            Logger.logText("切换医院VPN：" + hospitalBean.getOrganizationConfig().toString());
            VpnManager.getInstance().login(activity, hospitalBean.getOrganizationConfig().getVpnIp(), hospitalBean.getOrganizationConfig().getVpnPort(), hospitalBean.getOrganizationConfig().getVpnUsername(), hospitalBean.getOrganizationConfig().getVpnPassword());
        } else {
            VpnManager.getInstance().logout();
            switchLongConnection(hospitalBean);
        }
    }

    private void clearPatients() {
        // Returns before resetting the title when no patient adapter exists yet, so the title
        // changes only after setViewMode has run.
        if (patientList == null) {
            return;
        }
        if (allPatients == null) {
            return;
        }
        patientList.clear();
        allPatients.clear();
        if (patientAdapter == null) {
            return;
        }
        patientAdapter.notifyDataSetChanged();
        UiHelper.setTextViewText(titleText, "请选择科室");
    }

    private void clearDepartments() {
        if (departments == null) {
            return;
        }
        departments.clear();
        if (departmentAdapter == null) {
            return;
        }
        departmentAdapter.notifyDataSetChanged();
    }

    private void switchLongConnection(NewHospitalBean hospitalBean) {
        // On a String success it records behavior code 4, closes the hospital popup and opens the
        // department popup for hospitalBean. Both replies close the progress dialog opened below.
        // The connection is opened for currentHospital, which every caller sets before calling.
        if (hospitalBean == null) {
            Logger.logText("医院信息不能为空");
            return;
        }
        //切换医院、重连
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof String) {
                    Logger.logText((String) obj);
                    AppLogger.recordBehavior(4, hospitalBean.toString());
                    dismissHospitalPopup(); //关闭
                    showDepartmentPopup(hospitalBean);
                }
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onResult(String obj) {
                Logger.logText("长连接切换失败，请重新选择医院：" + obj);
                ToastUtils.showShortToast("长连接切换失败，请重新选择医院");
                DialogUtils.dismissProgressDialog();
            }
        };
        DialogUtils.showMessageProgressDialog(activity, "正在加载医院数据，请稍后！");
        ConsultationRemoteApi.openLongConnectionForHospital(currentHospital, resultCallback);
    }

    /**
     * Counts departments whose code is non-empty and does not start with GZBR, and adds patients
     * only from those whose name lacks 小组. For example, A with 10 patients, B named with 小组 with
     * 4, and GZBR1 with 7 give 2 departments and 10 people. depName must be non-null for counted
     * departments.
     */
    final void updateHospitalSummary(NewHospitalBean hospitalBean, List<PatientDepartmentBean> departments) {
        //计算科室数量和病人数量
        int depCount = 0;
        int patCount = 0;
        for (PatientDepartmentBean department : departments) {
            String depCode = department.getDepCode();
            String depName = department.getDepartmentName();
            if (StringUtils.isEmpty(depCode) || depCode.startsWith("GZBR")) {
                continue;
            }
            depCount++;
            if (depName.contains("小组")) {
                continue;
            }
            patCount += department.getPatientNum();
        }
        //刷新切换医院后展示的医院信息
        String text = hospitalBean.getOrgName() + "    " + depCount + "科室  " + patCount + "人";
        UiHelper.setTextViewText(hospitalTitleText, text);
    }


    //科室列表弹窗
    private void showDepartmentPopup(NewHospitalBean hospitalBean) {
        // If the popup is already showing, it returns before saving or loading anything. Otherwise
        // hospitalBean is stored first, so loadFocusHospital finds it on the next start.
        if (hospitalBean == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (departmentPopup != null && departmentPopup.isShowing()) {
            return;
        }
        //保存当前医院
        DbManager.getInstance().getFileStore().saveHospital(hospitalBean);
        View view = LayoutInflater.from(activity).inflate(R.layout.department_popup_window, null);
        ImageView hospitalImage = view.findViewById(R.id.iv_hospital_logo);
        // Reassigned on every build; DepartmentListCallback later overwrites it through
        // updateHospitalSummary once departments arrive.
        hospitalTitleText = view.findViewById(R.id.tv_hospital_title);
        ImageView hospitalBackImage = view.findViewById(R.id.iv_department_back);
        departmentListView = view.findViewById(R.id.lv_dept_popup_list);
        LinearLayout noCotextView = view.findViewById(R.id.ll_department_list_no_context_view);
        departmentListView.setEmptyView(noCotextView);
        hospitalBackImage.setOnClickListener(this);
        departmentListView.setOnItemClickListener(this);
        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentInfoAdapter(activity, departments, R.layout.item_department);
        }
        departmentListView.setAdapter(departmentAdapter);
        String logoUrl = hospitalBean.getLogoUrl();
        if (!StringUtils.isEmpty(logoUrl)) {
            UiHelper.loadImageWithPlaceholder(logoUrl, hospitalImage, R.drawable.ic_hospital_defalut);
        } else {
            hospitalImage.setImageResource(R.drawable.ic_hospital_defalut);
        }
        UiHelper.setTextViewText(hospitalTitleText, hospitalBean.getOrgName());
        //显示弹框   科室列表弹窗
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
        builder.setContentView(view);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        departmentPopup = builder.build();
        departmentPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        // Loading starts after the popup is shown, so the list first shows the shared departments
        // contents or the empty view.
        loadDepartments(hospitalBean);
    }

    //选择：科室
    private void selectDepartment(int pos) {
        // Clearing first hides the old department's patients at once. updatePatientCount then
        // titles the new department with its cached server count when the cache matches, or with 0
        // from the emptied list.
        clearPatients();
        currentDepartment = departments.get(pos);
        // Behavior code 5 marks a department choice, and 6 in selectPatient marks a patient
        // choice.
        AppLogger.recordBehavior(5, currentDepartment.toString());
        dismissDepartmentPopup(); //关闭
        updatePatientCount();//更新选中科室病人数量
        //根据选中科室查询选中科室的病人的名字
        loadPatientList(currentHospital, currentDepartment == null ? "" : currentDepartment.getDepCode(), false);
    }

    //查询选中科室的病人
    private void loadPatientList(NewHospitalBean hospitalBean, final String deptCode, Boolean isUpdateData) {
        // A missing hospital or an empty department code closes the progress dialog and stops,
        // which covers the empty-code fallbacks in loadPatientData and initRefresh.
        if (hospitalBean == null) {
            Logger.logText("医院信息不能为空！");
            DialogUtils.dismissProgressDialog();
            return;
        }
        if (StringUtils.isEmpty(deptCode)) {
            Logger.logText("科室信息不能为空");
            DialogUtils.dismissProgressDialog();
            return;
        }

        // The long connection is reopened for this hospital before every fetch, and the list is
        // requested only after that succeeds. isUpdateData is passed to the server call unchanged.
        ConsultationRemoteApi.openLongConnectionForHospital(hospitalBean, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                new ConsultationRemoteApi().getPatientList(hospitalBean.getOrgCode(), deptCode, hospitalBean, isUpdateData, new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // A list reply replaces both allPatients and patientList, and
                        // updatePatientCount then re-filters and redraws; an error empties both.
                        if (obj instanceof List) {
                            List list = (List) obj;
                            //更新病人
                            patientList.clear();
                            allPatients.clear();
                            if (list.size() > 0) {
                                patientList.addAll(list);
                                allPatients.addAll(list);
                            }
                            updatePatientCount();
                        }
                        DialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onResult(String errInfo) {
                        DialogUtils.dismissProgressDialog();
                        Logger.logText("获取医院列表 errInfo：" + errInfo);
                        patientList.clear();
                        allPatients.clear();
                        updatePatientCount();
                        patientAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("获取病人列表，切换长连接失败" + errInfo);
            }
        });
    }


    //加载科室列表
    private void loadDepartments(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            Logger.logText("获取医院科室信息，医院对象不能为空！");
            return;
        }
        // The callback chain ends in DepartmentListCallback, which fills departments and closes
        // this progress dialog.
        DepartmentSwitchCallback switchCallback = new DepartmentSwitchCallback(this, hospitalBean);

        //查询科室列表
        DialogUtils.showMessageProgressDialog(activity, "正在加载科室列表，请稍后！");
        ConsultationRemoteApi.openLongConnectionForHospital(currentHospital, switchCallback);
    }

    final void dismissDepartmentPopup() {
        if (departmentPopup != null && departmentPopup.isShowing()) {
            departmentPopup.dismiss();
        }
    }

    //标记当前科室
    final void markCurrentDepartment() {
        // Does nothing when the list is empty or no department is current, so the flags from the
        // reply stay as they came.
        if (departments == null || departments.size() < 1) {
            return;
        }
        if (currentDepartment == null) {
            return;
        }
        for (PatientDepartmentBean bean : departments) {
            // Every department is set to "1" or "0", so a mark left from an earlier list does not
            // remain; the current department's code must be non-null.
            if (currentDepartment.getDepCode().equals(bean.getDepCode())) {
                bean.setIsCurrentDepartment("1");
            } else {
                bean.setIsCurrentDepartment("0");
            }
        }
    }


    //选择病历病人并返回
    private void selectRecord(PatientBean patientBean) {
        // Writes the patient's department and serial into currentHospital's focus data, which
        // needs currentHospital set, and returns patient and hospital to the caller with result
        // code 200 before closing.
        if (patientBean == null) {
            Logger.logText("select2Record ---- patientBean == null");
            return;
        }
        currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        currentHospital.getFocusPatient().setPatientSno(patientBean.getPatientSno());
        Logger.logText("选择病历病人：" + patientBean.toString());
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("selectPatient", patientBean);
        intent.putExtra("hospital", currentHospital);
        activity.setResult(200, intent);
        activity.finish();
    }

    //选择病人
    private void selectPatient(PatientBean patientBean) {
        // The earlier focus patient and hospital session are cleared before the new one is
        // written.
        if (patientBean == null) {
            Logger.logText("selectPatient ---- patientBean == null");
            return;
        }
        //选择哪个科室的哪个病人
        Logger.logText("选择病人：" + patientBean.toString());
        //增加埋点
        AppLogger.recordBehavior(6, patientBean.toString());
        //清除病人缓存
        FocusPatientSession.clearFocusPatient();
        UserSession.resetHospital();
        currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        // The department code comes from the patient; without one it comes from the current
        // department, which is also copied onto the patient so later readers see the same code.
        if (!StringUtils.isEmpty(patientBean.getDeptNo())) {
            currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        } else {
            if (currentDepartment != null && !StringUtils.isEmpty(currentDepartment.getDepCode())) {
                currentHospital.getFocusInfo().setDepartmentCode(currentDepartment.getDepCode());
                patientBean.setDeptNo(currentDepartment.getDepCode());
            }
        }

        //将当前选择的患者设为焦点病人
        currentHospital.setFocusPatient(patientBean);
        //选择完病人后，将本地保存的医院信息更新
        currentHospital.setIsSelected(true);
        //保存焦点病人
        DbManager.getInstance().getFileStore().saveHospital(currentHospital);

        //发送选中病人事件
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);
        // The selection is posted on EventBus as a bundle with the patient and isAssociated set to
        // true, and then the activity stack is trimmed to the kept activities.
        EventBus.getDefault().post(new ObjectEnvelope(bundle));
        ActivityStack.getInstance().finishActivitiesExceptKept();
    }

    private void dismissAssociatedPopup() {
        if (associatedPopup != null && associatedPopup.isShowing()) {
            associatedPopup.dismiss();
        }
    }

    /**
     * This screen finishes after starting the bind-hospital screen.
     */
    private void openAssociatedHospital() {
        Intent intent = new Intent();
        intent.setClass(activity, AssociatedHospitalActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    //打开病历列表
    private void openCustomRecordList() {
        Intent intent = new Intent();
        intent.setClass(activity, CustomRecordListActivity.class);
        activity.startActivity(intent);
    }

    private void createMedicalRecord() {
        // A draft record in state "0" is created for the current user. On success the returned id
        // is copied into the local record, record mode is set to 1 and the record screen opens; on
        // error the message is shown as a toast.
        MedicalRecordBean record = new MedicalRecordBean();
        record.setUserId(UserSession.getUserId());
        record.setState("0");
        DialogUtils.showWaitingDialog(activity);
        MedicalRecordApi.getInstance().createMedical(record, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                MedicalRecordBean cacheId = (MedicalRecordBean) obj;
                record.setMedicalId(cacheId.getMedicalId());
                record.setRECORD_MODE(1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicalRecordBean", record);
                intent.putExtras(bundle);
                intent.setClass(activity, MedicalRecordActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText(errInfo);
                ToastUtils.showShortToast(errInfo);
            }
        });
    }

    @Override
    public void dismissAllPopups() {
        // Each dismiss checks for null and showing, so this can run whatever popups have been
        // built.
        dismissAssociatedPopup();
        dismissDepartmentPopup();
        dismissDisclaimerPopup();
        dismissFilterPopup();
        dismissHospitalPopup();
    }

    // 显示免责声明弹窗
    private void showDisclaimerPopup(NewHospitalBean hospitalBean) {
        // Falls back to a bundled declaration string when the hospital has no disclaimer text of
        // its own.
        if (hospitalBean == null) {
            Logger.logText("showDisclaimerDialog ---- hospital == null");
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.disclaimer_popup_window, null);
        TextView disclaimerText = view.findViewById(R.id.tv_disclaimer);
        readDisclaimerIcon = view.findViewById(R.id.iv_read_disclaimer);
        cancelDisclaimerText = view.findViewById(R.id.tv_cancel_disclaimer);
        okDisclaimerText = view.findViewById(R.id.tv_ok_disclaimer);
        String disclaimerContent = hospitalBean.getOrganizationConfig().getDisclaimerContent();
        if (StringUtils.isEmpty(disclaimerContent)) {
            UiHelper.setTextViewText(disclaimerText, StringUtils.getStringResource(R.string.hospital_declare_str));
        } else {
            UiHelper.setTextViewText(disclaimerText, disclaimerContent);
        }
        // The agreement resets to false on every opening, so agreement is recorded only if the
        // user ticks it again this time.
        readDisclaimerAgreed = false;
        readDisclaimerIcon.setOnClickListener(this);
        cancelDisclaimerText.setOnClickListener(this);
        // currentHospital is committed only here, on OK, before onDisclaimerConfirmed clears the
        // session and switches.
        okDisclaimerText.setOnClickListener(v -> {
            currentHospital = hospitalBean;
            onDisclaimerConfirmed();
        });
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            return;
        }
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
        builder.setContentView(view);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0f);
        builder.setAnimationStyle(R.style.AnimUp);
        disclaimerPopup = builder.build();
        disclaimerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    //关闭免责声明弹窗
    private void dismissDisclaimerPopup() {
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            disclaimerPopup.dismiss();
        }
    }

    private void readIntentExtras() {
        // Intent values take priority over the stored hospital loaded earlier.
        Intent intent = activity.getIntent();
        selectRecordMode = intent.getBooleanExtra("isSelectRecord", false);
        bindHospitalMode = intent.getBooleanExtra("isBindHospital", false);
        NewHospitalBean hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospitalBean != null) {
            currentHospital = hospitalBean;
        }
        // A data account of "meeting" switches the connection straight away, which opens the
        // department popup on success.
        if (null != currentHospital && "meeting".equals(currentHospital.getUserDataAccount().getDataAccount())) {
            switchLongConnection(currentHospital);
        }
        String orgCode = intent.getStringExtra("orgCode");
        // An orgCode extra fetches that hospital and switches to it, replacing whatever was set
        // above.
        if (!StringUtils.isEmpty(orgCode)) {
            loadHospitalByCode(orgCode);
        }
    }

    private void loadHospitalByCode(String orgCode) {
        if (StringUtils.isEmpty(orgCode)) {
            Logger.logText("医院机构编码不能为空！");
            return;
        }
        DialogUtils.showMessageProgressDialog(activity, "正在加载医院数据，请稍后！");
        HospitalRepository.getInstance().getHospitalByOrgCode(orgCode, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // A NewHospitalBean reply becomes currentHospital before clearing and switching,
                // since switchLongConnection connects with currentHospital; any other reply only
                // closes the dialog.
                if (obj instanceof NewHospitalBean) {
                    currentHospital = (NewHospitalBean) obj;
                    //切换医院，清空数据
                    clearSessionCache();
                    switchHospital(currentHospital);
                }
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("获取医院列表 errInfo：" + errInfo);
            }
        });
    }

    //同意【免责申明】相关
    // 同意或者不同意免责声明
    private void toggleDisclaimerRead() {
        // OK is enabled only while the flag is true, and the icon and the text colour follow the
        // same flag.
        readDisclaimerAgreed = !readDisclaimerAgreed;
        readDisclaimerIcon.setImageResource(readDisclaimerAgreed ? R.drawable.ic_check_blue_12 : R.drawable.ic_circle_grey_12);
        okDisclaimerText.setEnabled(readDisclaimerAgreed);
        UiHelper.setTextColorRes(okDisclaimerText, readDisclaimerAgreed ? ThemeResources.getHomeAccentColor() : R.color.common_font_gray);
    }

    /**
     * The popup is dismissed, then the session cleared and the hospital switched. The agreement is
     * recorded last, all against currentHospital, which the disclaimer's OK set.
     */
    private void onDisclaimerConfirmed() {
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            disclaimerPopup.dismiss();
        }
        clearSessionCache();
        switchHospital(currentHospital);
        requestHospitalSession(currentHospital);
    }

    private void requestHospitalSession(NewHospitalBean hospitalBean) {
        String userId = hospitalBean.getUserDataAccount().getUserId();
        String orgCode = hospitalBean.getOrgCode();
        // Agreement is sent as "1" only when the flag is set; otherwise no request is made.
        if (readDisclaimerAgreed) {
            HospitalRepository.getInstance().modifyDataAccount(userId, orgCode, "1");
        }
    }

    private void verifyCdsPassword(NewHospitalBean hospitalBean) {
        // The progress dialog opens before the null checks, and the early returns do not close it.
        DialogUtils.showMessageProgressDialog(activity, StringUtils.getStringResource(R.string.on_identify_account));
        if (hospitalBean == null) {
            Logger.logText("hospitalBean == null");
            return;
        }

        NewHospitalBean.OrganizationConfigBean orgConfig = hospitalBean.getOrganizationConfig();
        if (orgConfig == null) {
            Logger.logText("organizationConfig == null");
            return;
        }
        String ip = orgConfig.getCdsIp();
        int port = orgConfig.getCdsPort();
        final Boolean isThirdPartyValidation = orgConfig.getIsThirdPartyValidation();
        final String password = passwordEdit.getText().toString();
        String currentCdsAccount = hospitalBean.getUserDataAccount().getDataAccount();
        // Binds the hospital's data account with the typed password against the hospital's CDS
        // address and port.
        HospitalBindEngine.getInstance().bindCdsAccount(currentCdsAccount, password, ip, port, true, isThirdPartyValidation, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                if (obj instanceof DoctorBean) {
                    //当isThirdPartyValidation为true时不允许绑定
                    if (isThirdPartyValidation) {
                        Logger.logText("第三方认证，不允许绑定");
                    } else {//若为false，调用刷新验证
                        HospitalBindEngine.getInstance().checkPasswordStrength(password, new ResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                Logger.logText("" + obj);
                                activity.runOnUiThread(() -> {
                                    Logger.logText("校验CDS密码成功");
                                    dismissAssociatedPopup();
                                    showDepartmentPopup(hospitalBean);
                                });
                            }

                            @Override
                            public void onResult(String errInfo) {
                                Logger.logText(errInfo);
                            }
                        });
                    }
                }
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                activity.runOnUiThread(() -> {
                    Logger.logText("CDS绑定失败提示" + errInfo);
                    cdsErrorText.setTextColor(activity.getResources().getColor(R.color.common_bg_red));
                    // An error containing "55" gets a fixed wrong-password message; any other
                    // error text is shown as it came.
                    if (errInfo.contains("55")) {
                        cdsErrorText.setText("请输入正确密码");
                    } else {
                        cdsErrorText.setText(errInfo);
                    }
                });
            }
        });

    }


    //筛选
    private void showFilterPopup() {
        // Requires a hospital. The views are found again on every opening, and
        // refreshFilterButtons paints them from the kept filterState, so earlier choices show
        // again.
        if (currentHospital == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_filter_patient, null);

        filterCancelButton = view.findViewById(R.id.iv_filter_patient_cancel);

        typeInHospitalText = view.findViewById(R.id.tv_filter_patient_type_1);
        typeAppointmentText = view.findViewById(R.id.tv_filter_patient_type_2);

        levelOneText = view.findViewById(R.id.tv_filter_patient_level_1);
        levelTwoText = view.findViewById(R.id.tv_filter_patient_level_2);
        levelThreeText = view.findViewById(R.id.tv_filter_patient_level_3);
        levelSpecialText = view.findViewById(R.id.tv_filter_patient_level_special);

        bedsideText = view.findViewById(R.id.tv_patient_nursing_bedside);
        treatmentDoctorText = view.findViewById(R.id.tv_patient_treatment_doctor);
        doctorCodeText = view.findViewById(R.id.tv_patient_doctor_code);

        criticalLevelOneText = view.findViewById(R.id.tv_critical_level_1);
        criticalLevelTwoText = view.findViewById(R.id.tv_critical_level_2);
        criticalLevelThreeText = view.findViewById(R.id.tv_critical_level_3);

        onlyTodayText = view.findViewById(R.id.tv_filter_patient_only_show_today);

        resetText = view.findViewById(R.id.tv_filter_patient_reset);//重置
        filterOkText = view.findViewById(R.id.tv_filter_patient_ok); //确定

        typeInHospitalText.setOnClickListener(this);
        typeAppointmentText.setOnClickListener(this);

        filterCancelButton.setOnClickListener(this);

        levelOneText.setOnClickListener(this);
        levelTwoText.setOnClickListener(this);
        levelThreeText.setOnClickListener(this);
        levelSpecialText.setOnClickListener(this);

        bedsideText.setOnClickListener(this);
        treatmentDoctorText.setOnClickListener(this);
        doctorCodeText.setOnClickListener(this);

        criticalLevelOneText.setOnClickListener(this);
        criticalLevelTwoText.setOnClickListener(this);
        criticalLevelThreeText.setOnClickListener(this);

        onlyTodayText.setOnClickListener(this);
        resetText.setOnClickListener(this);
        filterOkText.setOnClickListener(this);

        //部分医院和应用隐藏分管范围、危重信息
        if ("广东省人民医院".equals(UserSession.getHospitalName()) || CCPApplication.getAppName().equals("安泰汇诊")) {
            view.findViewById(R.id.ll_root_patient_nursing_bedside).setVisibility(View.GONE);
            view.findViewById(R.id.ll_root_critical_level).setVisibility(View.GONE);

        } else {
            view.findViewById(R.id.ll_root_patient_nursing_bedside).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_root_critical_level).setVisibility(View.VISIBLE);
        }

        if ("肿瘤云医院".equals(CCPApplication.getAppName())) {
            view.findViewById(R.id.ll_root_filter_patient_type).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_root_filter_patient_type).setVisibility(View.GONE);
        }

        //刷新按钮状态
        refreshFilterButtons();

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
        builder.setContentView(view);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        filterPopup = builder.build();
        filterPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Touches views found in showFilterPopup, so it must only run after the popup has been built.
     * A selected flag gets the blue background, and Reset is enabled and styled as active only
     * when filterState reports a selection.
     */
    private void refreshFilterButtons() {
        typeInHospitalText.setBackgroundResource(filterState.isPatentTypeInHospital() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        typeAppointmentText.setBackgroundResource(filterState.isPatentTypeAppointmentHospital() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelOneText.setBackgroundResource(filterState.isNurseLevelOne() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelTwoText.setBackgroundResource(filterState.isNurseLevelTwo() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelThreeText.setBackgroundResource(filterState.isNurseLevelThree() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        levelSpecialText.setBackgroundResource(filterState.isNurseLevelSpecial() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        onlyTodayText.setBackgroundResource(filterState.isOnlyTodayNew() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);

        bedsideText.setBackgroundResource(filterState.isBedsidPatient() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        treatmentDoctorText.setBackgroundResource(filterState.isTreatmentDoctor() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        doctorCodeText.setBackgroundResource(filterState.isDoctorCode() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);

        criticalLevelOneText.setBackgroundResource(filterState.isCriticalLevel1() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        criticalLevelTwoText.setBackgroundResource(filterState.isCriticalLevel2() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        criticalLevelThreeText.setBackgroundResource(filterState.isCriticalLevel3() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);

        resetText.setEnabled(filterState.isSelected());
        resetText.setTextColor(ContextCompat.getColor(activity, filterState.isSelected() ?
                R.color.common_font_dark_gray : R.color.common_font_white));
        resetText.setBackgroundResource(filterState.isSelected() ? R.drawable.shape_white_solid_white_stroke : R.drawable.shape_dark_solid_dark_stroke);

        filterOkText.setBackgroundResource(filterState.isSelected() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blue_solid_blue_stroke);
    }

    private void dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    //按筛选条件过滤原始病人列表
    private List<PatientBean> filterPatients() {
        // Works on a copy, so allPatients is left unchanged. Each group applies only when one of
        // its flags is set: within a group any ticked option passes, and a patient must pass every
        // active group. For example, ticking nursing levels one and special keeps grades "1" and
        // "0" and drops "2".
        List<PatientBean> filteredPatients = new ArrayList<>(allPatients);
        Iterator<PatientBean> iterator = filteredPatients.iterator();
        while (iterator.hasNext()) {
            PatientBean bean = iterator.next();
            if (filterState.isPatentTypeInHospital() || filterState.isPatentTypeAppointmentHospital()) {
                String treatType = bean.getTreatType();
                // Treat type "2" matches in-hospital and "4" matches appointment; the empty branch
                // means keep and go on to the next group.
                if (("2".equals(treatType) && filterState.isPatentTypeInHospital())
                        || ("4".equals(treatType) && filterState.isPatentTypeAppointmentHospital())) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            if (filterState.isNurseLevelOne() || filterState.isNurseLevelTwo() || filterState.isNurseLevelThree() || filterState.isNurseLevelSpecial()) {
                String nursingGrade = bean.getNursingGrade();
                if (("0".equals(nursingGrade) && filterState.isNurseLevelSpecial())
                        || ("1".equals(nursingGrade) && filterState.isNurseLevelOne())
                        || ("2".equals(nursingGrade) && filterState.isNurseLevelTwo())
                        || ("3".equals(nursingGrade) && filterState.isNurseLevelThree())) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            if (filterState.isBedsidPatient() || filterState.isTreatmentDoctor() || filterState.isDoctorCode()) {
                // Each ticked scope compares the user's second data account with the patient's bed
                // doctor, treating doctor or doctor code.
                if ((filterState.isBedsidPatient() && UserSession.getDataAccount2().equals(bean.getBedDoctor()))
                        || (filterState.isTreatmentDoctor() && UserSession.getDataAccount2().equals(bean.getTreatmentDoctor()))
                        || (filterState.isDoctorCode() && UserSession.getDataAccount2().equals(bean.getDoctorCode()))) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            if (filterState.isCriticalLevel1() || filterState.isCriticalLevel2() || filterState.isCriticalLevel3()) {
                if ((filterState.isCriticalLevel1() && "1".equals(bean.getCriticalPatient()))
                        || (filterState.isCriticalLevel2() && "2".equals(bean.getCriticalPatient()))
                        || (filterState.isCriticalLevel3() && "3".equals(bean.getCriticalPatient()))) {
                } else {
                    iterator.remove();
                    continue;
                }
            }
            if (filterState.isOnlyTodayNew()) {
                // Only today keeps patients whose days-in-hospital value is exactly "1".
                if (!"1".equals(bean.getOnHospitalDays())) {
                    iterator.remove();
                }
            }
        }
        return filteredPatients;
    }


    //更新指定科室病人数量
    private void updatePatientCount() {
        // Replaces patientList with the filtered allPatients, then sets the title to the
        // department name and a count.
        List<PatientBean> list = filterPatients();
        patientList.clear();
        patientList.addAll(list);
        int count = -1;
        String depName = null;
        // In record-select mode the count is always the filtered size. Otherwise the cached
        // department's server count wins when currentDepartment exists and its code matches or is
        // null. For example, 30 patients filtered to 8 show 8 in record-select mode, but show the
        // cached count of 30 when the cache matches.
        if (selectRecordMode) {
            //选择病历模式，使用筛选后的数量
        } else {
            //读取缓存的科室
            Object object = ObjectCacheUtils.loadObject("show_patient_department");
            if (object instanceof PatientDepartmentBean) {
                PatientDepartmentBean bean = (PatientDepartmentBean) object;
                if (currentDepartment != null && (currentDepartment.getDepCode() == null || currentDepartment.getDepCode().equals(bean.getDepCode()))) {
                    count = bean.getPatientNum();
                    depName = bean.getDepartmentName();
                }
            }
        }
        if (count == -1) {
            count = list.size();
        }
        if (depName == null) {
            // Without a current department the name comes from currentHospital's focus patient, so
            // currentHospital must be set on this path.
            depName = currentDepartment == null ?
                    StringUtils.cleanText(currentHospital.getFocusPatient().getDeptName()) : StringUtils.cleanText(currentDepartment.getDepartmentName());
        }
        UiHelper.setTextViewText(titleText, depName + "    " + count);
        patientAdapter.notifyDataSetChanged();
        // Called after every refill, but scrollToFocusPatient acts only once per presenter.
        scrollToFocusPatient();
    }

    /**
     * Cleared on the first call with a non-empty list even when no scroll happens, so the focus
     * patient is located at most once per presenter.
     */
    private boolean needsFocusScroll = true; // 只定位一次焦点病人
    private void scrollToFocusPatient() {
        if (needsFocusScroll) {
            if (patientList.size() <= 0) {
                return;
            }
            needsFocusScroll = false;
            if (currentHospital == null || currentHospital.getFocusPatient() == null) {
                return;
            }
            String patientNo = currentHospital.getFocusPatient().getPatientNo();
            if (patientNo == null) {
                return;
            }
            // Matches by patient number in the filtered list; the scroll is posted so it runs
            // after the adapter change above has been handled.
            for (int i = 0; i < patientList.size(); i++) {
                if (patientNo.equals(patientList.get(i).getPatientNo())) {
                    int finalIndex = i;
                    patientRecyclerView.post(() -> UiHelper.scrollToItem(patientRecyclerView, finalIndex));
                    return;
                }
            }
        }
    }

    private void initRefresh() {
        swipeRefreshLayout.setColorSchemeResources(ThemeResources.getHomeAccentColor());
        patientRecyclerView.setEmptyViewAndMode(noContextLayout, true);
        setViewMode(StringUtils.isPatientListMode());//选择视图模式
        swipeRefreshLayout.setOnRefreshListener(() -> {
            patientList.clear();
            allPatients.clear();
            // A hospital flagged for forced flush passes true as isUpdateData.
            boolean needsFlush = currentHospital != null && "1".equals(currentHospital.getOrganizationConfig().getGetPatientListNeedForceFlush());
            // The department code is the current department's, else the focus patient's
            // department, else empty, which loadPatientList rejects.
            loadPatientList(currentHospital, currentDepartment == null ? (currentHospital == null ? "" : currentHospital.getFocusPatient().getDeptNo()) : currentDepartment.getDepCode(), needsFlush);

            patientAdapter.notifyDataSetChanged();
            // The spinner is stopped after one second whether or not the load has finished.
            swipeRefreshLayout.postDelayed(() -> {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        });
    }

    // 切换列表视图模式
    private void setViewMode(boolean isListMode) {
        // Each switch builds a new adapter over the same patientList, wrapped in LoadMoreAdapter,
        // and saves the choice. List mode uses a linear layout and card mode a three-column grid.
        if (isListMode) {
            StringUtils.savePatientListType(true);
            PatientListAdapter4 adapter = new PatientListAdapter4(activity, patientList, patientClickListener);
            //加入上拉加载更多
            patientAdapter = new LoadMoreAdapter(adapter);
            patientRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            viewModeButton.setImageResource(R.drawable.annet_list_card);
        } else {
            StringUtils.savePatientListType(false);
            PatientCardAdapter adapter = new PatientCardAdapter(patientList, patientClickListener);
            //加入上拉加载更多
            patientAdapter = new LoadMoreAdapter(adapter);
            patientRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            viewModeButton.setImageResource(R.drawable.annet_list_label);
        }
        patientRecyclerView.setAdapter(patientAdapter);
        patientAdapter.notifyDataSetChanged();
    }

    private void openSearchPatient() {
        Intent intent;
        // One organisation code opens the search screen from this package; every other hospital
        // opens the one in the activity package. Both are started with request code 200 and get
        // the record-select flag and the hospital.
        if (currentHospital != null && "12440000455350680K".equals(currentHospital.getOrgCode())) {
            intent = new Intent(activity, SearchPatientActivity.class);
        } else {
            intent = new Intent(activity, com.elviro.annetconsultation.activity.SearchPatientActivity.class);
        }
        Bundle bundle = new Bundle();
        intent.putExtra("isSelectRecord", selectRecordMode);
        bundle.putSerializable("hospitalInfo", currentHospital);//查询医院
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 200);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
