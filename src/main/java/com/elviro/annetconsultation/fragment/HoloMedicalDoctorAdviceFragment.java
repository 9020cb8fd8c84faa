/*
 * Loads the patient's medical advice in the background, splits it by advice type and date into
 * five maps, and shows them as ViewPager pages with a tab row and a sliding indicator line.
 * onCreateView caches its root view and starts loadAdviceAsync. Its doInBackground runs
 * loadAdviceData and classifyAdvice, and its onPostExecute runs initTabs, initIndicator and
 * bindPageListener on the main thread, in that order. filterAdvice reruns the same
 * classify-and-build steps synchronously on a filtered subset of the last loaded list. The
 * fragment receives screen tasks between onResume and onPause, and reloads when shown again once
 * ClinicalRecordCache.isLisLoaded returns true.
 */
package com.elviro.annetconsultation.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.session.ClinicalRecordCache;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医嘱信息fragment
 */
public class HoloMedicalDoctorAdviceFragment extends ConsultationMedicalBaseFragment
        implements ConsultationMedicalMainActivity.ScreenTaskListener {

    private ConsultationMedicalMainActivity mainActivity;

    /**
     * Holds the last loaded list before any filtering; filterAdvice reads it, so it can only be
     * used after a load has finished.
     */
    private List<AdviceAllBean> adviceList;

    private View rootView;
    /**
     * 异步加载数据的线程
     */
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * 底部滑动游标图片
     */
    private View indicatorLine;

    /**
     * 底部滑动游标图片宽度
     */
    private float indicatorWidth;

    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;

    private TextView allTempTab;
    private TextView todayTempTab;
    private TextView allLongTab;
    private TextView todayLongTab;
    private TextView dischargeTab;


    private TabAdviceAllLongFragment allTempFragment;
    private TabAdviceAllLongFragment todayTempFragment;
    private TabAdviceAllLongFragment allLongFragment;
    private TabAdviceAllLongFragment todayLongFragment;
    private TabAdviceAllLongFragment dischargeFragment;

    private List<Fragment> tabFragments = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();


    /**
     * These five maps keep their identity for the fragment's lifetime: copyAdviceMap refills them
     * in place, and initTabs passes these same objects to the page fragments.
     */
    Map<String, List<AdviceAllBean>> allTempAdvice = new HashMap<String, List<AdviceAllBean>>();
    Map<String, List<AdviceAllBean>> allLongAdvice = new HashMap<String, List<AdviceAllBean>>();
    Map<String, List<AdviceAllBean>> todayTempAdvice = new HashMap<String, List<AdviceAllBean>>();
    Map<String, List<AdviceAllBean>> todayLongAdvice = new HashMap<String, List<AdviceAllBean>>();
    Map<String, List<AdviceAllBean>> dischargeAdvice = new HashMap<String, List<AdviceAllBean>>();

    /**
     * Either 0 or 1, chosen in onCreateView from the SAMESCREENMODE argument and passed to
     * getAdviceList to pick which advice list is loaded.
     */
    private int currentTab = 0;
    private void classifyAdvice(List<AdviceAllBean> list) {

        List<AdviceAllBean> allTemp = new ArrayList<>();
        List<AdviceAllBean> allLong = new ArrayList<>();
        List<AdviceAllBean> discharge = new ArrayList<>();

        // Advice type "1" goes to long-term, "2" to temporary and "3" to discharge. Any other
        // value is dropped, and a null or empty input leaves all groups empty.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).getAdviceType())) { // 长期
                    allLong.add(list.get(i));
                } else if ("2".equals(list.get(i).getAdviceType())) { // 临时
                    allTemp.add(list.get(i));
                } else if ("3".equals(list.get(i).getAdviceType())) { // 出院
                    discharge.add(list.get(i));
                }
            }
        }

        // 临时医嘱 分组
        Map<String, List<AdviceAllBean>> allTempMap = EmrDataService
                .getInstance().groupAdvicesByDate(allTemp);
        // 长期医嘱
        Map<String, List<AdviceAllBean>> allLongMap = EmrDataService
                .getInstance().groupAdvicesByDate(allLong);

        //出院医嘱
        Map<String,List<AdviceAllBean>> dischargeMap = EmrDataService.getInstance().groupAdvicesByDate(discharge);

        copyAdviceMap(allTempMap, allTempAdvice);
        copyAdviceMap(allLongMap, allLongAdvice);
        copyAdviceMap(dischargeMap,dischargeAdvice);

        // Today's key uses a year-month-day pattern in the device's default time zone, and both
        // today maps are built from this one string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dayStr = sdf.format(new Date());
        //当日医嘱，使用医嘱的副本
        List<AdviceAllBean> allTempTemp = new ArrayList<>();
        for (AdviceAllBean advice : allTemp) {
            allTempTemp.add(new AdviceAllBean(advice));
        }
        List<AdviceAllBean> allLongTemp = new ArrayList<>();
        for (AdviceAllBean advice : allLong) {
            allLongTemp.add(new AdviceAllBean(advice));
        }

        // Today's temporary groups come from getAdviceGroupsContaining and today's long-term
        // groups from getValidAdviceGroups; both work on the copied beans, so the today maps never
        // share bean objects with the all-time maps.
        Map<String, List<AdviceAllBean>> todayTempMap = EmrDataService.getInstance()
                .getAdviceGroupsContaining(dayStr, allTempTemp);
        Map<String, List<AdviceAllBean>> todayLongMap = EmrDataService.getInstance()
            .getValidAdviceGroups(dayStr, allLongTemp);
        copyAdviceMap(todayTempMap, todayTempAdvice);
        copyAdviceMap(todayLongMap, todayLongAdvice);
    }

    /**
     * Runs on the AsyncTask worker thread, so neither this method nor classifyAdvice may touch
     * views; initTabs reads the maps they fill only after onPostExecute.
     */
    private void loadAdviceData() {
        if (currentTab == 0) {
            FocusPatientSession.getPatientSno2();
        } else if (1 == currentTab) {
            ConsultationSession.getPatientSno();
        }

        adviceList = EmrDataService.getInstance().getAdviceList(currentTab);
        classifyAdvice(adviceList);
    }

    /**
     * 点击图标的监听事件，绑定左右的监听事件，底部滑动条
     */
    private void bindPageListener() {
        //点击头部标签的动事件，让viewpage滑动到对应的banner
        for (int i = 0; i < tabViews.size(); i++) {
            // Copies the loop index into a per-iteration local so that each click lambda captures
            // its own tab's page index; the page jump is not animated.
            int position = i;
            tabViews.get(i).setOnClickListener(v -> {
                viewPager.setCurrentItem(position, false);
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the indicator by whole tab widths plus the scroll fraction. For example,
                // page 1 scrolled halfway (offset 0.5) with 216-pixel tabs gives a left margin of
                // (1 + 0.5) * 216 = 324.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
                params.leftMargin = (int) ((arg0 + arg1) * indicatorWidth);
                indicatorLine.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Turns every tab black before giving the selected tab the accent color, so only
                // one tab is highlighted.
                resetTabColors();

                UiHelper.setTextColorRes(tabViews.get(position), ThemeResources.getHomeAccentColor());

                // 记录标签点击事件
                logTabSelected(position);
            }
        });


    }

    private void resetTabColors() {
        for (TextView tabView : tabViews) {
            UiHelper.setTextColorRes(tabView, R.color.common_font_black);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consultation_advice,
                    container, false);
            mainActivity = (ConsultationMedicalMainActivity) getActivity();
            // getArguments must not be null here; a positive SAMESCREENMODE value selects source
            // 1, and anything else selects source 0.
            screenTaskCounter = getArguments().getInt("SAMESCREENMODE", 0);
            currentTab = screenTaskCounter > 0 ? 1 : 0;
            loadAdviceAsync(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished load so that no view rebuild follows; onCancelled then dismisses
        // the waiting dialog.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * 重新显示时刷新数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (rootView == null) {
            return;
        }
        // Reloads only when the fragment becomes visible and the cache flag is set; hiding the
        // fragment, or showing it before its view exists, does nothing.
        boolean lisLoaded = ClinicalRecordCache.isLisLoaded();
        if (!hidden && lisLoaded) {
            loadAdviceAsync(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainActivity != null) {
            // Paired with the add in onResume, so screen tasks are delivered only while the
            // fragment is resumed.
            mainActivity.screenTaskListeners.remove(this);
        } else {
            Logger.logText("HoloMedicalDoctorAdviceFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);
        } else {
            Logger.logText("HoloMedicalDoctorAdviceFragment onResume()  consultationMedicalMainActivity is null");
        }
    }

    /**
     * 底部滑动游标初始化定位
     */
    private void initIndicator(View rootView) {
        indicatorLine = rootView.findViewById(R.id.doctor_advice_tab_line);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Must run after initTabs, which decides how many tabs exist. The division is done on
        // integers before the result becomes a float: 1080 pixels over 5 tabs gives 216, and over
        // 4 tabs gives 270.
        indicatorWidth = displayMetrics.widthPixels / tabViews.size();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        params.width = (int) indicatorWidth;
        indicatorLine.setLayoutParams(params);

        // Starts with the first tab highlighted, matching page 0 of the adapter that initTabs has
        // just set.
        resetTabColors();
        indicatorLine.setBackgroundColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
        UiHelper.setTextColorRes(allTempTab, ThemeResources.getHomeAccentColor());
    }

    private void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.doctor_advice_viewpager);
        // ViewPager does not accept a limit below 1 and uses its default of 1 instead, so
        // neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);


        dischargeTab=(TextView)rootView.findViewById(R.id.tv_discharge_advice_tab);
        // The discharge tab is relabelled only for one specific application name; initTabs repeats
        // this check when it rebuilds the tabs.
        if (CCPApplication.getAppName().equals("医动汇诊")){
            dischargeTab.setText("护理医嘱");
        }
    }

    public void filterAdvice(String forderType,String state){
        List<AdviceAllBean> adviceFilter = new ArrayList<>();
        for(AdviceAllBean advice : adviceList){
            // An item is kept when its type equals forderType or forderType is "全部", and its state
            // equals state or state is "全部". The five maps are then replaced and the tabs,
            // indicator and listeners rebuilt at once on the calling thread, while adviceList
            // itself stays unfiltered.
            if (advice.getForderType().equals(forderType) || forderType.equals("全部")){
                if (advice.getState().equals(state) || state.equals("全部")){
                    adviceFilter.add(advice);
                }
            }
        }

        classifyAdvice(adviceFilter);
        initTabs(rootView);
        initIndicator(rootView);
        bindPageListener();
    }

    private void initTabs(View rootView) {
        allTempTab = (TextView) rootView.findViewById(R.id.tv_all_temp_advice_tab);
        todayTempTab = (TextView) rootView.findViewById(R.id.tv_today_temp_advice_tab);
        todayLongTab = (TextView) rootView.findViewById(R.id.tv_today_long_advice_tab);
        allLongTab = (TextView) rootView.findViewById(R.id.tv_all_long_advice_tab);
        dischargeTab = (TextView) rootView.findViewById(R.id.tv_discharge_advice_tab);

        // Hidden by default; only two specific application names show this tab, which gives five
        // tabs instead of four.
        dischargeTab.setVisibility(View.GONE);

        // Both lists are cleared before refilling so that repeated loads and filters add no
        // duplicates, and they are filled in the same order so that a tab's index equals its page
        // index.
        tabViews.clear();
        tabViews.add(allTempTab);
        tabViews.add(todayTempTab);
        tabViews.add(allLongTab);
        tabViews.add(todayLongTab);
        if (CCPApplication.getAppName().equals("医动汇诊")){
            dischargeTab.setVisibility(View.VISIBLE);
            tabViews.add(dischargeTab);
            dischargeTab.setText("护理医嘱");
        } else if (CCPApplication.getAppName().equals("中山移动医生")){
            dischargeTab.setVisibility(View.VISIBLE);
            tabViews.add(dischargeTab);
        }

        allTempFragment = TabAdviceAllLongFragment.newInstance(allTempAdvice);
        todayTempFragment = TabAdviceAllLongFragment.newInstance(todayTempAdvice);
        allLongFragment = TabAdviceAllLongFragment.newInstance(allLongAdvice);
        todayLongFragment = TabAdviceAllLongFragment.newInstance(todayLongAdvice);
        dischargeFragment = TabAdviceAllLongFragment.newInstance(dischargeAdvice);

        tabFragments.clear();
        tabFragments.add(allTempFragment);
        tabFragments.add(todayTempFragment);
        tabFragments.add(allLongFragment);
        tabFragments.add(todayLongFragment);
        if (CCPApplication.getAppName().equals("中山移动医生")){
            tabFragments.add(dischargeFragment);
        } else if (CCPApplication.getAppName().equals("医动汇诊")){
            tabFragments.add(dischargeFragment);
        }

        // A new adapter with new page fragments is created on every rebuild, so the pager shows
        // the newest map contents.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return tabFragments.get(arg0);
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    private void loadAdviceAsync(View rootView) {
        // Looks up the views on the main thread before the background work starts, because
        // initTabs later needs viewPager.
        initViews(rootView);

        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                loadAdviceData();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The waiting dialog is dismissed in both onPostExecute and onCancelled, so it
                // closes whether the load finishes or is cancelled.
                DialogUtils.showWaitingDialog((BaseActivity_) getHostActivity());
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!isCancelled()) {
                    initTabs(rootView);
                    initIndicator(rootView);
                    bindPageListener();
                }
                DialogUtils.dismissProgressDialog();
            }

            @Override
            protected void onCancelled(Void aVoid) {
                DialogUtils.dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Clears the target first, so a null or empty source leaves it empty instead of keeping the
     * previous load's groups.
     */
    private void copyAdviceMap(Map<String, List<AdviceAllBean>> from, Map<String, List<AdviceAllBean>> to) {
        to.clear();
        if (from != null && from.size() > 0) {
            to.putAll(from);
        }
    }

    /**
     * 记录医嘱标签点击事件
     */
    private void logTabSelected(int position) {
        // Only the first four tab positions record a behaviour event; the fifth tab falls to the
        // default branch and records nothing.
        switch (position) {
            case 0:
                AppLogger.recordBehavior(33);
                break;
            case 1:
                AppLogger.recordBehavior(34);
                break;
            case 2:
                AppLogger.recordBehavior(35);
                break;
            case 3:
                AppLogger.recordBehavior(36);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        // Only logs the received task; the screen state does not change here.
        Logger.logText("HoloMedicalDoctorAdviceFragment :" + screenTask.toString());
    }
}
