/*
 * Hosts a patient list screen: a two-page tab pager of PatientListNewFragment lists plus popups
 * for choosing a hospital, a department and local filters, for accepting a disclaimer, and for
 * re-entering a password. Start-up reads the stored hospital and saved patient, then after a short
 * delay reads the intent extras, opens a long connection and asks the presenter for patients. The
 * presenter answers through the PatientListNewView callbacks. A hospital change runs
 * clearLoginCache, then applyHospitalSwitch, then connectHospital (directly or after a VPN
 * callback), then switchHospital, which leads into the department popup and a department load. Raw
 * results live in allPatients, and applyFilter copies a subset into displayedPatients, which the
 * first page shows and its taps index. A tapped patient is either returned to the caller with
 * result 200 or stored as the hospital's focus patient and broadcast on EventBus.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.adapter.DepartmentInfoAdapter;
import com.elviro.annetconsultation.adapter.FragmentTabAdapter;
import com.elviro.annetconsultation.adapter.HospitalAdapter;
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
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.fragment.patientlist.PatientListNewFragment;
import com.elviro.annetconsultation.session.ClinicalTextCache;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the MVP view for PatientListNewPresenterImpl: it starts loads through the presenter and
 * receives their results through the show* callbacks, all of which write into the shared lists and
 * fragments below.
 */
public class PatientListNewActivity extends MVPBaseActivity<PatientListNewView, PatientListNewPresenterImpl> implements PatientListNewView {

    /**
     * Root layout, used as the anchor for every popup and as the handler for posted and delayed UI
     * work.
     */
    private View rootView;
    /**
     * One-shot flag from the intent: when set, the next loadHospitalList call clears it and
     * returns without opening the hospital popup.
     */
    private boolean isBindHospital;
    /**
     * Hospital that every load targets. It comes from the file store, may be replaced by the
     * intent extra, by an org-code lookup or by a tap in the hospital popup, and stays null until
     * one of these supplies it.
     */
    private NewHospitalBean currentHospital;
    /**
     * Department chosen in the popup or restored from the object cache; while null, loads fall
     * back to the focus patient's department of currentHospital.
     */
    private PatientDepartmentBean currentDepartment;
    private ImageView moreIcon;
    private LinearLayout moreDepartmentLayout;
    private TextView departmentText;
    private ImageView viewModeIcon;
    private LinearLayout searchLayout;
    private ImageView filterIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Page fragments in tab order: index 0 is the first tab (department patients, filtered), index
     * 1 the second tab (doctor patients); every fragments.get call relies on this order.
     */
    private List<PatientListNewFragment> fragments = new ArrayList<>();
    /**
     * Owns all popup windows; its inner class reads and writes this activity's fields directly.
     */
    PopupManager popupManager;
    /**
     * Filter flags shared between the filter popup toggles and applyFilter; they last for the life
     * of the activity and are only applied when applyFilter runs.
     */
    private FilterPatientBean filterOptions = new FilterPatientBean();
    /**
     * Patient read from preferences at creation; finish re-broadcasts it when it restores
     * cachedHospital.
     */
    private PatientBean selectedPatient;
    /**
     * Hospital stored when the screen opened, kept so that finish can put it back if the stored
     * hospital changed and no patient was saved.
     */
    private NewHospitalBean cachedHospital;
    /**
     * Second tab's list as last delivered by showDoctorPatients; it is null until the first
     * delivery, which is why its item taps check for null.
     */
    private List<PatientBean> deptPatients;
    /**
     * Filtered list shown on the first tab; the same instance is handed to the fragment, so it is
     * refilled in place rather than replaced.
     */
    private List<PatientBean> displayedPatients = new ArrayList<>();
    /**
     * Unfiltered patients of the current department; applyFilter reads from it and its size is the
     * count shown beside the department name.
     */
    private List<PatientBean> allPatients = new ArrayList<>();
    /**
     * When true (from the intent), a tapped patient is returned to the caller instead of becoming
     * the focus patient, and department choices are not cached.
     */
    private boolean isSelectRecord = false;
    /**
     * Index of the selected page; it decides whether the department selector and the filter icon
     * are visible.
     */
    private int currentTab = 0;
    /**
     * Lets selectFocusedPatient run only once, on the first patient list delivered.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Calls the base class first, which is where the MVP base is expected to attach presenter
        // before the presenter calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list_new);
        // Registration is needed so onVPNCallBack receives VPN results; onDestroy undoes it.
        EventBus.getDefault().register(this);
        cachedHospital = DbManager.getInstance().getFileStore().getHospital();
        // The saved patient only picks the starting tab here: treat type "1" opens the second page
        // (index 1), any other value the first, and no saved patient keeps the default 0.
        selectedPatient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (selectedPatient != null) {
            if ("1".equals(selectedPatient.getTreatType())) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
        }
        // Created before the views, but it only touches rootView when a popup is shown, by which
        // time initViews has run.
        popupManager = new PopupManager(this);
        initViews();
        // Must run before bindFragmentCallbacks and before any fragments.get call, because it is
        // what fills the fragments list.
        initViewPager();
        // Most of the start-up work is deferred inside this call, so at this point currentHospital
        // is still the stored hospital, not the intent extra.
        loadInitialData();
        bindFragmentCallbacks();
        // Called explicitly because initViewPager selects the starting tab before its page
        // listener is attached, so onPageSelected does not fire for it.
        updateFilterVisibility(currentTab == 0);
        // Loads the second tab only when a stored hospital exists; the spinner is shown first and
        // showDoctorPatients or showDoctorError hides it.
        if (currentHospital != null) {
            fragments.get(1).showRefreshing();
            presenter.debugLoadDoctors(currentHospital);
        }
    }

    /**
     * Forgets everything tied to the previous hospital choice: the stored hospital, the focus
     * patient, cached clinical text and the saved patient in preferences. It runs before every
     * hospital switch. Because the saved patient is removed here, finish later sees no saved
     * patient and may restore cachedHospital.
     */
    private void clearLoginCache() {
        DbManager.getInstance().getFileStore().clearHospital();
        FocusPatientSession.clearFocusPatient();
        ClinicalTextCache.clear();
        CCPApplication.getInstance().getSharedPreferences("patientBean", CCPApplication.MODE_PRIVATE)
                .edit()
                .remove("patientBean")
                .apply();
    }

    private void clearPatientLists() {
        // Both null checks return early without touching the fragment; the lists are
        // field-initialised, so in practice the clear always runs.
        if (displayedPatients == null) {
            return;
        }
        if (allPatients == null) {
            return;
        }

        displayedPatients.clear();
        allPatients.clear();
        // Pushes the now-empty list so the first tab shows nothing while a new department loads.
        fragments.get(0).setPatients(displayedPatients);
    }

    private void showFilterWindow() {
        // Without a hospital there is nothing to filter, and applyFilter reads currentHospital
        // when no department is set.
        if (currentHospital == null) {
            return;
        }
        popupManager.showFilterPopup();
    }

    /**
     * Wires each page's pull-to-refresh and item-tap callbacks to the activity's loaders and to
     * the list each page indexes.
     */
    private void bindFragmentCallbacks() {
        PatientListNewFragment fragment1 = fragments.get(0);
        // First-tab refresh: empties both lists, then reloads using the chosen department's code,
        // else the focus patient's department, else "". An empty code makes loadPatientsForDept
        // log and stop, so nothing loads.
        fragment1.setRefreshListener(() -> {
            displayedPatients.clear();
            allPatients.clear();
            String deptCode = currentDepartment == null
                    ? (currentHospital == null ? "" : currentHospital.getFocusPatient().getDeptNo())
                    : currentDepartment.getDepCode();
            loadPatientsForDept(currentHospital, deptCode);
            // Points the fragment at allPatients, which is empty at this moment; the reply in
            // showPatientList later sets displayedPatients on it again.
            fragment1.setPatients(allPatients);
        });

        PatientListNewFragment fragment2 = fragments.get(1);
        // Second-tab refresh simply repeats the doctor-patient load for the current hospital; the
        // presenter's reply hides the spinner.
        fragment2.setRefreshListener(() -> {
            presenter.debugLoadDoctors(currentHospital);
        });

        if (fragments.size() > 2) {
            PatientListNewFragment fragment3 = fragments.get(2);
            fragment3.setRefreshListener(() -> {
                rootView.postDelayed(fragment3::hideRefreshing, 1000);
            });
            fragment3.setItemListener(position -> {
            });
        }

        // First-tab taps index displayedPatients, the filtered list. The bounds check guards taps
        // that arrive after the list was cleared for a reload. isSelectRecord chooses between
        // returning the patient and making it the focus patient.
        fragment1.setItemListener(position -> {
            if (displayedPatients != null && position < displayedPatients.size()) {
                PatientBean patient = displayedPatients.get(position);
                if (isSelectRecord) {
                    openPatientRecord(patient);
                } else {
                    selectPatient(patient);
                }
            }
        });

        // Second-tab taps index deptPatients instead, which is null until the first doctor-patient
        // reply, hence the null check.
        fragment2.setItemListener(position -> {
            if (deptPatients != null && position < deptPatients.size()) {
                PatientBean patient = deptPatients.get(position);
                if (isSelectRecord) {
                    openPatientRecord(patient);
                } else {
                    selectPatient(patient);
                }
            }
        });
    }

    /**
     * Binds the header views and their click handlers. The pager and tab views are only looked up
     * here and are configured in initViewPager.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        ImageView backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(v -> finish());

        moreIcon = findViewById(R.id.iv_more);
        // Passing false bypasses the "hospital already known" shortcut in loadHospitalList, so the
        // hospital popup always opens, unless the one-shot bind flag is still set.
        moreIcon.setOnClickListener(v -> {
            loadHospitalList(false);
        });

        moreDepartmentLayout = findViewById(R.id.tv_select_more_department);
        // Re-runs switchHospital for the current hospital, which reopens the department popup and
        // reloads its departments; a null hospital makes it do nothing.
        moreDepartmentLayout.setOnClickListener(v -> {
            switchHospital(currentHospital);
        });

        departmentText = findViewById(R.id.tv_select_department);
        viewModeIcon = findViewById(R.id.iv_change_patient_view_mode);
        // The icon names the mode a tap switches to, as switchViewMode sets it.
        viewModeIcon.setImageResource(StringUtils.isPatientListMode() ? R.drawable.annet_list_card : R.drawable.annet_list_label);
        viewModeIcon.setOnClickListener(v -> {
            // The new mode is the opposite of the stored preference; switchViewMode stores it, so
            // each tap flips it.
            boolean isCardMode = !StringUtils.isPatientListMode();
            switchViewMode(isCardMode);
        });
        searchLayout = findViewById(R.id.ll_search_patient);
        searchLayout.setOnClickListener(v -> openSearchPatient());
        filterIcon = findViewById(R.id.iv_filter_patient);
        filterIcon.setOnClickListener(view -> showFilterWindow());
        // For one fixed app name the filter icon is removed outright; updateFilterVisibility
        // repeats the same check, so tab changes do not bring it back.
        if (CCPApplication.getAppName().equals("中山移动医生")) {
            filterIcon.setVisibility(View.GONE);
        }
        LinearLayout changeSearchFilter = findViewById(R.id.ll_change_search_filter);
        tabLayout = findViewById(R.id.tl_search_tab);
        viewPager = findViewById(R.id.vp_patient_list);
    }

    private void initViewPager() {
        // Fixed mode gives both tabs equal width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        List<Fragment> fragmentList = new ArrayList<>();
        // Two pages only; their order fixes the indices 0 and 1 used throughout the activity and
        // matches the two titles below.
        fragmentList.add(PatientListNewFragment.newInstance());
        fragmentList.add(PatientListNewFragment.newInstance());

        for (Fragment f : fragmentList) {
            fragments.add((PatientListNewFragment) f);
        }

        List<String> titles = new ArrayList<>();
        titles.add("在院");
        titles.add("门诊");

        // The adapter is created once; if it already existed, the freshly made fragments in
        // fragmentList would not be the ones it shows.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentList, titles);
        }

        // A limit of 2 covers both pages, so neither fragment's view is destroyed when the other
        // is shown, and setPatients or hideRefreshing always reach a live page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Set before the listener is added, so this initial selection does not go through
        // onPageSelected.
        viewPager.setCurrentItem(currentTab);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes and tab clicks; only the first page shows
                // the department selector and the filter icon.
                currentTab = position;
                updateFilterVisibility(currentTab == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs inside the delayed block of loadInitialData. It reads the mode flags, then may override
     * currentHospital and start a connection or a lookup.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        isSelectRecord = intent.getBooleanExtra("isSelectRecord", false);
        isBindHospital = intent.getBooleanExtra("isBindHospital", false);

        NewHospitalBean extraHospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        // An intent hospital replaces the stored one; with no extra, the stored hospital stays.
        if (extraHospital != null) {
            currentHospital = extraHospital;
        }
        // A hospital whose data account is "meeting" is connected right away, which leads on to
        // switchHospital and the department popup.
        if (currentHospital != null && "meeting".equals(currentHospital.getUserDataAccount().getDataAccount())) {
            connectHospital(currentHospital);
        }

        String orgCode = intent.getStringExtra("orgCode");
        // A non-empty org code triggers a full switch to the matching hospital in the user's
        // hospital list; see loadHospitalByCode.
        if (!StringUtils.isEmpty(orgCode)) {
            loadHospitalByCode(orgCode);
        }
    }

    /**
     * Scrolls the first tab to the hospital's focus patient after the first patient list arrives.
     * firstLoad is cleared before the other checks, so a first attempt that finds no hospital,
     * focus patient or rows is never retried. Matching is by patient number over the filtered
     * list. For example, a focus number "A" with displayed numbers [B, A, C] scrolls to position
     * 1; a patient removed by the filter causes no scroll.
     */
    private void selectFocusedPatient() {
        if (!firstLoad) {
            return;
        }
        firstLoad = false;
        if (currentHospital == null) {
            return;
        }
        if (currentHospital.getFocusPatient() == null) {
            return;
        }
        if (displayedPatients.size() <= 0) {
            return;
        }
        String targetPatientNo = currentHospital.getFocusPatient().getPatientNo();
        if (targetPatientNo == null) {
            return;
        }
        for (int i = 0; i < displayedPatients.size(); i++) {
            if (targetPatientNo.equals(displayedPatients.get(i).getPatientNo())) {
                fragments.get(0).scrollToPosition(i);
                return;
            }
        }
    }

    private void openSearchPatient() {
        Intent intent;
        // A single fixed organisation code selects the search screen from the searchpatient
        // package; every other hospital uses the one in the activity package.
        if (currentHospital != null && "12440000455350680K".equals(currentHospital.getOrgCode())) {
            intent = new Intent(this, SearchPatientActivity.class);
        } else {
            intent = new Intent(this, com.elviro.annetconsultation.activity.SearchPatientActivity.class);
        }

        Bundle bundle = new Bundle();
        intent.putExtra("isSelectRecord", isSelectRecord);
        bundle.putSerializable("hospitalInfo", currentHospital);
        intent.putExtras(bundle);

        // Request code 200 is the one onActivityResult checks to forward a search result to this
        // screen's caller.
        startActivityForResult(intent, 200);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Rebuilds displayedPatients from allPatients. Nursing grades are combined with OR: a patient
     * passes if its grade matches any ticked grade, and with no grade ticked every patient passes.
     * The today-only, bedside and treatment-doctor flags then remove patients, each one narrowing
     * further. For example, with grades [0, 1, 2, 3, null] and levels one and three ticked, only
     * the grade "1" and "3" patients remain. The label still shows the unfiltered count, 5.
     */
    private void applyFilter() {
        boolean levelOne = filterOptions.isNurseLevelOne();
        boolean levelTwo = filterOptions.isNurseLevelTwo();
        boolean levelThree = filterOptions.isNurseLevelThree();
        boolean levelFour = filterOptions.isNurseLevelSpecial();
        boolean todayOnly = filterOptions.isOnlyTodayNew();
        boolean bedsideOnly = filterOptions.isBedsidPatient();
        boolean treatmentDoctorOnly = filterOptions.isTreatmentDoctor();

        List<PatientBean> filtered = new ArrayList<>();
        for (PatientBean patient : allPatients) {
            String grade = patient.getNursingGrade();
            // The special level corresponds to grade "0", while levels one to three match grades
            // "1" to "3" as exact strings.
            if (levelFour && "0".equals(grade)) {
                filtered.add(patient);
                continue;
            }
            if (levelOne && "1".equals(grade)) {
                filtered.add(patient);
                continue;
            }
            if (levelTwo && "2".equals(grade)) {
                filtered.add(patient);
                continue;
            }
            if (levelThree && "3".equals(grade)) {
                filtered.add(patient);
                continue;
            }
            // Reached only when the patient matched none of the ticked grades, so any ticked grade
            // excludes it; a null grade reaches the add below only when no grade is ticked.
            if (levelFour || levelOne || levelTwo || levelThree) {
                continue;
            }
            filtered.add(patient);
        }

        // Keeps only patients whose hospital-days value is exactly "1".
        if (todayOnly) {
            Iterator<PatientBean> it = filtered.iterator();
            while (it.hasNext()) {
                PatientBean patient = it.next();
                if (!"1".equals(patient.getOnHospitalDays())) {
                    it.remove();
                }
            }
        }

        // Keeps patients whose bed doctor code equals the logged-in data account from
        // UserSession.getDataAccount2.
        if (bedsideOnly) {
            Iterator<PatientBean> it = filtered.iterator();
            while (it.hasNext()) {
                PatientBean patient = it.next();
                Logger.logText("DataAccount: " + UserSession.getDataAccount2() + "||管床医生：" + patient.getDoctorCode());
                if (!UserSession.getDataAccount2().equals(patient.getDoctorCode())) {
                    it.remove();
                }
            }
        }

        // Same comparison, against the treatment doctor field instead.
        if (treatmentDoctorOnly) {
            Iterator<PatientBean> it = filtered.iterator();
            while (it.hasNext()) {
                PatientBean patient = it.next();
                Logger.logText("DataAccount: " + UserSession.getDataAccount2() + "||主治医生：" + patient.getTreatmentDoctor());
                if (!UserSession.getDataAccount2().equals(patient.getTreatmentDoctor())) {
                    it.remove();
                }
            }
        }

        // Refilled in place so the fragment, which holds this same list, sees the result.
        displayedPatients.clear();
        displayedPatients.addAll(filtered);

        // Without a chosen department the name comes from currentHospital's focus patient, so both
        // must be non-null here. The number is allPatients.size(), the count before filtering,
        // joined by full-width spaces.
        String deptName = currentDepartment == null
                ? (currentHospital.getFocusPatient().getDeptName() + "　　" + allPatients.size())
                : (currentDepartment.getDepartmentName() + "　　" + allPatients.size());
        UiHelper.setTextViewText(departmentText, StringUtils.cleanText(deptName));

        fragments.get(0).setPatients(displayedPatients);
    }

    /**
     * Looks up orgCode in the user's hospital list and switches to that hospital. Whatever the
     * lookup finds, a list result ends with a cleared login cache and applyHospitalSwitch on
     * currentHospital, provided currentHospital is known.
     */
    private void loadHospitalByCode(String orgCode) {
        if (StringUtils.isEmpty(orgCode)) {
            Logger.logText("医院机构编码不能为空！");
            return;
        }
        final String targetCode = orgCode;
        DialogUtils.showMessageProgressDialog(this, "正在加载医院数据，请稍后！");
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof List) {
                    List<NewHospitalBean> hospitals = (List<NewHospitalBean>) o;
                    if (hospitals.size() > 0) {
                        // If several hospitals share the code, the last match wins; with no match,
                        // currentHospital keeps its earlier value and is still the one switched
                        // to.
                        for (NewHospitalBean bean : hospitals) {
                            if (targetCode.equals(bean.getOrgCode())) {
                                currentHospital = bean;
                            }
                        }
                    }
                    if (currentHospital != null) {
                        clearLoginCache();
                        applyHospitalSwitch(currentHospital);
                    }
                }
                // The progress dialog closes for every result, including a non-list result that
                // causes no switch.
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onResult(String s) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("获取医院列表 errInfo：" + s);
            }
        });
    }

    /**
     * Starts the first load. The progress dialog is posted to rootView so it appears once the
     * layout is attached. The rest waits 500 ms and runs readIntentExtras first, so an intent
     * hospital can replace the stored one before anything loads.
     */
    public void loadInitialData() {
        rootView.post(() -> DialogUtils.showMessageProgressDialog(this, "正在加载病人列表，请稍后！"));
        // Re-reads the stored hospital; onCreate uses this value before the delayed block may
        // replace it.
        currentHospital = DbManager.getInstance().getFileStore().getHospital();
        new Handler().postDelayed(() -> {
            readIntentExtras();
            // With a known hospital this returns at once; only when there is none does it open the
            // hospital popup for a choice.
            loadHospitalList(true);

            PatientBean savedPatient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
            // A saved patient with treat type "1" restores the department that
            // onDepartmentItemClick cached. With no cached department nothing loads, and the
            // dialog is simply closed.
            if (savedPatient != null && "1".equals(savedPatient.getTreatType())) {
                Object cachedDepartment = ObjectCacheUtils.loadObject("show_patient_department");
                if ((cachedDepartment != null) && cachedDepartment instanceof PatientDepartmentBean) {
                    currentDepartment = (PatientDepartmentBean) cachedDepartment;
                    // Run on the still-empty lists only to put the restored department name, with
                    // count 0, in the header before the load.
                    applyFilter();
                    String deptCode = currentDepartment != null ? currentDepartment.getDepCode() : "";
                    loadPatientsForDept(currentHospital, deptCode);
                } else {
                    DialogUtils.dismissProgressDialog();
                }
            } else {
                // Other cases load the focus patient's department; with no hospital the empty code
                // makes loadPatientsForDept close the dialog and stop.
                String deptCode = currentHospital == null ? "" : currentHospital.getFocusPatient().getDeptNo();
                loadPatientsForDept(currentHospital, deptCode);
            }
        }, 500);
    }

    /**
     * Before closing, undoes an unconfirmed hospital change. If the stored hospital now differs
     * from the one present at creation and no saved patient is in preferences, the original
     * hospital is stored again. The patient from creation is then re-broadcast as associated, in
     * the same Bundle form selectPatient posts.
     */
    @Override
    public void finish() {
        if (cachedHospital != null) {
            NewHospitalBean currentHos = DbManager.getInstance().getFileStore().getHospital();
            if (!cachedHospital.equals(currentHos)) {
                PatientBean savedPatient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
                if (savedPatient == null) {
                    DbManager.getInstance().getFileStore().saveHospital(cachedHospital);

                    if (selectedPatient != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PATIENT", selectedPatient);
                        bundle.putBoolean("isAssociated", true);
                        EventBus.getDefault().post(new ObjectEnvelope(bundle));
                    }
                }
            }
        }
        super.finish();
    }

    @Override
    public void showPatientError(String errInfo) {
        // Resets the first tab to empty. applyFilter refreshes the header count to 0, and the
        // spinner is stopped.
        DialogUtils.dismissProgressDialog();
        Logger.logText("加载病人列表 errInfo：" + errInfo);
        displayedPatients.clear();
        allPatients.clear();
        applyFilter();
        fragments.get(0).setPatients(displayedPatients);
        fragments.get(0).hideRefreshing();
    }

    /**
     * Fills the hospital popup's shared list. hospitalAdapter exists because loadHospitalList
     * shows the popup before asking the presenter.
     */
    @Override
    public void showHospitalList(List<NewHospitalBean> hospitals) {
        popupManager.hospitals.clear();
        if (hospitals.size() > 0) {
            popupManager.hospitals.addAll(hospitals);
        }
        popupManager.hospitalAdapter.updateData(popupManager.hospitals);
        DialogUtils.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the VPN manager first, before the null check.
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
        if (data == null) {
            return;
        }
        // Code 200 comes from openSearchPatient. The chosen patient and hospital are passed on to
        // this screen's caller with the same result code and extras as openPatientRecord, and this
        // screen closes.
        if (requestCode == 200) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("selectPatient", data.getSerializableExtra("selectPatient"));
            intent.putExtra("hospital", data.getSerializableExtra("hospital"));
            setResult(200, intent);
            finish();
        }
    }

    /**
     * Receives the VPN login outcome that applyHospitalSwitch waits for. Only a true result closes
     * the dialog and continues with connectHospital for currentHospital; false is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray objectTray) {
        Object data = objectTray.getValue();
        if (data instanceof Boolean) {
            boolean result = (boolean) data;
            Logger.logText("VPN连接：" + (result
                    ? "成功！"
                    : "失败！"));
            if (result) {
                DialogUtils.dismissProgressDialog();
                connectHospital(currentHospital);
            }
        } else {
            Logger.logText("VPN回调参数类型错误！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Dismisses every popup so none outlives the activity's window.
        popupManager.dismissAllPopups();
    }

    @Override
    public void showDoctorError() {
        fragments.get(1).hideRefreshing();
    }

    @Override
    public void showHospitalError(String err) {
        DialogUtils.dismissProgressDialog();
        Logger.logText("获取医院列表 errInfo：" + err);
        popupManager.hospitals.clear();
        popupManager.hospitalAdapter.notifyDataSetChanged();
    }

    /**
     * The reference is kept because second-tab taps index this exact list.
     */
    @Override
    public void showDoctorPatients(List<PatientBean> patients) {
        deptPatients = patients;
        fragments.get(1).setPatients(patients);
        fragments.get(1).hideRefreshing();
    }

    /**
     * Opens the long connection for the hospital; any result then records behaviour code 4, closes
     * the hospital list and continues with switchHospital. A failure only shows a toast, leaving
     * the hospital list open for another choice.
     */
    private void connectHospital(NewHospitalBean hospital) {
        DialogUtils.showMessageProgressDialog(this, "正在加载医院数据，请稍后！");
        if (hospital == null) {
            Logger.logText("医院信息不能为空");
            return;
        }
        ConsultationRemoteApi.openLongConnectionForHospital(hospital, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof String) {
                    String msg = (String) o;
                    Logger.logText(msg);
                }
                AppLogger.recordBehavior(4, hospital.toString());
                popupManager.dismissHospitalList();
                switchHospital(hospital);
                DialogUtils.dismissProgressDialog();
            }

            @Override
            public void onResult(String errInfo) {
                Logger.logText("长连接切换失败，请重新选择医院：" + errInfo);
                ToastUtils.showShortToast("长连接切换失败，请重新选择医院");
                DialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * INVISIBLE keeps the header layout from shifting between tabs; for the fixed app name the
     * filter icon always stays GONE.
     */
    private void updateFilterVisibility(boolean showDepartment) {
        moreDepartmentLayout.setVisibility(showDepartment
                ? View.VISIBLE
                : View.INVISIBLE);
        if (!CCPApplication.getAppName().equals("中山移动医生")) {
            filterIcon.setVisibility(showDepartment
                    ? View.VISIBLE
                    : View.INVISIBLE);
        } else {
            filterIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the department popup first, which also creates the adapter that updateDepartments
     * needs. It then stores the hospital as current and starts the department load through
     * switchDepartment.
     */
    private void switchHospital(NewHospitalBean hospital) {
        if (hospital == null) {
            return;
        }
        popupManager.showDepartmentPopup(hospital);
        DbManager.getInstance().getFileStore().saveHospital(hospital);
        switchDepartment(hospital);
    }

    /**
     * Makes the patient the focus patient. The focus session, the cached clinical text and the user
     * hospital are reset, and the
     * patient's department and the patient are written into currentHospital, which must be
     * non-null. The hospital is stored, the patient is posted on EventBus as associated, and the
     * activity stack is cleared except for kept activities.
     */
    private void selectPatient(PatientBean patient) {
        if (patient == null) {
            Logger.logText("selectPatient ---- patientBean == null");
            return;
        }

        Logger.logText("选择病人：" + patient.toString());
        AppLogger.recordBehavior(6, patient.toString());
        FocusPatientSession.clearFocusPatient();
        ClinicalTextCache.clear();
        UserSession.resetHospital();
        currentHospital.getFocusInfo().setDepartmentName(patient.getDeptName());
        currentHospital.getFocusInfo().setDepartmentCode(patient.getDeptNo());
        currentHospital.setFocusPatient(patient);
        currentHospital.setIsSelected(true);
        DbManager.getInstance().getFileStore().saveHospital(currentHospital);
        BeanJsonParser.saveObjectToPrefs("patientBean", patient);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patient);
        bundle.putBoolean("isAssociated", true);
        EventBus.getDefault().post(new ObjectEnvelope(bundle));
        ActivityStack.getInstance().finishActivitiesExceptKept();
    }

    private void switchViewMode(boolean isCardMode) {
        // The choice is stored first, so the header toggle reads the new mode on its next tap.
        StringUtils.savePatientListType(isCardMode);
        viewModeIcon.setImageResource(isCardMode
                ? R.drawable.annet_list_card
                : R.drawable.annet_list_label);
        // Applied to every page, so both tabs always share one layout mode.
        for (int i = 0; i < fragments.size(); i++) {
            PatientListNewFragment fragment = fragments.get(i);
            fragment.switchLayout(isCardMode);
        }
    }

    /**
     * Opens the hospital popup and asks the presenter for hospitals. cached=true is the start-up
     * call, which skips this when a hospital is known. The bind flag suppresses exactly one call
     * and is then cleared.
     */
    private void loadHospitalList(boolean cached) {
        if (cached && currentHospital != null) {
            return;
        }
        if (isBindHospital) {
            isBindHospital = false;
            return;
        }
        // The popup is shown before the load because showing it creates hospitalAdapter, which
        // showHospitalList and showHospitalError use.
        popupManager.showHospitalPopup();
        DialogUtils.showMessageProgressDialog(this, "正在加载医院列表，请稍后！");
        presenter.loadHospitals();
    }

    /**
     * Replaces both lists with the new department's patients. applyFilter then rebuilds
     * displayedPatients under the current filter, so the plain copy into it is overwritten.
     * selectFocusedPatient then scrolls once to the focus patient.
     */
    @Override
    public void showPatientList(List<PatientBean> patients) {
        displayedPatients.clear();
        allPatients.clear();
        if (patients.size() > 0) {
            displayedPatients.addAll(patients);
            allPatients.addAll(patients);
        }
        applyFilter();
        DialogUtils.dismissProgressDialog();
        fragments.get(0).hideRefreshing();
        selectFocusedPatient();
    }

    /**
     * Returns a patient to the caller instead of focusing it. The patient's department and serial
     * number are written into currentHospital, whose focus patient must exist, and that hospital
     * is sent back with result code 200.
     */
    private void openPatientRecord(PatientBean patient) {
        if (patient == null) {
            Logger.logText("select2Record ---- patientBean == null");
            return;
        }

        currentHospital.getFocusInfo().setDepartmentName(patient.getDeptName());
        currentHospital.getFocusInfo().setDepartmentCode(patient.getDeptNo());
        currentHospital.getFocusPatient().setPatientSno(patient.getPatientSno());
        Logger.logText("选择病历病人：" + patient.toString());

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("selectPatient", patient);
        intent.putExtra("hospital", currentHospital);
        setResult(200, intent);
        finish();
    }

    /**
     * Opens a long connection and, only on a String result, asks the presenter for departments;
     * the reply arrives in showDepartments or showDepartmentError.
     */
    private void switchDepartment(NewHospitalBean hospital) {
        if (hospital == null) {
            Logger.logText("获取医院科室信息，医院对象不能为空！");
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof String) {
                    Logger.logText("切换科室长连接：" + o);
                    presenter.loadDepartments(hospital);
                }
            }

            @Override
            public void onResult(String errInfo) {
                Logger.logText("长连接切换失败，请重新选择科室：" + errInfo);
                ToastUtils.showShortToast("长连接切换失败，请重新选择科室");
                DialogUtils.dismissProgressDialog();
            }
        };

        DialogUtils.showMessageProgressDialog(this, "正在加载科室列表，请稍后！");
        // The connection is opened for currentHospital, not for the hospital argument; the
        // argument is what the department load uses.
        ConsultationRemoteApi.openLongConnectionForHospital(currentHospital, callback);
    }

    /**
     * Resets everything tied to the old hospital: patient lists, departments and both search
     * histories. The new hospital is then marked selected. A VPN hospital logs in and continues in
     * onVPNCallBack; any other hospital logs out of the VPN and connects straight away.
     */
    private void applyHospitalSwitch(NewHospitalBean hospital) {
        clearPatientLists();
        currentDepartment = null;
        popupManager.clearDepartments();
        com.elviro.annetconsultation.activity.SearchPatientActivity.clearSearchHistory();
        PatientHistoryCache.clearAllHistory();
        hospital.setIsSelected(true);
        if (hospital.getOrganizationConfig().getIsVpn()) {
            Logger.logText("切换医院VPN：" + hospital.getOrganizationConfig().toString());
            VpnManager.getInstance().login(this, hospital.getOrganizationConfig().getVpnIp(), hospital.getOrganizationConfig().getVpnPort(), hospital.getOrganizationConfig().getVpnUsername(), hospital.getOrganizationConfig().getVpnPassword());
        } else {
            VpnManager.getInstance().logout();
            connectHospital(hospital);
        }
    }

    /**
     * Loads one department's patients. A null hospital or an empty code stops early, closing the
     * dialog so it does not hang. Otherwise the long connection is opened first, and on any result
     * the presenter loads, replying through showPatientList or showPatientError.
     */
    private void loadPatientsForDept(final NewHospitalBean hospital, String deptCode) {
        if (hospital == null) {
            Logger.logText("医院信息不能为空！");
            DialogUtils.dismissProgressDialog();
            fragments.get(0).hideRefreshing();
            return;
        }
        final String targetDeptCode = deptCode;
        if (StringUtils.isEmpty(targetDeptCode)) {
            Logger.logText("科室信息不能为空");
            DialogUtils.dismissProgressDialog();
            fragments.get(0).hideRefreshing();
            return;
        }
        ConsultationRemoteApi.openLongConnectionForHospital(hospital, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                presenter.loadPatients(hospital, targetDeptCode);
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                fragments.get(0).hideRefreshing();
                Logger.logText("获取病人列表，切换长连接失败" + errInfo);
            }
        });
    }

    @Override
    public void showDepartments(List<PatientDepartmentBean> departments, NewHospitalBean hospital) {
        // Fills the department popup and refreshes its header summary.
        popupManager.updateDepartments(departments, hospital);
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void showDepartmentError(String errInfo, NewHospitalBean hospital) {
        Logger.logText("获取科室列表 errInfo：" + errInfo);
        // The department list is emptied first. Exact error texts then choose the reaction: the
        // unbinding message swaps the department popup for the re-association popup, the
        // wrong-credentials message is shown as it is, and anything else gets a generic timeout
        // string.
        popupManager.updateDepartments(null, hospital);
        if ("当前账号已经被解绑".equals(errInfo)) {
            popupManager.dismissDepartmentPopup();
            popupManager.showReassociatePopup(hospital);
        } else if ("账号或密码错误，请重新关联".equals(errInfo)) {
            DialogUtils.showAlert(this, "提示", errInfo);
        } else {
            DialogUtils.showAlert(this, "提示", StringUtils.getStringResource(R.string.server_outtime_err));
        }
        DialogUtils.dismissProgressDialog();
    }

    /**
     * Builds and controls the popups. hospitals and departments are the lists their adapters
     * display, so they are always changed in place. The hospital and re-association popups are
     * rebuilt on every show, while the department and filter popups are built once and reused.
     */
    private class PopupManager {
        private CustomPopupWindow hospitalListPopup;
        private CustomPopupWindow disclaimerPopup;
        private CustomPopupWindow departmentPopup;
        private CustomPopupWindow filterPopup;
        private CustomPopupWindow reassociatePopup;
        private ListView hospitalListView;
        private ListView departmentListView;
        HospitalAdapter hospitalAdapter;
        private DepartmentInfoAdapter departmentAdapter;
        List<NewHospitalBean> hospitals = new ArrayList<>();
        private List<PatientDepartmentBean> departments = new ArrayList<>();
        private Activity activity;
        private boolean disclaimerAgreed = false;
        private TextView hospitalTitleView;
        private ImageView disclaimerCheckIcon;
        private TextView cancelDisclaimerView, okDisclaimerView;
        private TextView passwordTipView;
        private EditText passwordInput;
        private ImageView filterCancelIcon;
        private TextView levelOneView, levelTwoView, levelThreeView, levelSpecialView, todayNewView, bedsideView, treatmentDoctorView;
        private TextView resetView, okView;

        PopupManager(Activity context) {
            this.activity = context;
        }

        /**
         * Inflates a new hospital popup on each call but reuses hospitalAdapter, so the list
         * loaded earlier still shows. The three footer actions open the record list, the hospital
         * binding screen or a new medical record.
         */
        void showHospitalPopup() {
            View hospitalPopupView = LayoutInflater.from(activity).inflate(R.layout.hospital_popup_window, null);
            ImageView closeIcon = hospitalPopupView.findViewById(R.id.iv_hospital_back);
            hospitalListView = hospitalPopupView.findViewById(R.id.lv_hospital_list);
            LinearLayout noHospitalTip = hospitalPopupView.findViewById(R.id.ll_hospital_list_no_context_view);
            LinearLayout viewRecords = hospitalPopupView.findViewById(R.id.ll_read_my_create_record);
            LinearLayout bindHospital = hospitalPopupView.findViewById(R.id.ll_tab_add_bind_hospital);
            LinearLayout createRecord = hospitalPopupView.findViewById(R.id.ll_tab_create_record);
            closeIcon.setOnClickListener(v -> {
                dismissHospitalList();
            });
            viewRecords.setOnClickListener(v -> openCustomRecordList());
            bindHospital.setOnClickListener(v -> openAssociatedHospital());
            createRecord.setOnClickListener(v -> createMedicalRecord());

            hospitalListView.setEmptyView(noHospitalTip);
            hospitalListView.setOnItemClickListener((parent, view, position, id) -> onHospitalItemClick(position));
            if (hospitalAdapter == null) {
                hospitalAdapter = new HospitalAdapter(activity, hospitals, R.layout.item_bind_hospital);
            }
            hospitalListView.setAdapter(hospitalAdapter);
            CustomPopupWindow.CustomPopupWindowBuilder hospitalBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
            hospitalBuilder.setContentView(hospitalPopupView);
            hospitalBuilder.setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            hospitalBuilder.setAlpha(0.8f);
            hospitalBuilder.setAnimationStyle(R.style.AnimUp);
            hospitalListPopup = hospitalBuilder.build();
            // Skips showing when the activity is already finishing, which would otherwise have no
            // window to attach to.
            if (!activity.isFinishing()) {
                hospitalListPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * currentHospital is set only once the user confirms the choice; confirmDisclaimer later
         * reads it to know which hospital was chosen.
         */
        private void onHospitalItemClick(int position) {
            confirmSelectHospital(hospitals.get(position));
        }

        /**
         * Asks for confirmation, then switches at once, unless the hospital's disclaimer setting
         * is "1" and the account's read flag is not "1". In that case the disclaimer has to be
         * accepted first.
         */
        private void confirmSelectHospital(NewHospitalBean hospital) {
            if (hospital == null) {
                Logger.logText("confirmSelectHospital ---- hospital == null");
                return;
            }

            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setLayout(R.layout.view_base_dialog);
            builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
                dialog.dismiss();
                boolean isDisclaimer = "1".equals(hospital.getOrganizationConfig().getDisclaimer());
                if (isDisclaimer) {
                    boolean isRead = "1".equals(hospital.getUserDataAccount().getIsReadDisclaimer());
                    if (isRead) {
                        currentHospital = hospital;
                        clearLoginCache();
                        applyHospitalSwitch(hospital);
                    } else {
                        showDisclaimerDialog(hospital);
                    }
                } else {
                    currentHospital = hospital;
                    clearLoginCache();
                    applyHospitalSwitch(hospital);
                }
            });
            builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
            builder.setTitle(StringUtils.getStringResource(R.string.change_current_hospital));
            builder.setContent(StringUtils.getStringResource(R.string.change_to) + hospital.getOrgName());
            builder.createContentDialog().show();
        }

        private void dismissHospitalList() {
            if (hospitalListPopup != null && hospitalListPopup.isShowing()) {
                hospitalListPopup.dismiss();
            }
        }

        /**
         * Shows a password prompt for an account that is no longer bound. passwordTipView and
         * passwordInput are rebound to the new view each time because verifyHospitalPassword reads
         * them.
         */
        private void showReassociatePopup(NewHospitalBean hospital) {
            View reassociateView = LayoutInflater.from(activity).inflate(R.layout.re_associated_hospital, null);
            ImageView closeIcon = reassociateView.findViewById(R.id.iv_associated_close);
            ImageView logoView = reassociateView.findViewById(R.id.iv_hospital_icon);
            passwordTipView = reassociateView.findViewById(R.id.tv_title_tip);
            TextView nameView = reassociateView.findViewById(R.id.tv_hospital_name);
            TextView accountView = reassociateView.findViewById(R.id.tv_account);
            TextView configButton = reassociateView.findViewById(R.id.tv_config);
            passwordInput = reassociateView.findViewById(R.id.et_hospital_password);
            nameView.setText(hospital.getOrgName());
            accountView.setText("账号：" + hospital.getUserDataAccount().getDataAccount());

            closeIcon.setOnClickListener(v -> dismissReassociatePopup());
            // An empty password only shows a toast; otherwise verification runs for
            // currentHospital.
            configButton.setOnClickListener(v -> {
                String password = passwordInput.getText().toString();
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_not_empty));
                } else {
                    verifyHospitalPassword(currentHospital);
                }
            });

            String logoUrl = hospital.getLogoUrl();
            if (!StringUtils.isEmpty(logoUrl)) {
                UiHelper.loadImageWithPlaceholder(logoUrl, logoView, R.drawable.ic_hospital_defalut);
            } else {
                logoView.setImageResource(R.drawable.ic_hospital_defalut);
            }

            CustomPopupWindow.CustomPopupWindowBuilder reassociateBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
            reassociateBuilder.setContentView(reassociateView);
            reassociateBuilder.setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            reassociateBuilder.setAlpha(0.8f);
            reassociateBuilder.setAnimationStyle(R.style.AnimUp);
            reassociatePopup = reassociateBuilder.build();
            if (!activity.isFinishing()) {
                reassociatePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * Re-binds the account in two steps: bindCdsAccount with the account, the password and the
         * configured host and port, then, for a DoctorBean reply on a non-third-party setup,
         * verifyCdsPassword. Success closes the prompt and resumes switchHospital on the UI
         * thread.
         */
        private void verifyHospitalPassword(final NewHospitalBean hospitalBean) {
            DialogUtils.showMessageProgressDialog(activity, StringUtils.getStringResource(R.string.on_identify_account));
            if (hospitalBean == null) {
                Logger.logText("hospitalBean == null");
                return;
            }
            NewHospitalBean.OrganizationConfigBean config = hospitalBean.getOrganizationConfig();
            if (config == null) {
                Logger.logText("organizationConfig == null");
                return;
            }
            String cdsIp = config.getCdsIp();
            int cdsPort = config.getCdsPort();
            final Boolean isThirdPartyValidation = config.getIsThirdPartyValidation();
            final String cdsPassword = passwordInput.getText().toString();
            String dataAccount = hospitalBean.getUserDataAccount().getDataAccount();

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    DialogUtils.dismissProgressDialog();
                    if (o instanceof DoctorBean) {
                        // With third-party validation the bind result is only logged and the popup
                        // stays open.
                        if (isThirdPartyValidation) {
                            Logger.logText("第三方认证，不允许绑定");
                        } else {
                            HospitalBindEngine.getInstance().checkPasswordStrength(cdsPassword, new ResultCallback() {
                                @Override
                                public void onResult(Object o) {
                                    Logger.logText("" + o);
                                    activity.runOnUiThread(() -> {
                                        Logger.logText("校验CDS密码成功");
                                        dismissReassociatePopup();
                                        switchHospital(hospitalBean);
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
                        passwordTipView.setTextColor(activity.getResources().getColor(R.color.common_bg_red));
                        // An error text containing "55" is replaced by a fixed prompt; any other
                        // text is shown unchanged, in red.
                        if (errInfo.contains("55")) {
                            passwordTipView.setText("请输入正确密码");
                        } else {
                            passwordTipView.setText(errInfo);
                        }
                    });
                }
            };
            HospitalBindEngine.getInstance().bindCdsAccount(dataAccount, cdsPassword, cdsIp, cdsPort, true, isThirdPartyValidation, callback);
        }

        private void dismissReassociatePopup() {
            if (reassociatePopup != null && reassociatePopup.isShowing()) {
                reassociatePopup.dismiss();
            }
        }

        /**
         * Shows the hospital's disclaimer text, or a default string when it has none. A new window
         * is built only when none is currently showing, so repeated calls do not stack windows.
         */
        private void showDisclaimerDialog(final NewHospitalBean hospital) {
            if (hospital == null) {
                Logger.logText("showDisclaimerDialog ---- hospital == null");
                return;
            }

            View disclaimerView = LayoutInflater.from(activity).inflate(R.layout.disclaimer_popup_window, null);
            TextView disclaimerText = disclaimerView.findViewById(R.id.tv_disclaimer);
            disclaimerCheckIcon = disclaimerView.findViewById(R.id.iv_read_disclaimer);
            cancelDisclaimerView = disclaimerView.findViewById(R.id.tv_cancel_disclaimer);
            okDisclaimerView = disclaimerView.findViewById(R.id.tv_ok_disclaimer);
            String disclaimerContent = hospital.getOrganizationConfig().getDisclaimerContent();
            if (StringUtils.isEmpty(disclaimerContent)) {
                UiHelper.setTextViewText(disclaimerText, StringUtils.getStringResource(R.string.hospital_declare_str));
            } else {
                UiHelper.setTextViewText(disclaimerText, disclaimerContent);
            }
            disclaimerAgreed = false;
            disclaimerCheckIcon.setOnClickListener(v -> toggleDisclaimerRead());
            cancelDisclaimerView.setOnClickListener(v -> dismissDisclaimerPopup());
            okDisclaimerView.setOnClickListener(v -> {
                currentHospital = hospital;
                confirmDisclaimer();
            });
            if (disclaimerPopup == null || !disclaimerPopup.isShowing()) {
                CustomPopupWindow.CustomPopupWindowBuilder disclaimerBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
                disclaimerBuilder.setContentView(disclaimerView);
                disclaimerBuilder.setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                disclaimerBuilder.setAlpha(0.0f);
                disclaimerBuilder.setAnimationStyle(R.style.AnimUp);
                disclaimerPopup = disclaimerBuilder.build();
                disclaimerPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * Accepting the disclaimer switches to currentHospital, set from the dialog's hospital when OK is tapped. The
         * server is told the disclaimer was read only if the check icon was ticked.
         */
        private void confirmDisclaimer() {
            if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
                disclaimerPopup.dismiss();
            }
            clearLoginCache();
            applyHospitalSwitch(currentHospital);
            syncDisclaimerRead(currentHospital);
        }

        private void dismissDisclaimerPopup() {
            if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
                disclaimerPopup.dismiss();
            }
        }

        private void syncDisclaimerRead(NewHospitalBean hospital) {
            String userId = hospital.getUserDataAccount().getUserId();
            String orgCode = hospital.getOrgCode();
            // disclaimerAgreed is reset whenever a disclaimer dialog is built, so only a tick in
            // the current dialog counts.
            if (disclaimerAgreed) {
                HospitalRepository.getInstance().modifyDataAccount(userId, orgCode, "1");
            }
        }

        private void dismissFilterPopup() {
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }

        /**
         * Paints each filter option blue when on and white when off. Reset is enabled and styled
         * dark only while filterOptions reports some selection.
         */
        private void refreshFilterStates() {
            levelOneView.setBackgroundResource(filterOptions.isNurseLevelOne() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
            levelTwoView.setBackgroundResource(filterOptions.isNurseLevelTwo() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
            levelThreeView.setBackgroundResource(filterOptions.isNurseLevelThree() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
            levelSpecialView.setBackgroundResource(filterOptions.isNurseLevelSpecial() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
            todayNewView.setBackgroundResource(filterOptions.isOnlyTodayNew() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
            bedsideView.setBackgroundResource(filterOptions.isBedsidPatient() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
            treatmentDoctorView.setBackgroundResource(filterOptions.isTreatmentDoctor() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);

            resetView.setEnabled(filterOptions.isSelected());
            resetView.setTextColor(ContextCompat.getColor(activity, filterOptions.isSelected() ? R.color.common_font_dark_gray : R.color.common_font_white));
            resetView.setBackgroundResource(filterOptions.isSelected() ? R.drawable.shape_white_solid_white_stroke : R.drawable.shape_dark_solid_dark_stroke);
            okView.setBackgroundResource(filterOptions.isSelected() ? R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blue_solid_blue_stroke);
        }

        /**
         * Builds the filter popup once, then only re-shows it. Toggles change filterOptions
         * immediately, but the list changes only when OK runs applyFilter. Closing with the cancel
         * icon therefore keeps the toggled flags unapplied until the next applyFilter, for example
         * on the next patient reply.
         */
        public void showFilterPopup() {
            if (filterPopup == null) {
                View filterView = LayoutInflater.from(activity).inflate(R.layout.popup_window_filter_patient, null);
                filterCancelIcon = filterView.findViewById(R.id.iv_filter_patient_cancel);
                levelOneView = filterView.findViewById(R.id.tv_filter_patient_level_1);
                levelTwoView = filterView.findViewById(R.id.tv_filter_patient_level_2);
                levelThreeView = filterView.findViewById(R.id.tv_filter_patient_level_3);
                levelSpecialView = filterView.findViewById(R.id.tv_filter_patient_level_special);
                bedsideView = filterView.findViewById(R.id.tv_patient_nursing_bedside);
                treatmentDoctorView = filterView.findViewById(R.id.tv_patient_treatment_doctor);
                todayNewView = filterView.findViewById(R.id.tv_filter_patient_only_show_today);
                resetView = filterView.findViewById(R.id.tv_filter_patient_reset);
                okView = filterView.findViewById(R.id.tv_filter_patient_ok);

                filterCancelIcon.setOnClickListener(v -> dismissFilterPopup());
                levelOneView.setOnClickListener(v -> {
                    filterOptions.setNurseLevelOne(!filterOptions.isNurseLevelOne());
                    refreshFilterStates();
                });
                levelTwoView.setOnClickListener(v -> {
                    filterOptions.setNurseLevelTwo(!filterOptions.isNurseLevelTwo());
                    refreshFilterStates();
                });
                levelThreeView.setOnClickListener(v -> {
                    filterOptions.setNurseLevelThree(!filterOptions.isNurseLevelThree());
                    refreshFilterStates();
                });
                levelSpecialView.setOnClickListener(v -> {
                    filterOptions.setNurseLevelSpecial(!filterOptions.isNurseLevelSpecial());
                    refreshFilterStates();
                });
                bedsideView.setOnClickListener(v -> {
                    filterOptions.setBedsidPatient(!filterOptions.isBedsidPatient());
                    refreshFilterStates();
                });
                treatmentDoctorView.setOnClickListener(v -> {
                    filterOptions.setTreatmentDoctor(!filterOptions.isTreatmentDoctor());
                    refreshFilterStates();
                });
                todayNewView.setOnClickListener(v -> {
                    filterOptions.setOnlyTodayNew(!filterOptions.isOnlyTodayNew());
                    refreshFilterStates();
                });
                resetView.setOnClickListener(v -> {
                    filterOptions.reSetAll();
                    refreshFilterStates();
                });
                okView.setOnClickListener(v -> {
                    applyFilter();
                    dismissFilterPopup();
                });
                // Run once at build time so the options match flags already set.
                refreshFilterStates();
                CustomPopupWindow.CustomPopupWindowBuilder filterBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
                filterBuilder.setContentView(filterView);
                filterBuilder.setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                filterBuilder.setAlpha(0.8f);
                filterBuilder.setAnimationStyle(R.style.AnimUp);
                filterPopup = filterBuilder.build();
            }
            if (!filterPopup.isShowing()) {
                filterPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * Switches to a tapped department. It clears the lists, remembers the department (cached
         * for the next start unless records are being picked) and records behaviour code 5. It
         * then closes the popup, shows the new name with count 0 through applyFilter, and loads
         * that department's patients.
         */
        private void onDepartmentItemClick(int position) {
            clearPatientLists();
            currentDepartment = departments.get(position);
            if (!isSelectRecord) {
                ObjectCacheUtils.saveObject(currentDepartment, "show_patient_department");
            }
            AppLogger.recordBehavior(5, currentDepartment.toString());
            dismissDepartmentPopup();
            applyFilter();
            String deptCode = currentDepartment == null ? "" : currentDepartment.getDepCode();
            loadPatientsForDept(currentHospital, deptCode);
        }

        /**
         * Creates an empty record (state "0") for the current user. On success it copies the
         * server's medical id onto it, sets record mode 1 and opens the record editor.
         */
        private void createMedicalRecord() {
            final MedicalRecordBean record = new MedicalRecordBean();
            record.setUserId(UserSession.getUserId());
            record.setState("0");
            DialogUtils.showWaitingDialog(activity);

            MedicalRecordApi.getInstance().createMedical(record, new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    DialogUtils.dismissProgressDialog();
                    // The success result is cast directly, so the API is expected to return a
                    // MedicalRecordBean here.
                    MedicalRecordBean bean = (MedicalRecordBean) o;
                    record.setMedicalId(bean.getMedicalId());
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

        private void openCustomRecordList() {
            Intent intent = new Intent();
            intent.setClass(activity, CustomRecordListActivity.class);
            activity.startActivity(intent);
        }

        private void openAssociatedHospital() {
            Intent intent = new Intent();
            intent.setClass(activity, AssociatedHospitalActivity.class);
            activity.startActivity(intent);
            // This screen closes as well, so the binding screen replaces it.
            activity.finish();
        }

        /**
         * Replaces the department list in place. Current-department marks and the header summary
         * are updated only for a non-empty reply. departmentAdapter must already exist;
         * switchHospital creates it through showDepartmentPopup before any load.
         */
        public void updateDepartments(List<PatientDepartmentBean> newDepartments, NewHospitalBean hospital) {
            departments.clear();
            if (newDepartments != null && newDepartments.size() > 0) {
                departments.addAll(newDepartments);
                markCurrentDepartment();
                updateDepartmentSummary(hospital, newDepartments);
            } else {
                Logger.logText("加载科室列表，返回数据为空");
            }
            departmentAdapter.updateData(departments);
        }

        private void clearDepartments() {
            if (departments == null) {
                return;
            }
            departments.clear();
            // The adapter is null until the department popup has been shown once, so only the list
            // is cleared in that case.
            if (departmentAdapter == null) {
                return;
            }
            departmentAdapter.notifyDataSetChanged();
        }

        /**
         * Marks the department whose code equals the current one with "1" and all others with "0".
         * With no current department the flags from the reply are left as they came.
         */
        private void markCurrentDepartment() {
            if (departments != null && departments.size() >= 1) {
                if (currentDepartment == null) {
                    return;
                }
                for (PatientDepartmentBean dept : departments) {
                    if (currentDepartment.getDepCode().equals(dept.getDepCode())) {
                        dept.setIsCurrentDepartment("1");
                    } else {
                        dept.setIsCurrentDepartment("0");
                    }
                }
            }
        }

        /**
         * Puts "name, department count, patient count" in the popup header. Departments with an
         * empty code or a code starting with "GZBR" are skipped. For example, codes A(12),
         * GZBR01(3), empty(5) and B(8) give 2 departments and 20 patients.
         */
        private void updateDepartmentSummary(NewHospitalBean hospital, List<PatientDepartmentBean> list) {
            int patientCount = 0;
            int departmentCount = 0;

            for (int i = 0; i < list.size(); i++) {
                PatientDepartmentBean dept = list.get(i);
                String deptCode = dept.getDepCode();
                if (StringUtils.isEmpty(deptCode)) {
                    continue;
                }
                if (deptCode.startsWith("GZBR")) {
                    continue;
                }
                departmentCount++;
                patientCount += dept.getPatientNum();
            }

            String title = hospital.getOrgName() + "    " + departmentCount + "科室" + "  " + patientCount + "人";
            UiHelper.setTextViewText(hospitalTitleView, title);
        }

        /**
         * Builds the popup only on its first call, so the logo and plain name come from the first
         * hospital shown. Later headers are rewritten by updateDepartmentSummary once departments
         * load.
         */
        private void showDepartmentPopup(NewHospitalBean hospital) {
            if (departmentPopup == null) {
                View departmentView = LayoutInflater.from(activity).inflate(R.layout.department_popup_window, null);
                ImageView hospitalIcon = departmentView.findViewById(R.id.iv_hospital_logo);
                hospitalTitleView = departmentView.findViewById(R.id.tv_hospital_title);
                ImageView closeIcon = departmentView.findViewById(R.id.iv_department_back);
                departmentListView = departmentView.findViewById(R.id.lv_dept_popup_list);
                LinearLayout noDeptTip = departmentView.findViewById(R.id.ll_department_list_no_context_view);
                departmentListView.setEmptyView(noDeptTip);
                closeIcon.setOnClickListener(v -> dismissDepartmentPopup());
                departmentListView.setOnItemClickListener((parent, view, position, id) -> onDepartmentItemClick(position));
                if (departmentAdapter == null) {
                    departmentAdapter = new DepartmentInfoAdapter(activity, departments, R.layout.item_department);
                }
                departmentListView.setAdapter(departmentAdapter);

                String logoUrl = hospital.getLogoUrl();
                if (!StringUtils.isEmpty(logoUrl)) {
                    UiHelper.loadImageWithPlaceholder(logoUrl, hospitalIcon, R.drawable.ic_hospital_defalut);
                } else {
                    hospitalIcon.setImageResource(R.drawable.ic_hospital_defalut);
                }

                UiHelper.setTextViewText(hospitalTitleView, hospital.getOrgName());
                CustomPopupWindow.CustomPopupWindowBuilder departmentBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(activity);
                departmentBuilder.setContentView(departmentView);
                departmentBuilder.setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                departmentBuilder.setAlpha(0.8f);
                departmentBuilder.setAnimationStyle(R.style.AnimUp);
                departmentPopup = departmentBuilder.build();
            }
            if (!departmentPopup.isShowing()) {
                departmentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

        private void dismissDepartmentPopup() {
            if (departmentPopup != null && departmentPopup.isShowing()) {
                departmentPopup.dismiss();
            }
        }

        /**
         * Each dismiss checks for null and for showing, so this is safe to call in any state from
         * onDestroy.
         */
        void dismissAllPopups() {
            dismissReassociatePopup();
            dismissDepartmentPopup();
            dismissDisclaimerPopup();
            dismissFilterPopup();
            dismissHospitalList();
        }

        /**
         * Flips the agreement tick and enables OK only while it is ticked, so confirmDisclaimer
         * cannot be reached from an unticked state.
         */
        private void toggleDisclaimerRead() {
            disclaimerAgreed = !disclaimerAgreed;
            disclaimerCheckIcon.setImageResource(disclaimerAgreed ? R.drawable.ic_check_blue_12 : R.drawable.ic_circle_grey_12);
            okDisclaimerView.setEnabled(disclaimerAgreed);
            UiHelper.setTextColorRes(okDisclaimerView, disclaimerAgreed ? R.color.common_font_blue : R.color.common_font_gray);
        }
    }
}
