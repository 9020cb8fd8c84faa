/*
 * Shows one operation's anesthesia details. The patient bean and hospital passed in the launching
 * intent supply an operation id and an organisation code. A background task sends these through
 * the native DcmtkJni call and parses the XML reply into a fresh patient bean. On completion the
 * fresh bean replaces asPatientBean, fills the header and operation text views, and is turned into
 * the timing-node list shown by the adapter. The refresh icon repeats the load with the current
 * bean's operation id, and the monitor-record row downloads a PDF named after that id and opens it
 * in PdfActivity.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.adapter.AnesthesiaTimeAdapter;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnesthesiaTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AnesthesiaDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView pNameText, pBedNoText, pAgeText, pDeptText, pSno, pDateText, pDaysText;
    private TextView pIsNewOnHText, pNurseLvText;
    private TextView pOpNameText, pAsMethod, pOpTime, pOpRoomNo, pOpSurgeon, pAnDoctor;
    private TextView pOpStateText;
    private LinearLayout monitorRecordLayout;  // 监护记录按钮
    private ListView opStateListView;// 手麻时间节点列表
    private ImageView pGenderImage;
    private ScrollView scrollView;

    /**
     * Backing list shared with anesthesiaTimeAdapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps pointing at the same list across loads.
     */
    private List<AnesthesiaTimeBean> timeList;  // 手麻各状态时间
    private AnesthesiaTimeAdapter anesthesiaTimeAdapter;

    /**
     * Starts as the bean from the launching intent and is overwritten by each successfully parsed
     * reply; the refresh, PDF and operation-name paths all read it.
     */
    private AnesthesiaPatientBean asPatientBean;  // 手麻界面传来的病人 Bean
    /**
     * Comes from the launching intent; its org code is sent with each request and decides whether
     * the extra timing node is listed.
     */
    private NewHospitalBean selectedHospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anesthesia_detail);
        initViews();
        // Runs after initViews, so the text views and list view are bound before any load can
        // write into them.
        registerReceivers();
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_icon_refresh_white);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        pNameText = (TextView) findViewById(R.id.tv_as_patient_name);
        pBedNoText = (TextView) findViewById(R.id.tv_as_patient_bed_no);
        pGenderImage = (ImageView) findViewById(R.id.iv_as_patient_gender);
        pAgeText = (TextView) findViewById(R.id.tv_as_patient_age);
        pDeptText = (TextView) findViewById(R.id.tv_as_patient_department);
        pSno = (TextView) findViewById(R.id.tv_as_patient_hospital_no);
        pDateText = (TextView) findViewById(R.id.tv_as_patient_date);
        pDaysText = (TextView) findViewById(R.id.tv_on_hospital_days);
        pIsNewOnHText = (TextView) findViewById(R.id.tv_is_new_on_hospital);
        pNurseLvText = (TextView) findViewById(R.id.tv_nursing_level);
        pOpNameText = (TextView) findViewById(R.id.tv_operation_name);
        pAsMethod = (TextView) findViewById(R.id.tv_as_method);
        pOpTime = (TextView) findViewById(R.id.tv_operation_time);
        pOpRoomNo = (TextView) findViewById(R.id.tv_operation_room_num);
        pOpSurgeon = (TextView) findViewById(R.id.tv_operation_doctor);
        pAnDoctor = (TextView) findViewById(R.id.tv_operation_anesthesia_doctor);
        pOpStateText = (TextView) findViewById(R.id.tv_op_state);
        monitorRecordLayout = (LinearLayout) findViewById(R.id.ll_as_detail_monitor_record);
        opStateListView = (ListView) findViewById(R.id.lv_op_as_state);

        scrollView = (ScrollView) findViewById(R.id.sv_as_detail);
        // Starts the detail page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        monitorRecordLayout.setOnClickListener(this);
    }

    private void registerReceivers() {
        // Created before any early return, so timeList is non-null even when the intent lacks data
        // and no load ever runs.
        timeList = new ArrayList<AnesthesiaTimeBean>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        asPatientBean = (AnesthesiaPatientBean) intent.getSerializableExtra("asPatientBean");
        selectedHospital = (NewHospitalBean) intent.getSerializableExtra("selectedHospital");
        // A missing intent, patient bean, operation id or hospital leaves the layout's default
        // contents and sends no request.
        if (asPatientBean == null) {
            return;
        }
        if (StringUtils.isEmpty(asPatientBean.getOperationId())) {
            return;
        }
        if (selectedHospital == null) {
            return;
        }
        loadPatientData(asPatientBean.getOperationId(), selectedHospital);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            case R.id.iv_basehead_right:
                Logger.logText("刷新手麻数据");
                // Without a patient bean there is no operation to refresh.
                if (asPatientBean != null) {
                    // selectedHospital may still be null here; loadPatientData then returns
                    // without a request.
                    loadPatientData(asPatientBean.getOperationId(), selectedHospital);
                }
                break;
            case R.id.ll_as_detail_monitor_record:
                Logger.logText("查看监护记录");
                downloadPdf();
                break;
        }
    }

    /**
     * 下载 PDF，成功后再跳转到 PDF 界面
     */
    private void downloadPdf() {
        // Both callbacks dismiss this dialog, so it closes on success and on failure alike.
        DialogUtils.showWaitingDialog(this);
        // The PDF is expected at anesthesiaPdfDir/<operationId>.pdf once the download succeeds; the viewer
        // is opened with that path, not with the callback result.
        new ConsultationRemoteApi().downloadAnesthesiaPdf(asPatientBean, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("下载手麻PDF成功");
                Intent intent = new Intent(AnesthesiaDetailActivity.this, PdfActivity.class);
                // For operation id "A17", for example, the viewer receives anesthesiaPdfDir +
                // "/A17.pdf".
                intent.putExtra("filePath", StoragePaths.anesthesiaPdfDir + "/" + asPatientBean.getOperationId() + ".pdf");
                intent.putExtra("show_title", "PDF");
                startActivity(intent);
            }

            @Override
            public void onResult(String message) {
                DialogUtils.dismissProgressDialog();
                Logger.logText(message);
            }
        });
    }

    /**
     * 读取手麻患者数据
     */
    @SuppressLint("StaticFieldLeak")
    private void loadPatientData(String opId, NewHospitalBean selectedHospital) {
        // Repeats the intent-path checks because the refresh click calls here directly with
        // whatever hospital the screen holds.
        if (StringUtils.isEmpty(opId)) {
            return;
        }
        if (selectedHospital == null) {
            return;
        }
        new AsyncTask<Object, Object, AnesthesiaPatientBean>() {
            @Override
            protected AnesthesiaPatientBean doInBackground(Object... params) {
                DcmtkJni dcmtkJni = new DcmtkJni();
                // The current time in milliseconds, as a decimal string, serves as the request id.
                String request_id = System.currentTimeMillis() + "";
                // Uppercase MD5 of account and token joined with a trailing separator, e.g.
                // account "a" and token "t" hash the text "a;t;".
                String account_hash_token = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" +
                        UserSession.getDataToken2() + ";");
                // One-element array used as an out-parameter into which the native call can write
                // an error code.
                int[] err_code = new int[1];
                String response = dcmtkJni.GetAnesthesiaCareInfo(24567, account_hash_token, request_id,
                        selectedHospital.getOrgCode(), opId, err_code);
                // A null parse result makes onPostExecute stop before touching any view.
                AnesthesiaPatientBean anesthesiaPatientBean = XmlBeanParser.parseAnesthesiaPatient(response);
                return anesthesiaPatientBean;
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the loading dialog
                // is up for the whole request.
                DialogUtils.showMessageProgressDialog(AnesthesiaDetailActivity.this,
                        StringUtils.getStringResource(R.string.on_loading_data));
            }

            @Override
            protected void onPostExecute(AnesthesiaPatientBean patientBean) {
                DialogUtils.dismissProgressDialog();
                // On a null result the previous patient data and timing list stay on screen.
                if (patientBean == null) {
                    return;
                }
                //补填病人信息
                patientBean = keepLocalOpName(patientBean);

                // Must follow keepLocalOpName, which reads the old asPatientBean; assigning first
                // would make the new bean copy its own name.
                asPatientBean = patientBean;  // 又变成手麻病人数据
                showPatientInfo(asPatientBean);
                // 显示病人手麻各时间节点
                List<AnesthesiaTimeBean> mTimeList = buildTimeList(asPatientBean);
                // buildTimeList always returns eight or nine nodes, so in practice every
                // successful load replaces the list contents.
                if (mTimeList != null && mTimeList.size() > 0) {
                    timeList.clear();
                    timeList.addAll(mTimeList);
                }
                // The adapter is created once over timeList; later loads reuse it.
                if (anesthesiaTimeAdapter == null) {
                    anesthesiaTimeAdapter = new AnesthesiaTimeAdapter(AnesthesiaDetailActivity.this, timeList,
                            R.layout.item_op_as_detail);
                }
                // Setting the adapter again makes the ListView re-read the refilled timeList.
                opStateListView.setAdapter(anesthesiaTimeAdapter);
                // Called after the adapter is set, so the list height is worked out from the new
                // rows.
                UiHelper.setListViewHeightPlusOne(AnesthesiaDetailActivity.this, opStateListView, 48);
            }
        }.execute(opId);

    }

    /**
     * 显示手麻患者信息
     */
    private void showPatientInfo(AnesthesiaPatientBean patientBean) {
        String patientName = patientBean.getPatientName();
        String bedNo = patientBean.getBedNo();
        String gender = patientBean.getPatientGender();
        String age = patientBean.getPatientAge();
        String dept = patientBean.getDeptName();
        String hNo = patientBean.getPatientNo();
        String dateIn = patientBean.getInDate();
        String opName = patientBean.getOpName();
        String asWay = patientBean.getAsMethod();
        String opTime = patientBean.getOpStartTime();
        String roomNo = patientBean.getOpRoomNo();
        String surgeon = patientBean.getOpDoctorName();
        String anDoctor = patientBean.getAsDoctorName();
        String state = patientBean.getOpState();
        // The state label resource is prefixed to the raw state text.
        UiHelper.setTextViewText(pOpStateText, StringUtils.getStringResource(R.string.current_state) + state);
        titleText.setText(patientName);
        UiHelper.setTextViewText(pNameText, patientName);
        UiHelper.setPatientBedText(pBedNoText, bedNo);
        // Only "1" selects the male icon; any other value, including empty, shows the female icon.
        if ("1".equals(gender)) {
            pGenderImage.setImageResource(R.drawable.annet_list_male);
        } else {
            pGenderImage.setImageResource(R.drawable.annet_list_female);
        }
        // The age unit is appended only if the text does not already contain it, so "35" gains the
        // unit while a value already carrying it is shown as is.
        UiHelper.setTextViewText(pAgeText, !age.contains(StringUtils.getStringResource(R.string.patient_age_name)) ?
                age + StringUtils.getStringResource(R.string.patient_age_name) : age);
        UiHelper.setTextViewText(pDeptText, dept);
        UiHelper.setTextViewText(pSno, StringUtils.getStringResource(R.string.patient_sno_name) + hNo);
        UiHelper.setTextViewText(pDateText, dateIn + StringUtils.getStringResource(R.string.patient_in_date));
        // Days since admission come back as a string, and the same string drives the new-admission
        // tag below.
        String days = StringUtils.getDaysSince(dateIn);
        UiHelper.setTextViewText(pDaysText, StringUtils.getStringResource(R.string.patient_times_name)
                + days + StringUtils.getStringResource(R.string.patient_day_name));
        // The new-admission tag is shown only when the day count is exactly "1".
        if ("1".equals(days)) {
            UiHelper.setTextViewText(pIsNewOnHText, StringUtils.getStringResource(R.string.patient_new_in_hospital));
            pIsNewOnHText.setVisibility(View.VISIBLE);
        } else {
            pIsNewOnHText.setVisibility(View.GONE);
        }
        UiHelper.setTextViewText(pNurseLvText, StringUtils.getStringResource(R.string.patient_nurse_lv));
        // The nursing-level text is filled but kept hidden.
        pNurseLvText.setVisibility(View.GONE);
        UiHelper.setTextViewText(pOpNameText, opName);
        UiHelper.setTextViewText(pAsMethod, asWay);
        UiHelper.setTextViewText(pOpTime, opTime);
        // The room number is prefixed with "OR ", e.g. "5" shows as "OR 5".
        UiHelper.setTextViewText(pOpRoomNo, "OR " + roomNo);
        UiHelper.setTextViewText(pOpSurgeon, surgeon);
        UiHelper.setTextViewText(pAnDoctor, anDoctor);
    }

    /**
     * 若从手麻信息界面读取到的手术名称有值，则保留
     */
    private AnesthesiaPatientBean keepLocalOpName(AnesthesiaPatientBean patientBean) {
        // With no previous bean, the fetched bean is returned unchanged.
        if (asPatientBean == null) {
            return patientBean;
        }
        String opName = asPatientBean.getOpName();
        // A non-empty previous name overrides the fetched one: previous "Appendectomy" with
        // fetched "" gives "Appendectomy". Because the result then becomes asPatientBean, the name
        // from the launching bean persists across refreshes.
        if (!StringUtils.isEmpty(opName)) {
            patientBean.setOpName(opName);
        }
        return patientBean;
    }

    /**
     * Builds the timing nodes in fixed display order, each flagged "1" when its time is non-empty
     * and "0" otherwise. Anesthesia start is listed before operation start even though the fields
     * are read in the other order.
     */
    private List<AnesthesiaTimeBean> buildTimeList(AnesthesiaPatientBean patientBean) {
        List<AnesthesiaTimeBean> mTimeList = new ArrayList<>();
        String inRoomTime = patientBean.getInRoomTime();
        String opStartTime = patientBean.getOpStartTime();
        String asStartTime = patientBean.getAsStartTime();
        String opEndTime = patientBean.getOpEndTime();
        String asEndTime = patientBean.getAsEndTime();
        String outRoomTime = patientBean.getOutRoomTime();

        String inPacuTime = patientBean.getInPacuTime();
        String outPacuTime = patientBean.getOutPacuTime();
        String outOpDeptTime = patientBean.getOutOpDeptTime();

        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(inRoomTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.in_room), inRoomTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(asStartTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.as_start), asStartTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(opStartTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.op_start), opStartTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(opEndTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.op_end), opEndTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(asEndTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.as_end), asEndTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(outRoomTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.out_room), outRoomTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(inPacuTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.in_pacu), inPacuTime));
        mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(outPacuTime) ? "0" : "1",
                StringUtils.getStringResource(R.string.out_pacu), outPacuTime));
        // A ninth node is added only for the one organisation code compared here; all other
        // hospitals get eight nodes.
        if (selectedHospital != null) {
            if (selectedHospital.getOrgCode().equals("12440000455350680K")) {  // 仅该机构显示
                mTimeList.add(new AnesthesiaTimeBean(StringUtils.isEmpty(outOpDeptTime) ? "0" : "1",
                        StringUtils.getStringResource(R.string.out_op_dept), outOpDeptTime));
            }
        }
        return mTimeList;
    }
}
