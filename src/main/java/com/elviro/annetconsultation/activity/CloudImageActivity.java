/*
 * Links a patient's imaging study at a chosen hospital to the signed-in user, then routes to
 * either a free report or cloud image reading. The user picks a hospital through
 * SearchHospitalActivity and fills the exam id and idCardLast6View fields; either button runs
 * identifyPatient, whose IdentifyCallback and ReportCallback post codes to the shared handler.
 * Code 0 uploads the newest cached study record, and the upload result picks code 1, 3 or 4 to
 * open the order screen or the consultation screen. The static mode field carries the chosen
 * button from the click to the upload.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudImageActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Codes come from the identification callbacks and the upload result: 0 uploads, 1 opens the
     * order screen, 2 reports a failed check, and 3 and 4 open the consultation screen in mode 4
     * or 3. The default constructor binds the handler to the looper of the thread creating the
     * activity, so each case runs there whatever thread sent the code.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the static mode, which identifyPatient set before the identification
                    // round trip began, so the upload knows which button started it.
                    uploadPacsRecord(mode);
                    break;
                case 1:
                    // Opens the paid order screen with the record chosen by uploadPacsRecord;
                    // unlike codes 3 and 4, this screen is not finished.
                    registerReceivers();
                    break;

                case 2:
                    // Closes any progress dialog still showing, then shows the verify-failed alert
                    // with the hospital-name error text.
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlert(context, StringUtils.getStringResource(R.string.verify_fail), StringUtils.getStringResource(R.string.hospital_name_error));
                    break;
                case 3:
                    Intent consultationIntent = new Intent();
                    // Mode 4 is used for the report path after any accepted upload, and for either
                    // path when the server answers 5004; finish() removes this screen so back does
                    // not return to it.
                    consultationIntent.putExtra("consultationMode", 4);
                    consultationIntent.putExtra("medicalType", 1002);
                    consultationIntent.putExtra("orgName", orgName);
                    consultationIntent.setClass(context, ConsultationMedicalMainActivity.class);
                    context.startActivity(consultationIntent);
                    finish();
                    break;
                case 4:
                    Intent IM_Intent = new Intent();
                    // Reached only for cloud reading when the server answers 5001.
                    IM_Intent.putExtra("consultationMode", 3);
                    IM_Intent.putExtra("medicalType", 1002);
                    IM_Intent.putExtra("orgName", orgName);
                    IM_Intent.setClass(context, ConsultationMedicalMainActivity.class);
                    context.startActivity(IM_Intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    };
    /**
     * Static, so it is shared by every instance and outlives this activity; identifyPatient writes
     * it and handler code 0 reads it. 1 comes from the associate button and 0 from the free report
     * button.
     */
    private static int mode = 1;
    private Context context;
    /**
     * Set only in onActivityResult; null until a hospital has been picked, which identifyPatient
     * checks before using it.
     */
    NewHospitalBean selectedHospital;
    private String orgName;
    private String orgCode;
    /*SET LAYOUT*/
    private LinearLayout searchHospitalLayout;
    private TextView hospitalNameView;
    private ImageView searchIcon;
    TextView examineIdView;
    TextView idCardLast6View;
    private Button associatedButton;
    private Button freeReportButton;
    /*存储检查惨淡数最新的详细检查记录*/
    private PACSDetailedBean pacsBean = null;
    /*储存当前检查的详细检查记录*/
    private Map<String, List<PACSDetailedBean>> studyMap;

    /**
     * Holds the last return of identifyPatient; true only means the connection request was
     * started, not that the identity was confirmed.
     */
    private boolean hospitalBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_image);
        context = this;

        /**
         * 1. set head layout
         * 2. set activity layout
         */

        initViews();

    }

    private void initViews() {
        initHeadViews();
        // The header fields configured here are inherited from BaseActivity and are set after
        // initHeadViews runs.
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);
        // The scan icon gets a click listener below but stays invisible, and an invisible view
        // receives no taps.
        rightIcon.setVisibility(View.INVISIBLE);

        titleText.setText(StringUtils.getStringResource(R.string.get_cloud_image));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        searchHospitalLayout = (LinearLayout) findViewById(R.id.ll_search_hospital);
        searchHospitalLayout.setOnClickListener(this);

        hospitalNameView = (TextView) findViewById(R.id.et_hospital_name);//医院名称

        searchIcon = (ImageView) findViewById(R.id.iv_search_icon);

        examineIdView = (TextView) findViewById(R.id.et_cloud_image_examine_id);
        idCardLast6View = (TextView) findViewById(R.id.et_cloud_image_id_card_last6);

        examineIdView.addTextChangedListener(this);
        idCardLast6View.addTextChangedListener(this);

        associatedButton = (Button) findViewById(R.id.btn_associated);
        // Both action buttons start disabled; onTextChanged enables them once both input fields
        // hold text.
        associatedButton.setEnabled(false);
        associatedButton.setOnClickListener(this);

        freeReportButton = (Button) findViewById(R.id.btn_get_free_report);
        freeReportButton.setEnabled(false);
        freeReportButton.setOnClickListener(this);

        LinearLayout promptLayout = (LinearLayout) findViewById(R.id.ll_cloud_prompt);
    }

    /**
     * The mode parameter is captured by the response handler, so a later write to the static field
     * does not change this request's routing.
     */
    private void uploadPacsRecord(final int mode) {
        List<PACSDetailedBean> pacsList = new ArrayList<>();
        /*上传最新的检查记录*/
        EmrDataService service = EmrDataService.getInstance();
        /*获取某个检查类别的所有检查记录*/
        studyMap = service.getPacsDetailsByModality(3);
        List<PACSDetailedBean> list = null;
        String modality = "";
        // After the loop, modality and list hold the last entry the map's iterator returns; with
        // an empty map list stays null and the method returns without uploading.
        for (Map.Entry<String, List<PACSDetailedBean>> entry : studyMap.entrySet()) {
            modality = entry.getKey();
            Logger.logText(modality);
            list = entry.getValue();
        }
        if (list == null) {
            return;
        }

        // The first record of that list is kept in pacsBean, which registerReceivers later hands
        // to the order screen.
        pacsBean = list.get(0);

        /*参数*/
        String userId = UserSession.getUserId();
        String hospitalId = orgCode;
        String studyId = examineIdView.getText().toString();
        String hospitalName = orgName;
        // Address details come from the hospital picked in onActivityResult; the + "" turns the
        // numeric port into a string.
        String ip = selectedHospital.getOrganizationConfig().getCdsIp();
        String port = selectedHospital.getOrganizationConfig().getCdsPort() + "";
        String lastID = idCardLast6View.getText().toString();
        String patientName = pacsBean.getNAME();
        String studyTime = pacsBean.getFEXAM_TIME();
        String studyType = modality;
        String stauts = "0";
        String appointmentType = "";
        /*业务类型*/
        if (mode == 0) {//取得报告；
            appointmentType = "1";
        } else {//云阅片
            appointmentType = "2";
        }

        // Keys and values pair by position, so both arrays must keep the same order and length,
        // twelve each; for example the sixth pair sends the port and the seventh sends the
        // idCardLast6View text under "token".
        String[] keys = new String[]{"userId", "orgCode", "studyId", "orgName", "ip", "port", "token", "patientName", "modality", "studyDate", "status", "businessType"};
        String[] values = new String[]{userId, hospitalId, studyId, hospitalName, ip, port, lastID, patientName, studyType, studyTime, stauts, appointmentType};
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {

                // A null parse result counts as a plain upload failure; status codes are compared
                // only on a non-null result that did not succeed.
                RequestNetDataBean netData = BeanJsonParser.parseRequestNetDataBean(result);

                if (netData != null && netData.checkRequestSucces()) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.upload_success));
                    // On success, mode 1 continues to the order screen through code 1, and mode 0
                    // goes straight to the consultation screen through code 3.
                    if (mode == 1) {
                        //云阅片
                        handler.sendEmptyMessage(1);
                    } else {
                        //云阅读
                        handler.sendEmptyMessage(3);
                    }

                } else if (netData == null) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.upload_fail));
                } else if ("5002".equals(netData.getStatusCode())) {
                    // 5002 is routed exactly like success, after its own toast.
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.this_record_have_order));
                    if (mode == 1) {
                        //云阅片
                        handler.sendEmptyMessage(1);
                    } else {
                        //云阅读
                        handler.sendEmptyMessage(3);
                    }
                } else if ("5001".equals(netData.getStatusCode())) {
                    // 5001 skips the order screen: mode 1 opens the consultation screen in mode 3
                    // through code 4.
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.have_order_to_image));
                    if (mode == 1) {
                        //云阅片
                        handler.sendEmptyMessage(4);
                    } else {
                        //云阅读
                        handler.sendEmptyMessage(3);
                    }
                } else if ("5004".equals(netData.getStatusCode())) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_have_exist));
                    // 5004 goes to code 3 whatever the mode.
                    handler.sendEmptyMessage(3);
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.upload_fail));
                }

            }

        }.executeProxy(10501, keys, values);
    }

    /**
     * Starts the order screen with the record serialized in a Bundle plus the hospital code and
     * name as extras, which CloudImageAdvancedOrderActivity reads back in initData; pacsBean must
     * already be set by uploadPacsRecord.
     */
    private void registerReceivers() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pacsDetailedBean", pacsBean);
        intent.putExtras(bundle);
        intent.putExtra("orgCode", orgCode);
        intent.putExtra("orgName", orgName);
        intent.setClass(context, CloudImageAdvancedOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the mode first, even when no hospital is picked, then opens a long connection to the
     * hospital's CDS address with the org code, user id and idCardLast6View text. Returns false
     * only when no hospital has been picked; on true, IdentifyCallback reports the outcome later.
     */
    @SuppressLint("StaticFieldLeak")
    private boolean identifyPatient(int modeSelected) {
        mode = modeSelected;
        if (selectedHospital == null) {
            return false;
        }

        IdentifyCallback callback = new IdentifyCallback(this, modeSelected);

        String ip = selectedHospital.getOrganizationConfig().getCdsIp();
        int port = selectedHospital.getOrganizationConfig().getCdsPort();
        String hospitalId = selectedHospital.getOrgCode();
        String lastID = idCardLast6View.getText().toString();
        String userId = UserSession.getUserId();
        String message = StringUtils.getStringResource(R.string.on_identifying);
        DialogUtils.showMessageProgressDialog((BaseActivity) context, message);

        ConsultationRemoteApi.openLongConnection(ip, port, hospitalId, userId, lastID, callback);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used when opening SearchHospitalActivity and 200 is the result
        // code taken as a pick; any other result keeps the previous hospital.
        if (100 == requestCode && 200 == resultCode) {
            selectedHospital = (NewHospitalBean) data.getSerializableExtra("hospital");
            orgName = selectedHospital.getOrgName();
            orgCode = selectedHospital.getOrgCode();
            // The name view is updated only for a non-empty name, while orgName and orgCode are
            // replaced either way.
            if (!StringUtils.isEmpty(orgName)) {
                hospitalNameView.setText(orgName);
                searchIcon.setVisibility(View.GONE);
                hospitalNameView.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.scan_qr));
                break;
            case R.id.ll_search_hospital:
                intent = new Intent();
                intent.setClass(this, SearchHospitalActivity.class);
                this.startActivityForResult(intent, 100);
                break;
            case R.id.btn_associated:
                // The dialog shown here stays until a callback dismisses it; when identifyPatient
                // returns false it is closed at once with a binding-failed toast.
                DialogUtils.showMessageProgressDialog((BaseActivity) context, StringUtils.getStringResource(R.string.on_identifying));
                hospitalBound = identifyPatient(1);
                if (hospitalBound) ;
                else {
                    DialogUtils.dismissProgressDialog();
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.binding_hospital_fail));
                }
                break;
            case R.id.btn_get_free_report:
                DialogUtils.showMessageProgressDialog((BaseActivity) context, StringUtils.getStringResource(R.string.on_identifying));
                // Same flow as the button above but with mode 0, the free report path.
                hospitalBound = identifyPatient(0);
                if (hospitalBound) ;
                else {
                    DialogUtils.dismissProgressDialog();
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.binding_hospital_fail));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The first length is the exam id field and the second the idCardLast6View field; both
        // buttons are enabled only when each has at least one character, so lengths 5 and 0 keep
        // them disabled.
        int hospitalNameLength = examineIdView.length();
        int nameLength = idCardLast6View.length();
        if (hospitalNameLength == 0 || nameLength == 0) {
            associatedButton.setEnabled(false);
            freeReportButton.setEnabled(false);
        } else {
            associatedButton.setEnabled(true);
            freeReportButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
