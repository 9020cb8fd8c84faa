/*
 * Shows one medical record fetched by the id passed in the launching intent, under a header naming
 * the current patient, with a watermark and double-tap text zoom. onCreate builds the header and
 * views first, then loadEmrData fetches the record off the main thread. The result either reaches
 * showEmrContent or switches the screen to a no-data message. showEmrContent strips a trailing
 * keyword list through extractKeywords, which stores the keywords in a field so the text can be
 * shown with those words highlighted. Taps on the record text go through onClick to
 * handleEmrClick, which tracks tap timing in two fields.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

public class NewEmrActivity extends BaseActivity  implements View.OnClickListener{
    private ScrollView scrollView;

    private TextView emrText;
    private TextView noDataText;

    /**
     * Read from the "consultationMode" intent extra, defaulting to 0; the value 1 makes initViews
     * take the patient header from the consultation session.
     */
    private int consultationMode;

    /**
     * Filled by extractKeywords from the part after the marker; while it is null, showEmrContent
     * shows the text without highlighting.
     */
    private String[] keywords;

    private View rootView;

    /*******
     * 双击放大文字大小参数
     ************/
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * Size passed to setTextSize, which takes sp; handleEmrClick only ever swaps it between 16 and
     * 24.
     */
    private int textSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_emr);
        initViews();
        loadEmrData();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so the watermark with the selected hospital label is applied again
        // each time the screen returns to the foreground.
        WatermarkDrawer drawer = new WatermarkDrawer();
        drawer.applyWatermark(this, rootView, UserSession.getSelectedHospitalLabel(),1000,1000);
    }

    /**
     * 点击事件
     */
    private void handleEmrClick() {
        // Tracing the state: at rest both times are 0, so the offset is 0 and the tap is recorded
        // as the first. For the next tap, secondClickTime is 0 and the offset is negative, so it
        // always enters the else branch. Taps at 5000 and 5400 ms give 400 < 1000 and toggle the
        // size; taps at 5000 and 6200 ms give 1200, so nothing changes. Both branches reset to 0,
        // so the next tap starts a new pair.
        Long offset = secondClickTime - firstClickTime;
        if ((offset == 0 || offset > 1000)) {
            firstClickTime = System.currentTimeMillis();
            secondClickTime = 0;
        } else {
            secondClickTime = System.currentTimeMillis();
            offset = secondClickTime - firstClickTime;
            if (offset < 1000) {
                textSize = (16 == textSize) ? 24 : 16;
                emrText.setTextSize(textSize);
            }
            firstClickTime = 0;
            secondClickTime = 0;
        }
    }

    /**
     * 加载当前需要展示的数据
     */
    @SuppressLint("StaticFieldLeak")
    private void loadEmrData() {
        DialogUtils.showWaitingDialog(this);
        // The network call runs in doInBackground; onPostExecute runs back on the main thread,
        // where it closes the waiting dialog opened just above and updates the views.
        new RequestTask<Object>() {
            @Override
            protected String doInBackground(Object... params) {
                if (params == null) {
                    return "";
                } else {
                    Intent intent = getIntent();
                    String emrid = intent.getStringExtra("EMRID");
                    // Reads the mode again from the intent rather than using the field, so the
                    // request is made with the same extra that initViews saw.
                    int consultationMode = intent.getIntExtra("consultationMode", 0);
                    if (!StringUtils.isEmpty("EMRID")) {
                        CDSRequestResult result = CdsDataQuery.getInstance().getEmrContent(emrid, consultationMode);
                    if (result != null && result.isRequestSuccess()){
                        return result.getData();
                    }
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String emrData) {
                DialogUtils.dismissProgressDialog();
                // Both a null and an empty result fall through to the no-data branch, which hides
                // the scroll view and shows the message instead.
                if (!StringUtils.isEmpty(emrData)) {
                    showEmrContent(emrData);
                } else {
                    scrollView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    // The message choice depends on the application-wide consultation flag, not on
                    // the consultationMode extra of this screen.
                    if(CCPApplication.getInstance().isConsultationMode()) {
                        UiHelper.setTextViewText(noDataText, StringUtils.getStringResource(R.string.consultation_no_data));
                    }else{
                        UiHelper.setTextViewText(noDataText, StringUtils.getStringResource(R.string.current_no_data));
                    }
                    Logger.logClassMessage(NewEmrActivity.class, "get emrData by emrId is fail");
                }
            }
        }.executeProxy();
    }
    private void initViews() {
        // Must run before the header fields below are used, since initHeadViews from the base
        // class is what sets them up.
        super.initHeadViews();

        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        titleLayout.setVisibility(View.GONE);

        rootView = findViewById(R.id.ll_root_new_emr);

        Intent intent = getIntent();

        consultationMode = intent.getIntExtra("consultationMode", 0);
        String emrName = intent.getStringExtra("EMRNAME");

        if (consultationMode == 1) {
            //获取病人信息
            patientNameText.setText(ConsultationSession.getPatientName());
            UiHelper.setPatientBedText(patientBedIdText, ConsultationSession.getPatientBedNo());
            patientAgeText.setText(ConsultationSession.getPatientAge());
        } else {
            // Outside consultation mode the stored hospital's focus patient is used. If a hospital
            // exists but has no focus patient, the header fields are left untouched; the
            // focus-patient session is read only when no hospital is stored.
            NewHospitalBean hospital = DbManager.getInstance().getFileStore().getHospital();
            if(hospital != null){
                PatientBean patientBean = hospital.getFocusPatient();
                if(patientBean != null){
                    UiHelper.setTextViewText(patientNameText, patientBean.getPatientName());
                    UiHelper.setPatientBedText(patientBedIdText, patientBean.getBedNo());
                    UiHelper.setTextViewText(patientAgeText, patientBean.getAge());
                }
            }else{
                UiHelper.setTextViewText(patientNameText, FocusPatientSession.getPatientName());
                UiHelper.setPatientBedText(patientBedIdText, FocusPatientSession.getBedNo());
                UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
            }
        }

        emrSummaryView.setVisibility(View.VISIBLE);
        // Falls back to the generic record title from resources when the EMRNAME extra is missing
        // or empty.
        if (StringUtils.isEmpty(emrName)) {
            emrTitleText.setText(StringUtils.getStringResource(R.string.medical_emr));
        } else {
            emrTitleText.setText(emrName);
        }

        backIcon.setOnClickListener(this);

        rightIcon.setVisibility(View.INVISIBLE);

        backIcon.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.sv_item_emr);
        emrText = (TextView) findViewById(R.id.tv_emr);
        emrText.setOnClickListener(this);
        noDataText = ((TextView) findViewById(R.id.tv_emr_item_no_data));
    }

    /**
     * Splits on "KEYWORDS=" with limit -1, so an empty tail is kept. For "note KEYWORDS=a;b",
     * keywords becomes {"a","b"} and "note " is returned. For "noteKEYWORDS=", keywords is left as
     * it was and "note" is returned. If the marker occurs twice, the split gives three parts and
     * "" is returned. Content without the marker is returned unchanged.
     */
    private String extractKeywords(String content){
        if (content.contains("KEYWORDS=")) {
            String[] keywordResult = content.split("KEYWORDS=", -1);

            if (keywordResult.length == 2) {
                if (!keywordResult[1].isEmpty()) {
                    keywords = keywordResult[1].split(";");
                }
            } else {
                return "";
            }

            content = keywordResult[0];
        }
        return content;
    }
    /**
     * 显示CDS传递过来的emr内容
     *
     * @param emrData
     */
    private void showEmrContent(String emrData) {
        // Has to run before the null check on keywords below, because this call is what sets that
        // field.
        String contentForShow = extractKeywords(emrData);

        scrollView.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

        if(keywords != null){
            SpannableString patientSpannableString = StringUtils.highlightKeywords(contentForShow, keywords);
            emrText.setText(patientSpannableString);
        }else{
            emrText.setText(contentForShow);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back icon closes the screen; taps on the record text feed the double-tap zoom.
        if (i == R.id.iv_basehead_back) {
            finish();
        } else if (i == R.id.tv_emr) {
            handleEmrClick();

        }
    }
}
