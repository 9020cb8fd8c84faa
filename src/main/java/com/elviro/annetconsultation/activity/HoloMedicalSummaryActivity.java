/*
 * Shows a patient's medical summary as swipeable tabs: inpatient record fields, imaging
 * conclusions, an optional today-temperature summary built from advice records, and lab results.
 * onCreate calls loadData, which prepares the header and ViewPager on the main thread and then
 * loads EMR, PACS and advice data through EmrDataService on a background AsyncTask. Only after
 * loading do initTabs, initTabLine and setupTabListeners run, in that order: the fragments need
 * the loaded lists, and the tab width depends on the fragment count. tabViews and fragments are
 * filled in matching order, so a tab's index is its page index.
 */
package com.elviro.annetconsultation.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.fragment.HoloMedicalLisExamineFragment;
import com.elviro.annetconsultation.fragment.TabAdviceAllLongFragment;
import com.elviro.annetconsultation.fragment.TabEmrInHospitalFragment;
import com.elviro.annetconsultation.fragment.TabImageConclusionFragment;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 病历摘要
 */
public class HoloMedicalSummaryActivity extends BaseActivity implements View.OnClickListener {

    private TextView examineTab;

    private TextView conditionTab;
    private TextView imageConclusionTab;
    private TextView todayTempTab;//今日体温摘要

    private View tabLine;
    private float tabWidth;

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();

    private TabEmrInHospitalFragment emrFragment;
    private TabImageConclusionFragment imageConclusionFragment;
    private TabAdviceAllLongFragment adviceFragment;
    private HoloMedicalLisExamineFragment lisExamineFragment;

    private List<EmrInHospitalBean> emrList;// 首程和住院病历摘要java bean
    private LinkedHashMap<String, String> emrMap; //病历摘要的键值对

    List<PacsSummaryBean> pacsList; //影像结果
    Map<String, List<AdviceAllBean>> adviceMap = new HashMap<>();
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * 初始化数据，首程和住院病历摘要数据
     */
    private void registerReceivers() {
        // Loads EMR records of type "3013001" for index 0; when there are none, the map and list
        // stay freshly created empty collections.
        List<EmrBean> data = EmrDataService.getInstance().getEmrByType(0, "3013001");
        emrMap = new LinkedHashMap<>();
        emrList = new ArrayList<>();

        if (data != null && data.size() > 0) {
            emrMap = EmrDataService.getInstance().getHistoryFields(data);
            emrList = EmrDataService.getInstance().toInHospitalBeans(emrMap);
        } else {
            emrMap = new LinkedHashMap<>();
        }
    }

    /**
     * 获取pacs数据
     */
    private void loadPacsData() {
        pacsList = new ArrayList<>();
        pacsList = EmrDataService.getInstance().getPacsSummaries(0);
    }

    private void loadAdviceData() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<AdviceAllBean> mList = new ArrayList<>();
        List<AdviceAllBean> adviceList = new ArrayList<>();
        // Keeps only advice entries whose type is "2", then has the service group them against
        // today's date in yyyy-MM-dd form; a null list from the service leaves mList empty.
        adviceList = EmrDataService.getInstance().getAdviceList(0);
        if (adviceList != null) {
            for (int i = 0; i < adviceList.size(); i++) {
                if ("2".equals(adviceList.get(i).getAdviceType())) {
                    mList.add(adviceList.get(i));
                }
            }
        }

        adviceMap = EmrDataService.getInstance().getAdviceGroupsContaining(today, mList);
    }


    /**
     * 初始化tab控件
     */
    private void initTabs() {
        examineTab = (TextView) findViewById(R.id.tv_summary_examine_exception_tab);
        conditionTab = (TextView) findViewById(R.id.tv_summary_condition_tab);
        imageConclusionTab = (TextView) findViewById(R.id.tv_summary_image_conclusion_tab);
        todayTempTab = (TextView) findViewById(R.id.tv_summary_today_temp_tab);
        // Highlights the condition tab up front, since page 0 is the first page shown.
        conditionTab.setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        // True when no patient is stored or treatType is anything but "1"; it decides whether the
        // today-temperature tab and its fragment exist, and it sets businessType below.
        boolean isZhuyuan = patientBean == null || !"1".equals(patientBean.getTreatType());

        // Tabs are added in page order, and todayTempTab is hidden and left out when isZhuyuan is
        // false; the list therefore holds 3 or 4 entries, which must line up with the fragments
        // added below.
        tabViews.add(conditionTab);
        tabViews.add(imageConclusionTab);
        if (isZhuyuan) {
            tabViews.add(todayTempTab);
        } else {
            todayTempTab.setVisibility(View.GONE);
        }

        tabViews.add(examineTab);
        emrFragment = TabEmrInHospitalFragment.newInstance(emrList);
        imageConclusionFragment = TabImageConclusionFragment.newInstance(pacsList);
        if (isZhuyuan) { // 门诊无今日体温摘要
            adviceFragment = TabAdviceAllLongFragment.newInstance(adviceMap);
        }
        lisExamineFragment = new HoloMedicalLisExamineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SAMESCREENMODE", 0);
        if (patientBean != null) {
            // The lab fragment gets its settings as arguments; orgCode is left out when no patient
            // is stored.
            bundle.putString("orgCode", patientBean.getHospital());
        }
        bundle.putBoolean("isException", true);
        bundle.putInt("businessType", isZhuyuan ? 2 : 1);
        lisExamineFragment.setArguments(bundle);
        fragments.add(emrFragment);
        fragments.add(imageConclusionFragment);
        if (isZhuyuan) { // 今日体温摘要
            fragments.add(adviceFragment);
        }
        fragments.add(lisExamineFragment);

        // The adapter reads the fragments list directly, so that list's order and size must be
        // final before setAdapter.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }


    private void setupTabListeners() {
        for (int i = 0; i < tabViews.size(); i++) {
            final int tabIndex = i;
            tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches pages without animation; the underline still follows through
                    // onPageScrolled.
                    viewPager.setCurrentItem(tabIndex, false);
                }
            });
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // Moves the underline with the swipe, where the offset is the fraction of the way
                // to the next page: with 4 tabs on a 1080 px screen tabWidth is 270, so position 1
                // at offset 0.5 gives a left margin of 405.
                lineLp.leftMargin = (int) ((position + positionOffset) * tabWidth);
                tabLine.setLayoutParams(lineLp);
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.size(); i++) {
                    // Gives the selected tab the accent color and resets every other tab to a
                    // fixed dark color.
                    tabViews.get(position)
                            .setTextColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
                    if (position != i) {
                        tabViews.get(i).setTextColor(Color.parseColor("#DE000000"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void loadData() {
        initToolbar();
        DialogUtils.showWaitingDialog(this);
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadInBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // If the task was cancelled, the views are not built; the waiting dialog is
                // dismissed in either case.
                if (!isCancelled()) {
                    initTabs();
                    initTabLine();
                    setupTabListeners();
                }
                DialogUtils.dismissProgressDialog();
            }
        }.execute();
    }

    private void loadInBackground() {
        registerReceivers();
        loadPacsData(); //加载影像结果
        // All three loaders run on the worker thread and only assign fields that onPostExecute
        // reads afterwards.
        loadAdviceData(); //加载今日体温摘要
    }

    private void initTabLine() {
        tabLine = findViewById(R.id.summary_tab_line);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division: 1080 px over 3 fragments gives 360, and over 4 gives 270; the
        // underline is one tab's share wide.
        tabWidth = metrics.widthPixels / fragments.size();
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lineLp.width = (int) tabWidth;
        tabLine.setLayoutParams(lineLp);
    }

    /**
     * 初始化头部控件
     */
    private void initToolbar() {
        viewPager = (ViewPager) this.findViewById(R.id.summary_viewpager);
        // A limit of 4 keeps every page in memory, since there are at most four fragments.
        viewPager.setOffscreenPageLimit(4);
        this.initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_typesize);
        rightIcon.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        rightIcon.setVisibility(View.INVISIBLE);
        // Instead of the plain title, shows the EMR summary header with the focused patient's
        // name, bed and age.
        emrSummaryView.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(emrTitleText, StringUtils.getStringResource(R.string.tab_homepage_summary));
        UiHelper.setTextViewText(patientNameText, FocusPatientSession.getPatientName());
        String bedNo = FocusPatientSession.getBedNo();
        UiHelper.setPatientBedText(patientBedIdText, bedNo);
        UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
        backIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_basehead_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels a load that is still running so it does not build tabs after destruction, and
        // closes the waiting dialog that loadData opened.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            DialogUtils.dismissProgressDialog();
        }
        super.onDestroy();
    }

}
