/*
 * Shows a consultation's medical records as a horizontal strip of groups above a list of the
 * records in the selected group, and opens a tapped record in NewEmrActivity. onCreateView
 * inflates the layout once, reads the same-screen counter and the consultation from the arguments,
 * and calls loadEmrList; showing the fragment again after it was hidden calls loadEmrList again.
 * loadEmrList rebuilds the views and adapters and runs an AsyncTask that, in same-screen mode,
 * first sends a local-data request and stores its success in ClinicalRecordCache, then fetches
 * records from EmrDataService and buckets them by group ID. On the UI thread the groups are sorted
 * and one is marked, and selectGroup copies that group's records, sorted by creation time, into
 * the list adapter's backing list. shouldRefresh decides whether a load shows a dialog, sends the
 * local-data request and applies its result.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.NewEmrActivity;
import com.elviro.annetconsultation.adapter.EmrGroupAdapter;
import com.elviro.annetconsultation.adapter.EmrListAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.EMRGroup;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ClinicalRecordCache;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 病历列表界面
 *
 */
public class HoloMedicalEmrListFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener, ConsultationMedicalMainActivity.ScreenTaskListener, AdapterView.OnItemClickListener {

    private ListView emrListView;

    private TextView noDataView;

    private HorizontalListView groupListView;

    private EmrListAdapter emrListAdapter;

    private EmrGroupAdapter groupAdapter;

    private View contentView;

    /**
     * Backing list of emrListAdapter; selectGroup clears and refills it in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<EmrListBean> emrListBeans = new ArrayList<EmrListBean>();

    /**
     * Backing list of groupAdapter, cleared and refilled in place by onPostExecute.
     */
    private List<EMRGroup> groups = new ArrayList<EMRGroup>();

    private ConsultationMedicalMainActivity mainActivity;

    /**
     * Kept across reloads and reset to 0 when a new load returns too few groups for it.
     */
    private int selectedGroupIndex = 0;//选中分组的索引,默认选中第1个

    /**
     * 1 when the arguments give a positive same-screen counter, else 0; it is passed to
     * EmrDataService and to NewEmrActivity, and only mode 1 sends the local-data request.
     */
    private int consultationMode = 0;//MODE

    /**
     * Holds the latest load; each loadEmrList call replaces it, and onDestroy cancels it if
     * unfinished.
     */
    private AsyncTask<Object, Object, List<EMRGroup>> loadTask;

    private Consultation consultation;

    /**
     * Starts true; after a load that finds groups it turns false once ClinicalRecordCache reports
     * patient info loaded, and later loads then skip the dialog, the local-data request and
     * applying their result.
     */
    private boolean shouldRefresh = true;//用于判断当前界面切换时是否需要刷新显示

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and loaded once and cached, so later onCreateView calls return the
        // same view without another load.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_consultation_emr_list, container, false);
            mainActivity = (ConsultationMedicalMainActivity) getActivity();
            Bundle bundle = getArguments();
            // getArguments() must not be null here; a missing key gives 0.
            screenTaskCounter = bundle.getInt("SAMESCREENMODE", 0);//同屏模式
            consultation = (Consultation) bundle.getSerializable("consultation");
            // Example: a counter of 3 gives mode 1, a missing counter gives mode 0.
            consultationMode = screenTaskCounter > 0 ? 1 : 0;//MODE
            loadEmrList(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Cancelling an unfinished load stops onPostExecute from touching views after the fragment
        // is gone. onCancelled still dismisses the progress dialog.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logText(hidden ? "隐藏" : "显示");
        // onHiddenChanged can arrive before onCreateView has built the view, and then there is
        // nothing to reload.
        if (contentView == null) {
            return;
        }
        if (!hidden) {
            // Every show rebuilds the views and adapters and starts a new load; shouldRefresh
            // decides whether that load shows anything new.
            loadEmrList(contentView);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.hl_eml_list_up) {//上面的病历分组
            // The index is stored even with no groups, so a later load selects it if it is still
            // in range.
            selectedGroupIndex = position;
            if (groups != null && groups.size() > 0) {
                // All groups are unmarked first so only the tapped one stays marked.
                clearSelection(groups);
                selectGroup(position);
            }
        } else if (parent.getId() == R.id.lv_emr_list) {//下面的病历列表
            if (emrListBeans != null) {
                // position indexes emrListBeans, which holds only the selected group's records in
                // the same sorted order the adapter shows.
                EmrListBean bean = emrListBeans.get(position);
                if (bean != null) {
                    String emrid = bean.getEMRID();
                    String emrname = bean.getEMRNAME();
                    Intent intent = new Intent();
                    intent.putExtra("EMRID", emrid);
                    intent.putExtra("EMRNAME", emrname);
                    intent.putExtra("consultationMode", consultationMode);
                    intent.setClass(getActivity(), NewEmrActivity.class);
                    getActivity().startActivity(intent);
                }
            } else {
                Logger.logText("emrListBean is null");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainActivity != null) {
            // Added in onResume and removed here, so the fragment sits in the activity's
            // screenTaskListeners only while resumed.
            mainActivity.screenTaskListeners.remove(this);
        } else {
            Logger.logText("HoloMedicalEmrFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);

        } else {
            Logger.logText("HoloMedicalEmrFragment onResume()  consultationMedicalMainActivity is null");
        }

        // The record list is watermarked with the selected hospital's label on every resume.
        new WatermarkDrawer().applyWatermark(getHostActivity(), emrListView, UserSession.getSelectedHospitalLabel(), 1000, 1000);

    }

    private void initViews(View root) {
        root.findViewById(R.id.ll_root_emr);
        emrListView = root.findViewById(R.id.lv_emr_list);
        groupListView = root.findViewById(R.id.hl_eml_list_up);
        noDataView = root.findViewById(R.id.tv_emr_list_no_data);

        emrListView.setOnItemClickListener(this);
        groupListView.setOnItemClickListener(this);

        // The empty-state text follows the application-wide consultation flag, not
        // consultationMode.
        if (CCPApplication.getInstance().isConsultationMode()) {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.consultation_no_data));

        } else {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.current_no_data));
        }
        // Each call creates new adapters over the same field lists, so records already in those
        // lists show at once.
        emrListAdapter = new EmrListAdapter(getActivity(), emrListBeans, R.layout.item_emr_list);
        emrListView.setAdapter(emrListAdapter);

        groupAdapter = new EmrGroupAdapter(getHostActivity(), groups, R.layout.item_emr_group_type);
        groupListView.setAdapter(groupAdapter);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadEmrList(View root) {
        initViews(root);

        loadTask = new AsyncTask<Object, Object, List<EMRGroup>>() {
            @Override
            protected void onPostExecute(List<EMRGroup> emrGroups) {
                if (isCancelled()) {
                    DialogUtils.dismissProgressDialog();
                    return;
                }
                // With refreshing off, the freshly built groups are dropped and the lists keep
                // what an earlier load put there.
                if (!shouldRefresh) {
                    DialogUtils.dismissProgressDialog();
                    return;
                }
                // groups is cleared before the check, so an empty result leaves it empty.
                groups.clear();
                if (emrGroups != null && emrGroups.size() > 0) {//有病历数据
                    emrListView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // Sorting comes before the index is applied, so selectedGroupIndex counts
                    // positions in sorted order.
                    StringUtils.sortEmrGroupsById(emrGroups);//病历分组排序
                    // selectedGroupIndex must be less than the new group count. If a later load
                    // returns fewer groups than the stored index, the first group is selected.
                    if (selectedGroupIndex < 0 || selectedGroupIndex >= emrGroups.size()) {
                        selectedGroupIndex = 0;
                    }
                    // The flag is set on the new group object before it is copied into groups;
                    // selectGroup then sets it again and refreshes the strip.
                    emrGroups.get(selectedGroupIndex).setSelected(true);//选中当前分组
                    groups.addAll(emrGroups);
                    groupAdapter.notifyDataSetChanged();
                    selectGroup(selectedGroupIndex);//展示当前分组数据
                    // Example: if the cache still reports patient info not loaded, shouldRefresh
                    // stays true and the next show reloads with a dialog; once it reports loaded,
                    // later shows skip refreshing.
                    shouldRefresh = !ClinicalRecordCache.isPatientInfoLoaded();// 基本信息没缓存下来，则需要刷新
                } else {
                    emrListView.setVisibility(View.GONE);
                    groupListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    Logger.logText("获取病历数据失败");
                }
                DialogUtils.dismissProgressDialog();
            }

            @Override
            protected void onCancelled(List<EMRGroup> emrGroups) {
                // Closes the dialog that onPreExecute may have opened when the task is cancelled.
                DialogUtils.dismissProgressDialog();
            }

            @Override
            protected void onPreExecute() {
                if (shouldRefresh) {
                    // The cast needs the host activity to be a BaseActivity_.
                    DialogUtils.showWaitingDialog((BaseActivity_) getHostActivity());
                }
            }

            @Override
            protected List<EMRGroup> doInBackground(Object... params) {
                // Only same-screen mode with refreshing on sends this request, and only its
                // success flag is kept.
                if (1 == consultationMode && shouldRefresh) {//有病历请求本地化数据
                    CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();

                    // A CDS version of 2.0 or above uses getEmrListDefault; lower versions use
                    // getEmr with the patient sno type parsed by parseIntOrZero, e.g. version 1.5
                    // with type "2" calls getEmr(2, "", 1).
                    double cdsVersion = consultation.getCdsVersion();
                    int patientSnoStr = StringUtils.parseIntOrZero(consultation.getPatientSnoType());
                    ClinicalRecordCache.setPatientInfoLoaded((cdsVersion >= 2.0 ? cdsDataQuery.getEmrListDefault("", 1)
                            : cdsDataQuery.getEmr(patientSnoStr, "", 1)).isRequestSuccess());
                }
                // The result is iterated directly, so it must not be null.
                List<EmrListBean> emrlists = EmrDataService.getInstance().getEmrList(consultationMode, "-1");
                List<EMRGroup> emrGroups = new ArrayList<>();

                // Records keep their fetched order inside each bucket, and records with a null
                // group ID share one bucket, since HashMap accepts a null key.
                Map<String, List<EmrListBean>> map = new HashMap<>();
                String groupID;
                for (EmrListBean emrListBean : emrlists) {
                    groupID = emrListBean.getGROUPID();
                    if (map.containsKey(groupID)) {
                        map.get(groupID).add(emrListBean);
                    } else {
                        List<EmrListBean> groupChild = new ArrayList<>();
                        groupChild.add(emrListBean);
                        map.put(groupID, groupChild);
                    }
                }
                // Each bucket becomes one EMRGroup; HashMap order is unspecified, and
                // onPostExecute sorts the groups before display.
                Set<Map.Entry<String, List<EmrListBean>>> entries = map.entrySet();
                Iterator<Map.Entry<String, List<EmrListBean>>> iterator = entries.iterator();
                Map.Entry<String, List<EmrListBean>> next;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    EMRGroup emrGroup = new EMRGroup();
                    emrGroup.setEmrlistBeans(next.getValue());
                    emrGroup.setGroupId(next.getKey());
                    // Count is the bucket size as text and the name comes from the first record,
                    // which always exists because each bucket is created with one record; e.g.
                    // three records with GROUPID "A" give one group with count "3".
                    emrGroup.setCount("" + emrGroup.getEmrlistBeans().size());
                    emrGroup.setGroupName(emrGroup.getEmrlistBeans().get(0).getGROUPNAME());
                    emrGroups.add(emrGroup);
                }
                return emrGroups;
            }
        }.execute();

    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        Logger.logText("HoloMedicalEmrFragment :" + screenTask.toString());

    }

    /***
     * 选中分组并显示该分组的病历列表
     * @param position 分组索引
     */
    private void selectGroup(int position) {
        // position must be within groups.
        EMRGroup emrGroup = groups.get(position);
        emrGroup.setSelected(true);
        groupAdapter.notifyDataSetChanged();
        if (emrGroup != null) {
            // The local variable below shadows this field, so this.emrListBeans names the
            // adapter's list.
            emrListBeans.clear();
            List<EmrListBean> emrListBeans = emrGroup.getEmrlistBeans();
            // The group's own list is sorted in place, so it stays sorted for later selections.
            StringUtils.sortEmrListByCreateTime(emrListBeans);//病历列表排序
            this.emrListBeans.addAll(emrListBeans);
            emrListAdapter.notifyDataSetChanged();
        }
    }

    private void clearSelection(List<EMRGroup> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(false);
        }
    }


}
