/*
 * Loads a patient's basic information and their LIS and PACS counts off the main thread, then
 * hands the results to BaseInfoView. loadPatientInfo runs an AsyncTask: a waiting dialog is shown
 * first, and loadData fills the three result fields on a background thread. onPostExecute then
 * dismisses the dialog and passes those fields to showPatientInfo. Every EmrDataService query here
 * passes 0 as its argument.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import android.os.AsyncTask;

import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseInfoPresenterImpl extends BasePresenter<BaseInfoView> implements BaseInfoPresenter {


    /**
     * These are written in doInBackground and read in onPostExecute; AsyncTask runs the two in
     * order, so the main thread sees the loaded values.
     */
    private PatientInfoBean patientInfo;
    private int lisCount=0;
    private int pacsCount=0;
    private BaseInfoActivity activity;


    public void loadPatientInfo() {
        // The view's context must be a BaseInfoActivity, or this cast throws ClassCastException;
        // it is kept so the waiting dialog can be attached to it.
        activity = (BaseInfoActivity) view.getContext();
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params){
                // Runs on the worker thread, so it must not touch views; all UI work stays in
                // onPreExecute and onPostExecute.
                loadData();
                return null;
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtils.showWaitingDialog(activity);
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtils.dismissProgressDialog();
                // The view is called only after the dialog is dismissed, with whatever values
                // loadData left, including a null patientInfo if the service returned none.
                view.showPatientInfo(patientInfo, lisCount, pacsCount);
            }
        }.execute();
}

    /**
     * 加载数据
     */
    private void loadData() {
        // The counts are computed after the basic info in the same background pass, so one
        // onPostExecute delivers all three together.
        patientInfo = EmrDataService.getInstance().getPatientInfo(0); // 基本信息
        lisCount = getLisCount();
        pacsCount = getPacsCount();
    }

    /**
     * 获取PACS检查个数
     */
    private int getPacsCount() {
        List<PacsSummaryBean> patientPacsList = EmrDataService.getInstance().getPacsSummaries(0);
        int pacsCount = 0;
        // A null or empty list gives 0; otherwise the count is the number of PACS summaries.
        if (patientPacsList != null && patientPacsList.size() >= 1) {
            pacsCount = patientPacsList.size();
        }
        return pacsCount;
    }


    /**
     * 根据不同的协议版本获取LIS个数
     */
    private int getLisCount() {
        double cds5Version = UserSession.getCdsVersion2();
        int lisCount = 0;
        // The CDS version picks the counting path: 2.1 or higher reads a ready-made time map,
        // while 2.0, for example, rebuilds the map from raw LIS data.
        if (cds5Version >= 2.1) {
            Map<String, List<LisTimeBean>> patientExamineMap = EmrDataService.getInstance().getLisTimeMap(
                    0); // 获取到所有的LIS个数
            // The count is the total number of LisTimeBean entries across all keys; for example,
            // two keys holding 3 and 2 entries give 5.
            for (Map.Entry<String, List<LisTimeBean>> entry : patientExamineMap.entrySet()) {
                lisCount += entry.getValue().size();
            }
            Logger.logClassMessage(BaseInfoActivity.class,"BaseInfoActivity"+"----"+lisCount);
        }else{

            // Each step feeds the next: the raw LIS data gives the examine names, the data is
            // grouped by name, each group is split by report time, and the result becomes a
            // name-to-times map.
            List<LisDataBean> lisDataBeans = EmrDataService.getInstance().getLisData(0);
            List<String> reportTypeList = EmrDataService.getInstance().getExamineNames(lisDataBeans);
            List<List<LisDataBean>> allReportTypeList = EmrDataService.getInstance()
                    .groupLisDataByName(reportTypeList, lisDataBeans);
            List<List<List<LisDataBean>>> detailReportTimeList = EmrDataService.getInstance().groupByReportTime(
                    allReportTypeList);
            LinkedHashMap<String, List<LisTimeBean>> patientExamineMap = EmrDataService.getInstance()
                    .buildLisTimeMap(reportTypeList, detailReportTimeList); // 获取到所有的LIS个数

            if (patientExamineMap != null) {
                for (Map.Entry<String, List<LisTimeBean>> entry : patientExamineMap.entrySet()) {
                    // Entries with an empty key are left out of the count.
                    if (!StringUtils.isEmpty(entry.getKey().toString())) {
                        lisCount += entry.getValue().size();
                    }
                }
            }
        }
        return lisCount;
    }


}
