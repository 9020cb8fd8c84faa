/*
 * Shows examination records in a fragment that lists them two ways: an expandable list grouped by
 * examine name and a flat list sorted by time. On first view creation, an AsyncTask fetches the
 * data from EmrDataService off the main thread, using a new or legacy path chosen by the data
 * version. When isException is set, it keeps only beans that report a nonzero up or down count.
 * The result goes into examineMap and groupNames, which setupViews then binds to both lists on the
 * main thread. Clicking a row reverses that group's bean list and opens a detail screen, either as
 * an activity (mode 0) or as a fragment in the host activity (mode 1).
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.LisExamineDetailActivity;
import com.elviro.annetconsultation.activity.LisExamineDetailNewActivity;
import com.elviro.annetconsultation.adapter.ExamineGroupAdapter;
import com.elviro.annetconsultation.adapter.LisTimeAdapter;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.ClinicalRecordCache;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序名称：HoloMedicalLisExamineFragment
 * <p>
 * 功能说明：lis检验Fragment
 */
public class HoloMedicalLisExamineFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ConsultationMedicalMainActivity.ScreenTaskListener, AdapterView.OnItemClickListener {

    private View rootView;
    private ExpandableListView expandableListView;
    /**
     * Examine name to its beans. Insertion order defines group positions, so click handlers index
     * into it by position; a new map is assigned on every load.
     */
    private LinkedHashMap<String, List<LisTimeBean>> examineMap;
    /**
     * Keys of examineMap in the same order, rebuilt on every load and never null after
     * buildGroupNames.
     */
    private List<String> groupNames;
    private ExamineGroupAdapter groupAdapter;

    private ConsultationMedicalMainActivity mainActivity;
    private AsyncTask<Void, Void, Void> loadTask;
    private ListView timeListView;
    /**
     * Every bean from examineMap flattened into one list and sorted for the time list. The same
     * list object is reused across refreshes.
     */
    private List<LisTimeBean> timeSortList = new ArrayList<>();
    private LisTimeAdapter timeAdapter;
    private String orgCode;
    //是否是异常检验
    private boolean isException = false;
    /**
     * Data version read in onCreateView; values of 2.1 or more select loadExamineDataNew.
     */
    private double version = 1.0;
    //模式 0 分屏一个界面 1分屏两个界面
    private int consultationMode = 0;
    private int businessType;

    /**
     * An absent or empty map leaves groupNames as an empty list rather than null, so the group
     * adapter always receives a list.
     */
    private void buildGroupNames() {
        groupNames = new ArrayList<>();
        if (examineMap == null || examineMap.size() == 0) {
            return;
        }
        groupNames.addAll(examineMap.keySet());
    }

    /**
     * Runs on the AsyncTask worker thread. It resets examineMap to an empty map first, so if
     * either path returns early the lists show the empty view instead of stale groups.
     */
    private void loadExamineData() {
        List<LisDataBean> lisDataBeanList = new ArrayList<>();
        List<String> examineNameList = new ArrayList<>();
        examineMap = new LinkedHashMap<>();
        //---新规范   参数使用V2.1
        if (version >= 2.1) {
            loadExamineDataNew();
        } else {
            //---老规范
            loadExamineDataLegacy();
        }
        // Must follow the load so groupNames reflects the final examineMap, including a map
        // reassigned by the legacy path.
        buildGroupNames();
    }

    private void loadExamineDataNew() {
        // The source map is copied into examineMap only after sorting, so a null or empty result
        // leaves examineMap empty.
        LinkedHashMap<String, List<LisTimeBean>> map = EmrDataService.getInstance().getLisTimeMap(consultationMode);

        if (map == null || map.size() < 1) {
            return;
        }

        // Filters per group: a bean is kept when either its up or down count is nonzero. For
        // example, a group of three beans where only one has up=2 keeps that one bean, and a group
        // where all counts are zero is dropped entirely.
        if (isException) {
            LinkedHashMap<String, List<LisTimeBean>> destMap = new LinkedHashMap<>();

            for (Map.Entry<String, List<LisTimeBean>> entry : map.entrySet()) {
                String key = entry.getKey();
                List<LisTimeBean> values = entry.getValue();
                List<LisTimeBean> newList = new ArrayList<>();
                for (LisTimeBean lisTimeBean : values) {
                    int nUp = lisTimeBean.getExceptionUp(isException);
                    int nDown = lisTimeBean.getExceptionDown(isException);
                    if (nUp != 0 || nDown != 0) {
                        newList.add(lisTimeBean);
                    }
                }
                if (newList.size() < 1) {
                    continue;
                }
                destMap.put(key, newList);
            }

            examineMap.clear();
            examineMap.putAll(EmrDataService.getInstance().sortByExamineName(destMap));

        } else {
            examineMap.clear();
            examineMap.putAll(EmrDataService.getInstance().sortByExamineName(map));
        }
    }

    /**
     * Builds the grouping step by step: unique examine names, beans split by name, each name split
     * again by report time, then one LisTimeBean per time group.
     */
    private void loadExamineDataLegacy() {
        List<LisDataBean> lisDataBeanList = EmrDataService.getInstance().getLisData(consultationMode);
        //1获取去重之后的检验名
        List<String> examineNameList = EmrDataService.getInstance().getExamineNames(lisDataBeanList);
        //2按照检验名把数据划分组
        List<List<LisDataBean>> groupLisDataByName = EmrDataService.getInstance().groupLisDataByName(examineNameList, lisDataBeanList);
        //3在相同检验名下按照检验时间进行分组
        List<List<List<LisDataBean>>> timeGroup = EmrDataService.getInstance().groupByReportTime(groupLisDataByName);
        //5根据每个检验名下的时间分组，生成LisTimeBean的集合数据
        LinkedHashMap<String, List<LisTimeBean>> lisTimeBeans = EmrDataService.getInstance().buildLisTimeMap(examineNameList, timeGroup);
        if (isException) {
            //6异常检验页面，查询异常检验数据
            LinkedHashMap<String, List<LisTimeBean>> abnormalLisTimeBeans = EmrDataService.getInstance().filterExceptionLisTimes(examineNameList, lisTimeBeans);
            //全局的检验名称
            EmrDataService.getInstance().getExamineNameList(abnormalLisTimeBeans);
            // If filtering leaves nothing, examineMap keeps the empty map from loadExamineData
            // instead of being replaced.
            if (abnormalLisTimeBeans != null && abnormalLisTimeBeans.size() > 0) {
                //7按照检验名分组查询数据封装的LisTimeBean中获取数据
                examineMap = EmrDataService.getInstance().sortByExamineName(abnormalLisTimeBeans);

            }
        } else {
            if (lisTimeBeans != null && lisTimeBeans.size() > 0) {
                //7按照检验名分组查询数据封装的LisTimeBean中获取数据
                examineMap = EmrDataService.getInstance().sortByExamineName(lisTimeBeans);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void refreshData() {
        // Only the latest task is kept in loadTask, so onDestroy can cancel it; each refresh
        // starts a new task.
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Writes examineMap and groupNames on the worker thread. They are only read in
                // onPostExecute, which runs on the main thread after this returns.
                loadExamineData();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.logText("开始获取检验数据");
                // Requires the host activity to be a BaseActivity_, because of the cast.
                DialogUtils.showLoading((BaseActivity_) getActivity());
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Logger.logText("获取检验数据结束");
                DialogUtils.dismissLoading();
                // The loading dialog is dismissed before this check; a task cancelled in onDestroy
                // does not reach this method and closes the dialog in onCancelled.
                if (isCancelled()) {
                    return;
                }
                setupViews(rootView);
                // orgCode is assigned in onCreateView right after execute(). onPostExecute is
                // posted to the main thread, so it runs after onCreateView returns and sees the
                // value. For these two codes the time-sorted list is shown instead of the grouped
                // one, after the view is laid out.
                if ("12440000455350680K".equals(orgCode) || "121000004250050696".equals(orgCode)) {
                    rootView.post(() -> switchListView(false));
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // Runs instead of onPostExecute when the task is cancelled, so the loading dialog
                // still closes.
                DialogUtils.dismissLoading();
            }
        }.execute();
    }

    /**
     * 按照时间：3，2，1
     * 按照时间：1，2，3
     *
     * @param sourceList
     * @return
     */
    private List<LisTimeBean> reverseList(List<LisTimeBean> sourceList) {
        // Returns a new list and leaves the source unchanged. A null or empty source gives an
        // empty list, so callers never receive null.
        List<LisTimeBean> reversedList = new ArrayList<>();

        if (sourceList == null || sourceList.size() < 1) {
            return reversedList;
        }

        for (int i = sourceList.size() - 1; i >= 0; i--) {
            if (sourceList.size() > 0) {
                reversedList.add(sourceList.get(i));
            }
        }

        return reversedList;
    }

    /**
     * @param showExpanableListView true：显示分组ExpanableListView false：显示时间排序ListView
     */
    public void switchListView(boolean showExpanableListView) {
        // Exactly one of the two lists is visible; the hidden one uses GONE, so it takes no layout
        // space.
        if (showExpanableListView) {
            expandableListView.setVisibility(View.VISIBLE);
            timeListView.setVisibility(View.GONE);
        } else {
            expandableListView.setVisibility(View.GONE);
            timeListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        //1对数据进行判断
        if (examineMap == null || examineMap.size() < 1) {
            return true;
        }
        // Keys come from the same insertion order as groupNames, so groupPosition picks the group
        // that was clicked.
        List<String> keys = this.getGroupKeys(examineMap);
        if (keys == null || keys.size() < 1) {
            return true;
        }

        String key = keys.get(groupPosition);
        List<LisTimeBean> dataList = examineMap.get(key);

        // childPosition indexes the group's list in its stored order. The open methods convert it
        // for the reversed list they pass on.
        LisTimeBean lisTimeBeanCurrent = dataList.get(childPosition);

        String strLabName = lisTimeBeanCurrent.getExamineType();
        String strLabTime = lisTimeBeanCurrent.getReportTime();

        //2跳转详情
        switch (consultationMode) {
            //分屏一个界面
            case 0:
                openLisDetail(dataList, strLabName, strLabTime, childPosition);
                break;
            //分屏两个界面
            case 1:
                openLisDetailNew(dataList, strLabName, strLabTime, childPosition);
                break;
            default:
                Logger.logClassMessage(HoloMedicalLisExamineFragment.class, "consultationMode状态出错：" + consultationMode);
                break;
        }

        // Returns true in every case, including empty data, so the click counts as handled.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its data are built once and cached in rootView. Later calls, such as tab
        // switches, return the same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consultation_examine, container, false);
            expandableListView = rootView.findViewById(R.id.elv_lis_examine);
            timeListView = rootView.findViewById(R.id.lv_time_sort_examine);

            FragmentActivity activity1 = getActivity();
            if (activity1 instanceof ConsultationMedicalMainActivity) {
                mainActivity = (ConsultationMedicalMainActivity) activity1;
            }
            Bundle arguments = getArguments();
            // getArguments() must be non-null here. screenTaskCounter comes from the base class
            // and sets the mode: any value of 0 or less gives mode 0, otherwise mode 1.
            screenTaskCounter = arguments.getInt("SAMESCREENMODE", 0);
            isException = arguments.getBoolean("isException", false);
            businessType = arguments.getInt("businessType", 1);

            //模式 0 分屏一个界面 1分屏两个界面
            consultationMode = screenTaskCounter <= 0 ? 0 : 1;

            //获取当前CDS提供版本号
            if (consultationMode == 0) {
                // The version comes from the user session in mode 0 and from the consultation
                // session in mode 1.
                version = UserSession.getCdsVersion2();
            } else {
                version = ConsultationSession.getCdsVersion();
            }

            /**
             * 如果是首次加载  则进行检验数据加载
             * Tab间切换 不执行加载操作 保留原来数据
             */
            refreshData();
            orgCode = arguments.getString("orgCode");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the worker, and onCancelled then dismisses the loading
        // dialog.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before onCreateView has run, rootView is null and the lists are not bound, so a reload
        // would have nothing to show.
        if (rootView == null) {
            return;
        }
        // Showing the fragment again reloads only when ClinicalRecordCache reports loaded; hiding
        // it never reloads.
        boolean create = ClinicalRecordCache.isPacsLoaded();
        if (!hidden && create) {
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //1对数据进行判断
        if (examineMap == null || examineMap.size() < 1) {
            return;
        }
        if (timeSortList == null || timeSortList.size() < 1) {
            return;
        }
        List<String> keys = this.getGroupKeys(examineMap);
        if (keys == null || keys.size() < 1) {
            return;
        }

        //--中间数据处理
        LisTimeBean lisTimeBeanCurrent = timeSortList.get(position);

        String strLabName = lisTimeBeanCurrent.getExamineType();
        String strLabTime = lisTimeBeanCurrent.getReportTime();
        // The bean's examine type is used as the map key to find the group it belongs to, so the
        // detail screen can page through that group.
        List<LisTimeBean> lisTimeBeenFilter = examineMap.get(strLabName);

        // The bean in timeSortList is the same object stored in examineMap, so indexOf finds its
        // index within the group.
        int currentPositionNew = lisTimeBeenFilter.indexOf(lisTimeBeanCurrent);

        //--跳转详情
        switch (consultationMode) {
            //分屏一个界面
            case 0:
                openLisDetail(lisTimeBeenFilter, strLabName, strLabTime, currentPositionNew);
                break;
            //分屏两个界面
            case 1:
                openLisDetailNew(lisTimeBeenFilter, strLabName, strLabTime, currentPositionNew);
                break;
            default:
                Logger.logClassMessage(HoloMedicalLisExamineFragment.class, "consultationMode状态出错：" + consultationMode);
                break;
        }

    }

    /**
     * 跳转Lis详情
     */
    private void openLisDetail(List<LisTimeBean> lisTimeBeenFilter, String strLabName, String strLabTime, int currentPosition) {
        Intent intent = new Intent(getActivity(), LisExamineDetailActivity.class);
        // With an empty list the activity is still started, but with no extras.
        if (lisTimeBeenFilter.size() > 0) {
            Bundle bundle = new Bundle();
            List<LisTimeBean> lisTimeBeens = this.reverseList(lisTimeBeenFilter);
            bundle.putSerializable("lisTimeBeans", (Serializable) lisTimeBeens);
            //当前条目原始position
            bundle.putInt("currentPosition", (lisTimeBeenFilter.size() - 1) - currentPosition);
            bundle.putInt("consultationMode", consultationMode);
            //是否是异常检验
            bundle.putBoolean("isException", isException);
            //检验名称和时间
            bundle.putString("strLabName", strLabName);
            bundle.putString("strLabTime", strLabTime);
            bundle.putInt("businessType", businessType);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * Called after each load to rebind both lists to the new examineMap and groupNames.
     */
    private void setupViews(View view) {
        //事件监听
        timeListView.setOnItemClickListener(this);
        //时间
        if (examineMap != null) {
            // timeSortList is cleared first, so a second refresh does not add every bean again.
            timeSortList.clear();
            for (Map.Entry<String, List<LisTimeBean>> entry : examineMap.entrySet()) {
                timeSortList.addAll(entry.getValue());
            }
        }
        // The helper sorts the list in place, so timeSortList stays the same object that the time
        // adapter was created with.
        List<LisTimeBean> allList = timeSortList;
        StringUtils.sortLisTimesDesc(allList);
        timeSortList = allList;

        //列表适配器
        if (timeAdapter == null) {
            timeAdapter = new LisTimeAdapter(getHostActivity(), timeSortList, R.layout.item_time_sort_examine);
            timeListView.setAdapter(timeAdapter);
        } else {
            timeListView.setAdapter(timeAdapter);
        }
        //列表中没有数据
        TextView tvLisExamineNoData = view.findViewById(R.id.tv_lis_examine_no_data);
        // The empty-view text depends on whether the application is in consultation mode.
        if (CCPApplication.getInstance().isConsultationMode()) {
            UiHelper.setTextViewText(tvLisExamineNoData, StringUtils.getStringResource(R.string.consultation_no_data));
        } else {
            UiHelper.setTextViewText(tvLisExamineNoData, StringUtils.getStringResource(R.string.current_no_data));
        }
        expandableListView.setEmptyView(tvLisExamineNoData);
        //分组列表
        if (groupAdapter == null) {
            groupAdapter = new ExamineGroupAdapter(getHostActivity(), examineMap, groupNames);
            expandableListView.setAdapter(groupAdapter);
        } else {
            groupAdapter = new ExamineGroupAdapter(getHostActivity(), examineMap, groupNames);
            expandableListView.setAdapter(groupAdapter);
        }
        expandableListView.setOnChildClickListener(this);
        WatermarkDrawer watermarkDrawer = new WatermarkDrawer();
        // Both lists get the selected hospital label drawn as a watermark.
        watermarkDrawer.applyWatermark(getHostActivity(), expandableListView, UserSession.getSelectedHospitalLabel(), 1000, 1000);
        watermarkDrawer.applyWatermark(getHostActivity(), timeListView, UserSession.getSelectedHospitalLabel(), 1000, 1000);
    }

    /**
     * funcName: getGroupKeys
     * <p>
     * description: 获取分组的key
     */
    private List<String> getGroupKeys(LinkedHashMap<String, List<LisTimeBean>> masterDataMap) {
        //1判断原始数据是否为空
        if (masterDataMap == null || masterDataMap.size() < 1) {
            // Returns null rather than an empty list, so callers must check for both.
            return null;
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<LisTimeBean>> entryEcg : masterDataMap.entrySet()) {
            keys.add(entryEcg.getKey());
        }
        return keys;
    }


    /**
     * 跳转Lis详情Fragment
     */
    private void openLisDetailNew(List<LisTimeBean> lisTimeBeenFilter, String strLabName, String strLabTime, int currentPosition) {
        Intent intent = new Intent(getActivity(), LisExamineDetailNewActivity.class);
        // With an empty list nothing happens: no fragment is added.
        if (lisTimeBeenFilter.size() > 0) {
            Bundle bundle = new Bundle();
            List<LisTimeBean> lisTimeBeens = this.reverseList(lisTimeBeenFilter);
            bundle.putSerializable("lisTimeBeans", (Serializable) lisTimeBeens);
            //当前条目原始position
            bundle.putInt("currentPosition", (lisTimeBeenFilter.size() - 1) - currentPosition);
            bundle.putInt("consultationMode", consultationMode);
            //是否是异常检验
            bundle.putBoolean("isException", isException);
            //检验名称和时间
            bundle.putString("strLabName", strLabName);
            bundle.putString("strLabTime", strLabTime);
            bundle.putInt("businessType", businessType);
            // The default treat type is 2. It becomes 1 only when a cached hospital exists and its
            // focus patient's treat type is the string "1".
            NewHospitalBean cache = DbManager.getInstance().getFileStore().getHospital();

            int treatType = 2;
            if (cache != null) {
                String treatTypeNew = cache.getFocusPatient().getTreatType();
                if (!StringUtils.isEmpty(treatTypeNew) && treatTypeNew.equals("1")) {
                    treatType = 1;
                }
            }
            // Putting this under the same key replaces the businessType written above, so the
            // detail fragment receives 1 or 2.
            bundle.putInt("businessType", treatType);
            intent.putExtras(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new LisExamineDetailFragment();
            fragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
                    R.anim.push_left_out);
            // Requires the host to be ConsultationMedicalMainActivity, because of the cast.
            ConsultationMedicalMainActivity consultationMedicalMainActivity = (ConsultationMedicalMainActivity) getHostActivity();
            consultationMedicalMainActivity.hideHeadWithAnimation();
            // Other fragments are hidden in this same transaction, so only the detail fragment is
            // visible after commit.
            consultationMedicalMainActivity.hideAllFragments(transaction);
            transaction.add(R.id.fl_consultation_medical_content, fragment, "2008");
            transaction.show(fragment);
            // Adding to the back stack lets Back remove the detail fragment and restore the hidden
            // ones.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 分屏任务监听
        if (mainActivity != null) {
            // Pairs with onResume, so this fragment is in the listener list only while it is
            // resumed.
            mainActivity.screenTaskListeners.remove(this);
        } else Logger.logText("HoloMedicalLisExamineFragment onPause() consultationMedicalMainActivity is null");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 分屏任务监听
        if (mainActivity != null) {
            // Adds on every resume and removes on every pause, which keeps a single registration.
            mainActivity.screenTaskListeners.add(this);
        } else
            Logger.logText("HoloMedicalLisExamineFragment onResume()  consultationMedicalMainActivity is null");
    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        // Screen task events are only logged here; the lists are not changed.
        Logger.logText("HoloMedicalLisExamineFragment :" + screenTask.toString());
    }
}
