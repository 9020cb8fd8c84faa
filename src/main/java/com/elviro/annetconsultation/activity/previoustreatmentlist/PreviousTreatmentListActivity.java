/*
 * Shows a patient's earlier treatment records and lets the user pick one as the focused patient.
 * The patient index and hospital come from the intent in onCreate. Each onResume fetches the
 * records for "index,patientSno", sorts them newest first and shows them, or shows the empty view
 * instead. Picking a record rewrites the hospital's focus, saves it, posts the patient in an event
 * bundle and closes the other activities.
 */
package com.elviro.annetconsultation.activity.previoustreatmentlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.PatientListAdapter3;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviousTreatmentListActivity extends MVPBaseActivity<PreviousTreatmentListView, Object> implements PreviousTreatmentListView, View.OnClickListener {
    private PatientListAdapter3 adapter;
    /**
     * Left at "" only until onCreate overwrites it with the intent extra, which may be null.
     */
    private String patientIndex = "";
    private LinearLayout emptyView;
    private ListView listView;
    private List<PatientBean> patients;
    private NewHospitalBean hospital;

    /**
     * The query returns its result directly, so the waiting dialog is shown right before the call
     * and dismissed right after it, before any view changes.
     */
    private void loadPreviousTreatments() {
        DialogUtils.showWaitingDialog(this);

        // Query parameter joins the index and the focused patient's serial with a comma, e.g.
        // index "P7" and sno "123" give "P7,123".
        String param = patientIndex +
                "," +
                hospital.getFocusPatient().getPatientSno();
        CDSRequestResult cdsRequestResult = CdsDataQuery.getInstance().getPreviousEmr(param);
        DialogUtils.dismissProgressDialog();
        if (cdsRequestResult.isRequestSuccess()) {
            String result = cdsRequestResult.getData();
            // A successful request with empty data changes neither view, so the screen keeps
            // whatever it showed before.
            if (!StringUtils.isEmpty(result)) {
                patients = XmlBeanParser.parsePatientRecordsWithCard(result);
                if (patients == null || patients.size() < 1) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    sortByStartTimeDesc(patients);
                    // parsePatientRecordsWithCard returns a new list, so a new adapter is built
                    // around it instead of reusing the one from initViews.
                    adapter = new PatientListAdapter3(this, patients, R.layout.item_new_patient_list, null);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ToastUtils.showOrUpdateToast("历次诊疗数据失败");
        }
    }

    @Override
    public void onClick(View view) {

    }


    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, "历次诊疗");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(v -> finish());

        emptyView = findViewById(R.id.ll_no_context);

        listView = findViewById(R.id.lv_search_hospital);
        // Runs before any load, so patients is still null here; this placeholder adapter is
        // replaced once loadPreviousTreatments has data.
        adapter = new PatientListAdapter3(this, patients, R.layout.item_new_patient_list, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The bounds check skips taps on positions the current list no longer has.
            if (patients.size() > position) {
                PatientBean patientBean = patients.get(position);
                patientBean.setPosition(position);
                onPatientSelected(patientBean);
                PatientHistoryCache.setEnabled(false);
            }
        });
    }

    /**
     * Times are compared as text in reverse, so newest first holds only while every start time
     * uses the same fixed-width format; null or empty lists are left as they are.
     */
    private void sortByStartTimeDesc(List<PatientBean> patients) {
        if (patients != null && patients.size() != 0) {
            Collections.sort(patients, (o1, o2) -> {
                String time1 = o1.getPatientStartTime();
                String time2 = o2.getPatientStartTime();
                return time2.compareTo(time1);
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_treatmentlist);
        initViews();
        // Extras are read after initViews but before onResume, so loadPreviousTreatments always
        // sees them; the list is refetched each time the screen resumes.
        patientIndex = getIntent().getStringExtra("patientIndex");
        hospital = (NewHospitalBean) getIntent().getSerializableExtra("hospitalInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreviousTreatments();
    }


    /**
     * The order matters: the focus session and the hospital state are cleared first, then the
     * hospital copy from the intent gets the picked patient's department and is saved as the
     * selected hospital.
     */
    private void onPatientSelected(PatientBean patient) {
        if (patient == null) {
            Logger.logText("病人对象不能为空！");
            return;
        }

        if (hospital == null) {
            Logger.logText("医院对象不能为空！");
            return;
        }

        AppLogger.recordBehavior(6, patient.toString());

        // The record does not carry the patient index itself, so it is copied from the intent
        // before the patient is saved and posted.
        patient.setPatientIndex(patientIndex);

        FocusPatientSession.clearFocusPatient();
        UserSession.resetHospital();

        hospital.getFocusInfo().setDepartmentName(patient.getDeptName());
        hospital.getFocusInfo().setDepartmentCode(patient.getDeptNo());
        hospital.setFocusPatient(patient);
        hospital.setIsSelected(true);

        DbManager.getInstance().getFileStore().saveHospital(hospital);

        // Receivers read the picked patient under "PATIENT"; isAssociated is always true from this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patient);
        bundle.putBoolean("isAssociated", true);

        EventBus.getDefault().post(new ObjectEnvelope(bundle));

        // Closes this screen along with every other activity not kept by ActivityStack.
        ActivityStack.getInstance().finishActivitiesExceptKept();
    }

}
