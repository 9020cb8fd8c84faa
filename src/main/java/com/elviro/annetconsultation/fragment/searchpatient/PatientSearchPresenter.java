/*
 * Backs a patient search screen for one hospital and one list type (outpatient, in-hospital or
 * discharged). It runs native searches off the main thread, parses the XML reply into PatientBean
 * lists, sorts them newest first, stores them in PatientHistoryCache and hands them to the
 * attached view. The list type fixed at construction picks the cache bucket that each method reads
 * or writes. attachView must run first, since loadData, clearHistory, selectPatient's callers and
 * both search paths use the view without a null check.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Collections;
import java.util.List;

public class PatientSearchPresenter implements SearchPatientPresenter {

    private NewHospitalBean hospital;
    private SearchPatientView view;
    /**
     * Fixed for the presenter's life, so one presenter serves one tab; every switch and the cache
     * choice in directSearch branch on it.
     */
    private SearchPatientFragment.SearchType listType;

    public PatientSearchPresenter(SearchPatientFragment.SearchType type, NewHospitalBean hospital) {
        this.listType = type;
        this.hospital = hospital;
    }

    @Override
    public void attachView(SearchPatientView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // Shows the last search result cached for this list type; it stays null if listType
        // matches no case, and the view then receives null.
        List<PatientBean> data = null;
        switch (listType) {
            case Outpatient:
                data = PatientHistoryCache.getSearchOutpatient();
                break;
            case InHospital:
                data = PatientHistoryCache.getSearchInHospital();
                break;
            case LeaveHospital:
                data = PatientHistoryCache.getSearchLeaveHospital();
                break;
        }
        view.showPatients(data);
    }

    @Override
    public void clearHistory() {
        // Nothing is removed here: the view is switched to the focus list, the patients earlier
        // recorded by selectPatient, in place of the search results.
        List<PatientBean> data = null;
        switch (listType) {
            case Outpatient:
                data = PatientHistoryCache.getFocusOutpatient();
                break;
            case InHospital:
                data = PatientHistoryCache.getFocusInHospital();
                break;
            case LeaveHospital:
                data = PatientHistoryCache.getFocusLeaveHospital();
                break;
        }
        view.showPatients(data);
    }

    @Override
    public void selectPatient(PatientBean patient) {
        // Records the chosen patient in this type's focus list, which clearHistory later displays.
        switch (listType) {
            case Outpatient:
                PatientHistoryCache.addFocusOutpatient(patient);
                break;
            case InHospital:
                PatientHistoryCache.addFocusInHospital(patient);
                break;
            case LeaveHospital:
                PatientHistoryCache.addFocusLeaveHospital(patient);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void searchInHospital(String patientName) {
        // Empty input or a missing hospital ends the search silently, with no view update.
        if (StringUtils.isEmpty(patientName)) {
            return;
        }
        if (hospital == null) {
            return;
        }
        String dataAccount = hospital.getUserDataAccount().getDataAccount();
        String dataToken = hospital.getUserDataAccount().getDataToken();
        DcmtkJni jni = new DcmtkJni();
        // The request key is the upper-case MD5 of "account;token;", and uts is the current time
        // in milliseconds as a decimal string; both are computed on the calling thread and
        // captured by the task.
        String key = StringUtils.md5Upper(dataAccount + ";" + dataToken + ";");
        String uts = System.currentTimeMillis() + "";
        String cond = "NAME:" + patientName;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result;
                try {
                    // Single-element array the native call can write its error code into; the code
                    // is only logged.
                    int[] err_list = {0};
                    long tickStart = System.currentTimeMillis();
                    Logger.logDebug("getPatientList  start)");

                    // Like directSearch, the native call runs in a background task.
                    result = jni.SearchInPatient(24567, key, uts, dataAccount, cond, err_list);

                    Logger.logDebug(err_list[0] + "");
                    Logger.logDebug("getPatientList time:" + (System.currentTimeMillis() - tickStart));
                } catch (Exception e) {
                    // Any exception turns into an empty result, so onPostExecute skips parsing and
                    // both the cache and the view get null.
                    result = "";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                List<PatientBean> result1 = null;
                if (!StringUtils.isEmpty(result)) {
                    result1 = XmlBeanParser.parsePatients(result, 1);
                }
                // Unlike directSearch, this path stores the result even when it is null, replacing
                // the previous in-hospital search.
                sortByStartTime(result1);
                PatientHistoryCache.setSearchInHospital(result1);
                view.showPatients(result1);
            }
        }.execute();
    }

    @Override
    public void searchOutpatient(String patientName, String inputTypeName, String dateRange) {
        if (StringUtils.isEmpty(patientName)) {
            return;
        }
        if (hospital == null) {
            return;
        }
        directSearch(patientName, "1", inputTypeName, dateRange);
    }

    @Override
    public void searchLeaveHospital(String patientName, String inputTypeName, String dateRange) {
        if (StringUtils.isEmpty(patientName)) {
            return;
        }
        if (hospital == null) {
            return;
        }
        directSearch(patientName, "2", inputTypeName, dateRange);
    }

    // type "1" searches outpatients, "2" discharged patients
    @SuppressLint("StaticFieldLeak")
    private void directSearch(String keyword, String type, String field, String date) {
        // Without an activity there are no localized labels and no dialog host, so the search is
        // dropped before the waiting dialog appears.
        Activity activity = view.getBaseActivity();
        if (activity == null) {
            return;
        }
        DialogUtils.showWaitingDialog(activity);
        // The user's chosen field label is matched against the localized strings; only the
        // matching slot carries the keyword and the rest stay empty. For example, if field equals
        // the phone number label, val becomes {"", "", "", "", "", keyword}; a label matching none
        // leaves all six empty.
        String name = activity.getString(R.string.name).equals(field) ? keyword : "";
        String admissionNum = activity.getString(R.string.admission_number).equals(field) ? keyword : "";
        String patientNum = activity.getString(R.string.patient_number).equals(field) ? keyword : "";
        String serialNum = activity.getString(R.string.serial_number).equals(field) ? keyword : "";
        String idNum = activity.getString(R.string.id_number).equals(field) ? keyword : "";
        String phoneNum = activity.getString(R.string.phone_number).equals(field) ? keyword : "";

        String[] val = {name, admissionNum, patientNum, serialNum, idNum, phoneNum};

        // Taken before the task is queued, so the logged duration covers waiting time as well as
        // the native call.
        long tickStart = System.currentTimeMillis();
        DcmtkJni dcmtkJni = new DcmtkJni();
        NewHospitalBean.UserDataAccountBean account = hospital.getUserDataAccount();
        String md5Key = StringUtils.md5Upper(account.getDataAccount() + ";" + account.getDataToken() + ";");
        String timestamp = System.currentTimeMillis() + "";
        String userId = UserSession.getUserId();
        String dataAccount2 = UserSession.getDataAccount2();
        final int[] errList2 = {0};
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String resultList = dcmtkJni.DirectSearchPatientList(24567,
                        md5Key,
                        timestamp,
                        userId,
                        dataAccount2,
                        type,
                        val[0],
                        val[1],
                        val[2],
                        val[3],
                        val[4],
                        val[5],
                        date,
                        errList2);
                Logger.logDebug("搜索" + ("1".equals(type) ? "门诊" : "出院") + "病人耗时: " + (System.currentTimeMillis() - tickStart) + ",时间范围" + date);
                Logger.logDebug("错误码: " + errList2[0]);
                return resultList;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                List<PatientBean> patients = null;
                // An empty reply leaves the cached search untouched but still shows null in the
                // view.
                if (!StringUtils.isEmpty(result)) {
                    patients = XmlBeanParser.parsePatientRecords(result);
                    sortByStartTime(patients);
                    // The cache bucket follows listType, not the type argument sent to the native
                    // call.
                    if (listType.equals(SearchPatientFragment.SearchType.LeaveHospital)) {
                        PatientHistoryCache.setSearchLeaveHospital(patients);
                    } else if (listType.equals(SearchPatientFragment.SearchType.Outpatient)) {
                        PatientHistoryCache.setSearchOutpatient(patients);
                    }
                }
                view.showPatients(patients);
                // Runs after the list is handed to the view, for empty and non-empty replies
                // alike.
                DialogUtils.dismissProgressDialog();
            }
        }.execute();
    }

    private void sortByStartTime(List<PatientBean> records) {
        // Null and empty lists are left as they are; otherwise the list is sorted in place, so the
        // cached and displayed list is this same reordered object.
        if (records == null || records.size() == 0) {
            return;
        }
        // Comparing o2 to o1 reverses the natural order of the start time, putting the largest
        // first: start times 2 and 5 come out as 5, then 2.
        Collections.sort(records, (o1, o2) -> o2.getPatientStartTime().compareTo(o1.getPatientStartTime()));
    }
}
