/*
 * Shows a patient's medical record in four swipeable tabs inside a consultation screen: admission
 * record, first course record, daily visits and other records. loadEmr runs loadAllData on an
 * AsyncTask. In screenMode 1 on a first load, that method first requests data through
 * CdsDataQuery; each loader then reads records from EmrDataService and turns them into bean lists.
 * Back on the UI thread, onPostExecute builds the tab fragments and pager adapter, then the tab
 * underline, then the click and page listeners, in that order. The firstLoad flag gates the
 * waiting dialog and the UI build, and stays true while ClinicalRecordCache reports the record as
 * not loaded, so showing the fragment again retries. Between onResume and onPause the fragment is
 * registered as a screen task listener.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.bean.EmrFirstCourseBean;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.bean.EmrOtherBeanList;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ClinicalRecordCache;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HoloMedicalEmrFragment extends ConsultationMedicalBaseFragment implements ConsultationMedicalMainActivity.ScreenTaskListener {
    /**
     * Bean lists filled on the background thread by loadAllData and read on the UI thread when the
     * tab fragments are created; each is replaced only when its source records are non-empty.
     */
    private List<EmrInHospitalBean> inHospitalBeans;
    private List<EmrFirstCourseBean> firstCourseBeans;
    private List<EmrDailyVisitBean> dailyVisitBeans;
    private List<EmrOtherBean> otherBeans;
    private View rootView;
    private TabEmrInHospitalFragment inHospitalFragment;
    private TabEmrFirstCourseFragment firstCourseFragment;
    private TabEmrDailyVisitFragment dailyVisitFragment;
    private TabEmrOtherFragment otherFragment;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Page order here fixes both the pager position and the index used by tabViews, logTabSelected
     * and the tab underline offset, so the four lists must stay in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView inHospitalTab;
    private TextView firstCourseTab;
    private TextView dailyVisitTab;
    private TextView otherTab;
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * A quarter of the screen width in pixels, used both as the underline's width and as the
     * distance it moves per page.
     */
    private float tabWidth;
    private View tabLine;
    private ViewPager viewPager;
    /**
     * 1 when the SAMESCREENMODE argument is positive, otherwise 0; it is passed to every
     * EmrDataService query and enables the CdsDataQuery request in loadAllData.
     */
    private int screenMode = 0;
    /**
     * Stays true until a load finishes with ClinicalRecordCache reporting the record as loaded;
     * while true, each load shows the waiting dialog and rebuilds the tabs.
     */
    private boolean firstLoad = true;
    private ConsultationMedicalMainActivity consultationMedicalMainActivity;
    private Consultation consultation;
    private AsyncTask<Void, Void, Void> loadEmrTask;

    /**
     * Holds a LinkedHashMap from buildInHospitalMap, or an empty HashMap when no admission record
     * exists.
     */
    private Map<String, String> inHospital;// 入院记录
    private LinkedHashMap<String, String> firstCourse;//首次病程记录

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so arguments are read and the first load started only once,
        // even if the framework asks for the view again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consultation_emr, container, false);
            consultationMedicalMainActivity = (ConsultationMedicalMainActivity) getActivity();
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Writes the shared static counter in the base class, so every fragment reading
                // screenTaskCounter sees the value from this fragment's arguments.
                ConsultationMedicalBaseFragment.screenTaskCounter = arguments.getInt("SAMESCREENMODE", 0);
                consultation = (Consultation) arguments.getSerializable("consultation");
                screenMode = screenTaskCounter > 0 ? 1 : 0;
                // With no arguments no load starts here; a later onHiddenChanged(false) can still
                // start one because rootView is already set.
                loadEmr(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A task still running is cancelled so it cannot touch views of a destroyed fragment, and
        // its dialog is dismissed here because onPostExecute will not run to do it.
        if (loadEmrTask != null && loadEmrTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadEmrTask.cancel(true);
            DialogUtils.dismissProgressDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (rootView == null) {
            return;
        }
        // Each reveal starts a fresh load; after a successful first load only the data lists
        // refresh, because onPostExecute rebuilds the UI only while firstLoad is true.
        if (!hidden) {
            loadEmr(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (consultationMedicalMainActivity != null) {
            // Registration is paired with onResume, so this fragment receives screen tasks only
            // while resumed.
            consultationMedicalMainActivity.screenTaskListeners.remove(this);
        } else {
            Logger.logText("HoloMedicalEmrFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (consultationMedicalMainActivity != null) {
            consultationMedicalMainActivity.screenTaskListeners.add(this);
        } else {
            Logger.logText("HoloMedicalEmrFragment onResume()  consultationMedicalMainActivity is null");
        }
    }

    /**
     * Tab条 水平滚动控制
     */
    private void initTabLine(View rootView) {
        tabLine = rootView.findViewById(R.id.emr_tab_line);
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
        // widthPixels / 4 is integer division before the float store, so a 1082-pixel screen gives
        // 270, not 270.5.
        tabWidth = d.widthPixels / 4;
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) tabLine.getLayoutParams());
        lp.width = (int) tabWidth;
        tabLine.setLayoutParams(lp);
        // resetTabColors walks tabViews and the next line uses inHospitalTab, so
        // initTabsAndAdapter must have run first; afterwards every tab shows the common black
        // color except the first, which gets the theme color.
        resetTabColors();
        UiHelper.setTextColorRes(inHospitalTab, ThemeResources.getHomeBackgroundColor());
    }


    private void initViewPager(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.emr_viewpager);
        // A limit of 4 is above the three other pages, so all four tab fragments stay created
        // while swiping.
        viewPager.setOffscreenPageLimit(4);
    }


    @SuppressLint("StaticFieldLeak")
    private void loadEmr(final View rootView) {
        // The pager view is looked up again on every load, but an adapter is attached to it only
        // when onPostExecute rebuilds the tabs.
        initViewPager(rootView);
        loadEmrTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                loadAllData();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // firstLoad is checked when the task starts, so later reloads refresh data without
                // blocking the screen with a dialog.
                if (firstLoad) {
                    DialogUtils.showWaitingDialog((BaseActivity_) getActivity());
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A cancelled task must not build views; later loads with firstLoad already false
                // skip the rebuild but still dismiss the dialog below.
                if (!isCancelled() && firstLoad) {
                    initTabsAndAdapter(rootView);
                    initTabLine(rootView);
                    setupPager();
                    // If the record request in loadAllData did not succeed, firstLoad stays true,
                    // so the next reveal shows the dialog, requests again and rebuilds the tabs.
                    firstLoad = !ClinicalRecordCache.isEmrLoaded();
                }
                DialogUtils.dismissProgressDialog();
            }
        }.execute();
    }

    private void initTabsAndAdapter(View rootView) {
        inHospitalTab = (TextView) rootView.findViewById(R.id.tv_emr_in_hospital_tab);
        firstCourseTab = (TextView) rootView.findViewById(R.id.tv_emr_first_course_tab);
        dailyVisitTab = (TextView) rootView.findViewById(R.id.tv_emr_daily_visit_tab);
        otherTab = (TextView) rootView.findViewById(R.id.tv_emr_other_tab);

        // Both lists are cleared before refilling because a failed first load leads to this method
        // running again, which would otherwise give duplicate tabs and pages.
        tabViews.clear();
        tabViews.add(inHospitalTab);
        tabViews.add(firstCourseTab);
        tabViews.add(dailyVisitTab);
        tabViews.add(otherTab);

        // Each tab fragment is created from the bean list as it stands now; a list whose records
        // were empty may still be null at this point.
        inHospitalFragment = TabEmrInHospitalFragment.newInstance(inHospitalBeans);
        firstCourseFragment = TabEmrFirstCourseFragment.newInstance(firstCourseBeans);
        dailyVisitFragment = TabEmrDailyVisitFragment.newInstance(dailyVisitBeans);
        otherFragment = TabEmrOtherFragment.newInstance(otherBeans);

        fragments.clear();
        fragments.add(inHospitalFragment);
        fragments.add(firstCourseFragment);
        fragments.add(dailyVisitFragment);
        fragments.add(otherFragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    // Pages come from the prebuilt list instead of new instances, so the pager
                    // shows exactly the fragments created above.
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void setupPager() {
        for (int i = 0; i < tabViews.size(); i++) {
            final int finalI = i;
            // Tabs jump straight to their page without the swipe animation; finalI fixes each
            // listener to its own index.
            tabViews.get(i).setOnClickListener(v -> viewPager.setCurrentItem(finalI, false));
        }
        // Listeners are cleared first because this method can run again after a failed first load,
        // and stacked listeners would log and recolor twice.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // The underline follows the swipe; for example, with tabWidth 270, position 1 and
                // offset 0.5 put its left edge at (1 + 0.5) × 270 = 405 pixels.
                lp1.leftMargin = (int) ((position + positionOffset) * tabWidth);
                tabLine.setLayoutParams(lp1);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the theme color and its behavior is logged; the loop then
                // gives every other tab a fixed text color.
                UiHelper.setTextColorRes(tabViews.get(position), ThemeResources.getHomeBackgroundColor());
                logTabSelected(position);
                for (int i = 0; i < tabViews.size(); i++) {
                    tabViews.get(position).setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
                    if (position != i) {
                        tabViews.get(i).setTextColor(Color.parseColor("#DE000000"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private List<EmrOtherBean> loadOtherEmr() {
        // Each typed group is sorted by title, then flattened in group order into a single list
        // for the other tab.
        List<EmrOtherBeanList> otherLists = EmrDataService.getInstance().getOtherEmrLists(screenMode);
        List<EmrOtherBean> emrOtherBeans;
        List<EmrOtherBean> emrOtherList = new ArrayList<>();
        for (EmrOtherBeanList otherBeanList : otherLists) {
            emrOtherBeans = otherBeanList.getEmrOtherBeans();
            StringUtils.sortEmrOtherByTitle(emrOtherBeans);
            for (EmrOtherBean otherBean : emrOtherBeans) {
                // The group's type name is prefixed with two spaces as separator; for example,
                // type "Lab" and title "Report" give "Lab  Report".
                otherBean.setTitle(otherBeanList.getTypeName() + "  " + otherBean.getTitle());
                otherBean.setContent(otherBean.getContent());
                emrOtherList.add(otherBean);
            }
        }
        return emrOtherList;
    }

    /**
     * One bean per map entry in the map's iteration order; a LinkedHashMap from buildInHospitalMap
     * therefore keeps the section order in which fields were checked, and a null map gives an
     * empty list.
     */
    private List<EmrInHospitalBean> toInHospitalBeans(Map<String, String> inHospital) {
        List<EmrInHospitalBean> datas = new ArrayList<>();
        if (inHospital != null) {
            Set<Map.Entry<String, String>> entry = inHospital.entrySet();
            EmrInHospitalBean bean;
            for (Map.Entry<String, String> item : entry) {
                bean = new EmrInHospitalBean();
                bean.setTitle(item.getKey());
                bean.setContent(item.getValue());
                datas.add(bean);
            }
        }
        return datas;
    }

    private void loadAllData() {
        // Only in screenMode 1 on a first load is the record requested before reading; the
        // cdsVersion picks which query runs (2.0 or above uses getEmrListDefault), and the
        // request's success decides whether firstLoad clears after this load.
        if (screenMode == 1 && firstLoad) {
            CdsDataQuery dataManager = CdsDataQuery.getInstance();
            double cdsVesion = consultation.getCdsVersion();
            // A patient type that does not parse becomes 0, per the helper's name.
            int patientCategory = StringUtils.parseIntOrZero(consultation.getPatientSnoType());
            ClinicalRecordCache.setEmrLoaded((cdsVesion >= 2.0 ? dataManager.getEmrListDefault("", 1) : dataManager.getEmr(patientCategory, "", 1)).isRequestSuccess());
        }
        // The loaders run one after another on the background thread and each writes its own
        // field, which onPostExecute reads after this method returns.
        loadInHospital();
        loadFirstCourse();
        loadDailyVisits();
        otherBeans = loadOtherEmr();
    }

    private void logTabSelected(int position) {
        // Each page index maps to its own behavior id; any index outside 0 to 3 logs nothing.
        switch (position) {
            case 0:
                AppLogger.recordBehavior(29);
                break;
            case 1:
                AppLogger.recordBehavior(30);
                break;
            case 2:
                AppLogger.recordBehavior(31);
                break;
            case 3:
                AppLogger.recordBehavior(32);
                break;
        }
    }

    private void resetTabColors() {
        // Iterates tabViews, so it affects only tabs already collected by initTabsAndAdapter.
        for (TextView tabView : tabViews) {
            UiHelper.setTextColorRes(tabView, R.color.common_font_black);
        }
    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        // Screen tasks received while resumed are only logged; they do not change the displayed
        // record.
        Logger.logText("HoloMedicalEmrFragment :" + screenTask.toString());
    }

    private void loadInHospital() {
        // Only the first returned record is used, via buildInHospitalMap; a null or empty result
        // leaves an empty map and does not assign inHospitalBeans.
        List<EmrBean> emrList = EmrDataService.getInstance().getEmrByType(screenMode, "3013001");
        if (emrList != null && emrList.size() > 0) {
            inHospital = buildInHospitalMap(emrList);
            inHospitalBeans = toInHospitalBeans(inHospital);
        } else {
            inHospital = new HashMap<>();
        }
    }

    private void loadFirstCourse() {
        // Same pattern as loadInHospital, but the map keeps insertion order so sections appear as
        // buildFirstCourseMap adds them.
        List<EmrBean> emrList = EmrDataService.getInstance().getEmrByType(screenMode, "3013101");
        if (emrList != null && emrList.size() > 0) {
            firstCourse = buildFirstCourseMap(emrList);
            firstCourseBeans = toFirstCourseBeans(firstCourse);
        } else {
            firstCourse = new LinkedHashMap<>();
        }
    }

    private void loadDailyVisits() {
        List<EmrBean> dailyVisitList = EmrDataService.getInstance().getEmrByType(screenMode, "3013102");
        List<EmrBean> dailyVisitTopDoctorList = EmrDataService.getInstance().getEmrByType(screenMode, "3013103");
        // Null results become empty lists so both can be merged; records of the second type are
        // appended after the first, and the combined list is then sorted by toDailyVisitBeans.
        if (dailyVisitList == null) {
            dailyVisitList = new ArrayList<>();
        }
        if (dailyVisitTopDoctorList == null) {
            dailyVisitTopDoctorList = new ArrayList<>();
        }
        if (dailyVisitList.size() > 0 || dailyVisitTopDoctorList.size() > 0) {
            dailyVisitList.addAll(dailyVisitTopDoctorList);
            dailyVisitBeans = toDailyVisitBeans(dailyVisitList);
        } else {
            Map<String, String> dailyVisitItems = new HashMap<>();
        }
    }

    /**
     * 数据转换
     */
    private List<EmrDailyVisitBean> toDailyVisitBeans(List<EmrBean> dailyVisitList) {
        List<EmrDailyVisitBean> datas = new ArrayList<>();
        EmrDailyVisitBean dailyVisitBean;
        // The type label depends on each record's cdatype; a record matching neither code is still
        // added, with no type, title or content set.
        for (int i = 0; i < dailyVisitList.size(); i++) {
            dailyVisitBean = new EmrDailyVisitBean();
            if ("3013102".equals(dailyVisitList.get(i).getCdatype())) {
                //日常查房
                dailyVisitBean.setType(StringUtils.getStringResource(R.string.daily_visit));
                dailyVisitBean.setTitle(dailyVisitList.get(i).getFrecord_date());
                dailyVisitBean.setContent(dailyVisitList.get(i).getFemr_content());
            } else if ("3013103".equals(dailyVisitList.get(i).getCdatype())) {
                //主任查房
                dailyVisitBean.setType(StringUtils.getStringResource(R.string.top_doctor_visit));
                dailyVisitBean.setTitle(dailyVisitList.get(i).getFrecord_date());
                dailyVisitBean.setContent(dailyVisitList.get(i).getFemr_content());
            }
            datas.add(dailyVisitBean);
        }
        // Sorting happens after merging, so both visit types interleave by title, which holds the
        // record date.
        StringUtils.sortDailyVisitsByTitle(datas);
        return datas;
    }

    /**
     * 首次病程记录
     */
    private List<EmrFirstCourseBean> toFirstCourseBeans(Map<String, String> firstCourse) {
        // Same conversion as toInHospitalBeans: one bean per entry, in the map's order, and an
        // empty list for a null map.
        List<EmrFirstCourseBean> datas = new ArrayList<>();
        if (firstCourse != null) {
            Set<Map.Entry<String, String>> entry = firstCourse.entrySet();
            EmrFirstCourseBean bean;
            for (Map.Entry<String, String> item : entry) {
                bean = new EmrFirstCourseBean();
                bean.setTitle(item.getKey());
                bean.setContent(item.getValue());
                datas.add(bean);
            }
        }
        return datas;
    }


    /**
     * 将list 处理成map
     * 首次病程记录
     */
    private LinkedHashMap<String, String> buildFirstCourseMap(List<EmrBean> emrList) {
        // Only the first record is read, so the caller must pass a non-empty list, as
        // loadFirstCourse checks; each section is added only when its field is non-null and
        // non-empty.
        EmrBean emrBean = emrList.get(0);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        String medical_feature = emrBean.getFmedical_feature();
        if (medical_feature != null && medical_feature.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.record_feature), medical_feature);
        }

        String inital_diagnosis = emrBean.getFinitial_diagnosis();
        if (inital_diagnosis != null && inital_diagnosis.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.first_diagnose), inital_diagnosis);
        }

        String diagnostic_basis = emrBean.getFdiagnostic_basis();
        if (diagnostic_basis != null && diagnostic_basis.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.diagnose_basis), diagnostic_basis);
        }

        String differential_diagnosis = emrBean.getFdifferential_diagnosis();
        if (differential_diagnosis != null && differential_diagnosis.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.discern_diagnose), differential_diagnosis);
        }

        String process = emrBean.getFmedical_process();
        if (process != null && process.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.diagnose_plan), process);
        }

        return map;
    }

    /**
     * 将list 入院记录 处理成map
     */
    private Map<String, String> buildInHospitalMap(List<EmrBean> emrList) {
        // Reads only the first record, so the list must be non-empty; fields are checked in a
        // fixed order, and null or empty ones are left out so their sections never appear.
        EmrBean emrBean = emrList.get(0);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        String fchief_complaint = emrBean.getFchief_complaint();
        if (fchief_complaint != null && fchief_complaint.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.self_talk), fchief_complaint);
        }
        String fcurrent_medical_history = emrBean.getFcurrent_medical_history();
        if (fcurrent_medical_history != null && fcurrent_medical_history.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.current_illness), fcurrent_medical_history);
        }
        String past = emrBean.getFpast_history();
        if (past != null && past.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.past_history), past);
        }
        String personal_history = emrBean.getFpersonal_history();
        if (personal_history != null && personal_history.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.personal_history), personal_history);
        }
        String family = emrBean.getFfamily_history();
        if (family != null && family.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.family_history), family);
        }
        String fobstetrical_history = emrBean.getFobstetrical_history();
        if (fobstetrical_history != null && fobstetrical_history.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.obstetrical_history), fobstetrical_history);
        }
        String fmenstrual_history = null;
        // The menstrual history section is added only when the focused patient's gender code is
        // "2", regardless of the record's content.
        if ("2".equals(FocusPatientSession.getGender())) {
            fmenstrual_history = emrBean.getFmenstrual_history();
            if (fmenstrual_history != null && fmenstrual_history.length() > 0) {
                map.put(StringUtils.getStringResource(R.string.menstruation_history), fmenstrual_history);
            }
        }
        String fgeneral_info = emrBean.getFgeneral_info();
        // A general info value consisting of a single newline is also treated as empty and left
        // out.
        if (fgeneral_info != null && fgeneral_info.length() > 0 && !"\n".equals(fgeneral_info)) {
            map.put(StringUtils.getStringResource(R.string.physical_exam), fgeneral_info);
        }
        String fabdomen = emrBean.getFabdomen();
        if (fabdomen != null && fabdomen.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.speciality_exam), fabdomen);
        }
        String fspine = emrBean.getFspine();
        if (fspine != null && fspine.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.auxiliary_axam), fspine);
        }
        String finitial_diagnosis = emrBean.getFinitial_diagnosis();
        if (finitial_diagnosis != null && finitial_diagnosis.length() > 0) {
            map.put(StringUtils.getStringResource(R.string.preliminary_diagnosis), finitial_diagnosis);
        }
        return map;
    }

}
