/*
 * Lists a patient's PDF documents, whose kind (records, lab results, orders or nursing) follows
 * the host activity's procedure name, as a strip of group names above the PDFs of the chosen
 * group, and opens a PDF when tapped. onCreateView inflates once, wires the adapters, sets the
 * mode from the same-screen counter and calls loadPdfList, which shows a waiting dialog and starts
 * a FetchPdfListThread. That thread's callback hands a non-empty list to updateGroups on the UI
 * thread, which groups the PDFs by name into pdfBeansByGroup and shows the first group; dataLoaded
 * then becomes true, so showing the fragment again reloads only while it is false. Tapping a PDF
 * opens a cached file under StoragePaths.pdfDir or downloads it, polling native progress into the
 * dialog and retrying some failures.
 */
package com.elviro.annetconsultation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.adapter.EmrPdfGroupAdapter;
import com.elviro.annetconsultation.adapter.RecordPdfAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全息会诊-电子病历pdf版显示
 */
public class HoloMedicalEmrListPdfFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener, ConsultationMedicalMainActivity.ScreenTaskListener, AdapterView.OnItemClickListener {

    private ListView advicePdfListView;

    private TextView noDataView;

    private HorizontalListView groupListView;

    private RecordPdfAdapter pdfAdapter;

    private EmrPdfGroupAdapter groupAdapter;

    private ConsultationMedicalMainActivity mainActivity;

    /**
     * Set true on the UI thread after a non-empty list is applied and false when the fetch fails;
     * an empty list leaves it unchanged.
     */
    public boolean dataLoaded = false;

    private View contentView;

    private List<RecordPDFBean> pdfBeans = new ArrayList<RecordPDFBean>();

    private List<String> groupNames = new ArrayList<String>();

    /**
     * Written by getProcedureName as a side effect, so it holds the title for the last procedure
     * name resolved, and openPdf passes it on.
     */
    private String showTitle;//PDF显示时上面的标题

    /**
     * Maps each group name to its PDFs; updateGroups rebuilds it and selectGroup reads it.
     */
    Map<String, List<RecordPDFBean>> pdfBeansByGroup = new HashMap<>();

    /**
     * 1 when the arguments give a positive same-screen counter, else 0; passed to both the list
     * and the download requests.
     */
    private int mode = 0;//MODE


    private String procedureName = "PROC_GET_PDF_EMR";//此处赋值，取决于进入此分页的入口
    /**
     * Extra attempts made for the current failing download; one counter is shared by downloads of
     * every position.
     */
    private int retryCount = 0;
    /**
     * Built in a field initializer, so it posts to the looper of the thread that creates the
     * fragment.
     */
    private Handler progressHandler = new Handler();

    private void pollProgress() {
        // Every 200 ms the static DcmtkJni progress is pushed to the dialog; it reschedules while
        // progress is below 100 and setProgress returns true, so a reading of 40 polls again and a
        // reading of 100 stops.
        progressHandler.postDelayed(() -> {
            int progress = DcmtkJni.nLoadAnesFileProgress;
            Log.d("---===---", "updateProgress: " + progress);
            boolean update = DialogUtils.setProgress(progress);
            if (progress < 100 && update) {
                pollProgress();
            }
        }, 200L);
    }

    //打开请求得到的pdf文件
    private void openPdf(String filePath) {
        Logger.logText("下载电子病历PDF成功");
        Intent intent = new Intent(getHostActivity(), PdfActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("show_title", showTitle);//此处赋值，取决于进入此分页的入口
        startActivity(intent);
    }

    //下载电子病历
    private void downloadPdf(int position) {

        RecordPDFBean recordPDFBean = pdfBeans.get(position);
        // Files are named by record ID, e.g. record "123" maps to pdfDir/123.pdf; an existing file
        // is opened with no request, so a downloaded file is reused.
        String filePath = StoragePaths.pdfDir + "/" + recordPDFBean.getRecordId() + ".pdf";
        File file = new File(filePath);
        if (file.exists()) {
            Logger.logInfo("pdf存在，不用重新下载。");
            openPdf(filePath);
        } else {
            Logger.logInfo("pdf不存在，下载中...");
            // This dialog is fed by pollProgress and closed by the callbacks below.
            DialogUtils.showProgressDialog((BaseActivity_) getHostActivity());
            new ConsultationRemoteApi().downloadRecordPdf(recordPDFBean, mode,
                    getProcedureName(), new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // Success resets the counter, closes the dialog and opens the path
                            // worked out before the request.
                            retryCount = 0;
                            DialogUtils.dismissProgressDialog();
                            openPdf(filePath);
                        }

                        @Override
                        public void onResult(String result) {
                            Logger.logText("下载电子病历PDF失败errInfo" + result);
                            // Only failures whose message contains "errorCode：8" are retried, up
                            // to 5 extra attempts; retryCount is reset once the retries are used
                            // up or another error occurs. A successful download also resets it.
                            if (result.contains("errorCode：8")
                                    && retryCount < 5) {
                                // The retry goes back through downloadPdf, which checks for the
                                // file again, reopens the dialog and starts another poll; with
                                // errorCode 8 each time, the sixth failure sees retryCount 5 and
                                // shows the toast.
                                retryCount++;
                                //重试5次
                                downloadPdf(position);
                            } else {
                                retryCount = 0;
                                DialogUtils.dismissProgressDialog();
                                Logger.logText("下载电子病历PDF失败");
                                ToastUtils.showShortToast("下载PDF失败:" + result);
                            }
                        }
                    });

            // Polling starts right after the request is issued and runs alongside it.
            pollProgress();
        }

    }

    /***
     * 获取PDF类型：电子病历PROC_GET_PDF_EMR；检验单PROC_GET_PDF_LABDETAIL；医嘱PROC_GET_PDF_ZYORDERS；护理PROC_GET_PDF_NURSING
     * @return 存储过程名
     */
    public String getProcedureName() {
        // Outside a ConsultationMedicalMainActivity, or when detached, the record procedure and
        // its title are used.
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof ConsultationMedicalMainActivity)) {
            showTitle = "电子病历";
            return "PROC_GET_PDF_EMR";
        }

        String procName = ((ConsultationMedicalMainActivity) activity).getPdfProcName();
        // Known names set the matching title; any other name is still returned but leaves
        // showTitle as an earlier call set it.
        switch (procName) {
            case "PROC_GET_PDF_EMR":
                showTitle = "电子病历";
                break;
            case "PROC_GET_PDF_LABDETAIL":
                showTitle = "检验";
                break;
            case "PROC_GET_PDF_ZYORDERS":
                showTitle = "医嘱";
                break;
            case "PROC_GET_PDF_NURSING":
                showTitle = "护理";
                break;
            default:
                break;
        }
        return procName;
    }

    public void updateGroups(List<RecordPDFBean> pdfList) {
        // Null or empty input returns early, leaving the strip and list as they were.
        if (pdfList == null || pdfList.size() < 1) {
            return;
        }
        pdfBeansByGroup.clear();
        List<String> newGroups = new ArrayList<>();
        // Records with an empty group name are skipped; newGroups keeps first-seen order, so names
        // B, A, B give the strip B then A, with two PDFs under B.
        for (RecordPDFBean pdfBean : pdfList) {
            String groupName = pdfBean.getGroupName();
            if (StringUtils.isEmpty(groupName)) {
                continue;
            }
            if (pdfBeansByGroup.containsKey(groupName)) {
                pdfBeansByGroup.get(groupName).add(pdfBean);
            } else {
                newGroups.add(groupName);
                List<RecordPDFBean> pdfs = new ArrayList<>();
                pdfs.add(pdfBean);
                pdfBeansByGroup.put(groupName, pdfs);
            }
        }

        // Refilled in place because groupAdapter wraps this list.
        groupNames.clear();
        if (newGroups.size() > 0) {
            groupNames.addAll(newGroups);
        }

        groupAdapter.notifyDataSetChanged();
        // After each update the first group's PDFs are shown; if every record had an empty group
        // name the list is emptied.
        if (newGroups.size() > 0) {
            String group = newGroups.get(0);
            List<RecordPDFBean> pdfs = pdfBeansByGroup.get(group);
            pdfBeans.clear();
            if (pdfs != null && pdfs.size() > 0) {
                pdfBeans.addAll(pdfs);
            }
            pdfAdapter.notifyDataSetChanged();
        } else {
            pdfBeans.clear();
            pdfAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs the list request off the main thread and holds the fragment through a WeakReference, so
     * each callback rechecks that the fragment still exists before using it.
     */
    static class FetchPdfListThread extends Thread {
        private WeakReference<HoloMedicalEmrListPdfFragment> fragmentRef;
        private int mode;
        private String procedureName;

        public FetchPdfListThread(HoloMedicalEmrListPdfFragment fragment, int mode, String procedureName) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.mode = mode;
            this.procedureName = procedureName;
        }

        @Override
        public void run() {
            super.run();
            ConsultationRemoteApi consultationRemoteApi = new ConsultationRemoteApi();
            consultationRemoteApi.getPatientPdfList(mode,
                    procedureName, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // The dialog closes on every result, including null or an empty list,
                            // which return without touching dataLoaded or the views.
                            DialogUtils.dismissProgressDialog();
                            if (result == null) {
                                return;
                            }
                            if (result instanceof List) {
                                // The cast is unchecked; the elements are used as RecordPDFBean.
                                List<RecordPDFBean> pdfList = (List<RecordPDFBean>) result;
                                if (pdfList.size() < 1) {
                                    return;
                                }
                                HoloMedicalEmrListPdfFragment fragment = fragmentRef.get();
                                if (fragment == null) {
                                    return;
                                }
                                Activity activity = fragment.getActivity();
                                if (activity == null) {
                                    return;
                                }

                                // The view update and the dataLoaded write are posted to the UI
                                // thread.
                                activity.runOnUiThread(() -> {
                                    fragment.updateGroups(pdfList);
                                    fragment.dataLoaded = true;
                                });

                            }
                        }

                        @Override
                        public void onResult(String result) {
                            DialogUtils.dismissProgressDialog();
                            Logger.logText(result);
                            HoloMedicalEmrListPdfFragment fragment = fragmentRef.get();
                            if (fragment == null) {
                                return;
                            }
                            // A failure marks the data as not loaded, so the next show fetches
                            // again.
                            fragment.dataLoaded = false;
                        }
                    });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and loaded once; later calls return the cached view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_consultation_emr_pdf_list, container, false);
            initViews(contentView);
            mainActivity = (ConsultationMedicalMainActivity) getHostActivity();
            Bundle bundle = getArguments();//获取当前activity传递过来的bundle包相关信息
            // Without arguments nothing loads here and mode stays 0, but onHiddenChanged still
            // loads when shown because dataLoaded is false.
            if (bundle != null) {
                screenTaskCounter = bundle.getInt("SAMESCREENMODE", 0);//同屏模式
                Consultation consultation = (Consultation) bundle.getSerializable("consultation");
                mode = screenTaskCounter > 0 ? 1 : 0;//MODE
                loadPdfList(contentView);
                String comeFrom = bundle.getString("comeFrom");
                // Coming from "home" swaps in a different no-data text.
                if (!StringUtils.isEmpty(comeFrom) && "home".equals(comeFrom)) {
                    UiHelper.setTextViewText(noDataView, getString(R.string.consultation_main_medical_no_data));
                }
            }
        }
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logText(hidden ? "隐藏" : "显示");
        if (contentView == null) {
            return;
        }
        if (!hidden) {
            // Shows after a successful load do not fetch again; shows after a failed or empty
            // fetch do.
            if (!dataLoaded) {
                loadPdfList(contentView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent is compared with the two fields to tell
        // them apart.
        if (parent.equals(advicePdfListView)) {//下面的病历列表
            downloadPdf(position);
        } else if (parent.equals(groupListView)) {//上面的病历分组
            selectGroup(position);
        }
    }

    private void selectGroup(int position) {
        // position indexes groupNames, the same list the strip adapter shows.
        String group = groupNames.get(position);
        List<RecordPDFBean> pdfList = pdfBeansByGroup.get(group);
        pdfBeans.clear();
        if (pdfList.size() > 0) {
            pdfBeans.addAll(pdfList);
        }
        pdfAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                break;
            default:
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
            Logger.logText("HoloMedicalEmrFragment onPause() mainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);

        } else {
            Logger.logText("HoloMedicalEmrFragment onResume()  mainActivity is null");
        }

        // The PDF list is watermarked with the selected hospital's label on every resume.
        new WatermarkDrawer().applyWatermark(getHostActivity(), advicePdfListView, UserSession.getSelectedHospitalLabel(), 1000, 1000);

    }

    private void initViews(View root) {
        advicePdfListView = root.findViewById(R.id.lv_emr_pdf_list);
        noDataView = root.findViewById(R.id.tv_advice_all_long_no_data);
        // noDataView shows automatically whenever pdfBeans is empty.
        advicePdfListView.setEmptyView(noDataView);
        advicePdfListView.setOnItemClickListener(this);

        // Adapters wrap pdfBeans and groupNames, which later code fills in place.
        if (pdfAdapter == null) {
            pdfAdapter = new RecordPdfAdapter(getContext(), pdfBeans, R.layout.item_emr_pdf);
        }
        advicePdfListView.setAdapter(pdfAdapter);

        groupListView = root.findViewById(R.id.hlv_emr_pdf_group);
        groupListView.setOnItemClickListener(this);
        if (groupAdapter == null) {
            groupAdapter = new EmrPdfGroupAdapter(getContext(), groupNames, R.layout.item_emr_pdf_group);
        }
        groupListView.setAdapter(groupAdapter);
    }

    private void loadPdfList(View root) {

        // Resolved on each load, so a changed host procedure name is picked up and showTitle
        // follows it.
        procedureName = getProcedureName();
        // FetchPdfListThread's callbacks close this dialog on every outcome.
        DialogUtils.showWaitingDialog((BaseActivity_) getHostActivity());
        new FetchPdfListThread(this, mode,
                procedureName).start();
    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        Logger.logText("HoloMedicalEmrFragment :" + screenTask.toString());

    }

}
