/*
 * Shows the chosen study for a paid cloud reading order and takes payment through the WeChat app
 * SDK. The record and hospital arrive as extras from CloudImageActivity; tapping the pay row posts
 * an order request to the payment server, the XML reply is parsed into payBean, and handler code 1
 * sends the pay request to the WeChat app. Completion is learned from a local broadcast, whose
 * first delivery opens the consultation screen and closes this one; the receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CloudImageAdvancedOrderActivity extends BaseActivity implements View.OnClickListener {
    private List<PatientBean> selectedPatients = new ArrayList<>();
    private View wechatPayLayout;
    private ImageView closeButton;
    private TextView hospitalView;
    private TextView studyIdView;
    private TextView doctorView;
    private TextView examTypeView;
    private TextView departmentView;
    private PACSDetailedBean pacsBean = null;

    private String orgName;
    private String orgCode;

    private WechatPayBean payBean;
    private IWXAPI wxApi;
    /**
     * Set by the first pay broadcast, so any repeat broadcast is only logged and cannot open the
     * consultation screen a second time.
     */
    private boolean paid = false;
    private BroadcastReceiver payReceiver;

    private Context context = this;
    /**
     * Sent as the totlefee parameter; initData sets it to "0.01" again.
     */
    private String fee = "0.01";

    /**
     * Code 1 is sent only after onResponse has assigned payBean, which launchWechatPay reads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                launchWechatPay();
            }
        }
    };

    private void initData() {
        Intent intent = getIntent();
        // Reads the three extras that CloudImageActivity.registerReceivers puts on its intent.
        this.pacsBean = (PACSDetailedBean) intent.getSerializableExtra("pacsDetailedBean");
        this.orgName = intent.getStringExtra("orgName");
        this.orgCode = intent.getStringExtra("orgCode");
        NewHospitalBean selectedHospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        PatientBean selectedPatient = (PatientBean) intent.getSerializableExtra("patient");
        intent.getStringExtra("consultationId");
        Consultation consultation = (Consultation) intent.getSerializableExtra("consultation");

        this.fee = "0.01";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_image_advanced_orde_dialog);

        // The same app id string creates the API object and registers the app, so registration is
        // done before any sendReq in launchWechatPay.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // initData must run before initViews, which fills the labels from pacsBean and orgName.
        initData();

        initViews();

        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        // payReceiver is null only if onCreate never reached registerPayReceiver.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }

    private void registerPayReceiver() {
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!paid) {
                    Logger.logClassMessage(CloudImageAdvancedOrderActivity.class, "接收到广播");
                    paid = true;
                    Intent consultationIntent = new Intent();
                    consultationIntent.putExtra("consultationMode", 3);
                    consultationIntent.putExtra("medicalType", 1002);
                    // Uses the outer activity's context rather than the receiver's parameter to
                    // open ConsultationMedicalMainActivity in mode 3 with medicalType 1002.
                    consultationIntent.setClass(CloudImageAdvancedOrderActivity.this.context, ConsultationMedicalMainActivity.class);
                    CloudImageAdvancedOrderActivity.this.context.startActivity(consultationIntent);
                    finish();
                } else {
                    Logger.logClassMessage(CloudImageAdvancedOrderActivity.class, "拦截到广播");
                }

            }
        };
        // Only broadcasts with this exact action, sent through LocalBroadcastManager inside this
        // app process, reach the receiver.
        String action = "com.elviro.annetconsultation.wxapi";
        IntentFilter filter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, filter);
    }

    private void initViews() {
        wechatPayLayout = findViewById(R.id.ll_cloud_wechat_pay);
        wechatPayLayout.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.iv_cloud_order_close);
        closeButton.setOnClickListener(this);

        studyIdView = (TextView) findViewById(R.id.tv_study_id);
        doctorView = (TextView) findViewById(R.id.tv_image_doctor);
        examTypeView = (TextView) findViewById(R.id.tv_image_type);
        departmentView = (TextView) findViewById(R.id.tv_department);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        TextView feeView = (TextView) findViewById(R.id.tv_consultations_costs);

        // Without a record, the labels keep the text the layout gives them.
        if (pacsBean == null) return;

        String strID = pacsBean.getFEXAMID();
        String strType = pacsBean.getNAME();
        String strName = pacsBean.getFEXAM_MODALITY();
        String strDepartment = pacsBean.getFSUB_DEPT_NAME();

        // The doctor label gets the record's NAME value and the type label its modality, as read
        // above.
        studyIdView.setText(strID);
        doctorView.setText(strType);
        examTypeView.setText(strName);
        departmentView.setText(strDepartment);
        hospitalView.setText(orgName);
    }

    private void requestWechatPrepay() {
        String userId = UserSession.getUserId();
        String fee = this.fee;
        String body = StringUtils.getStringResource(R.string.cloud_image_fee);
        // No request is sent without a record, since studyId comes from it.
        if (this.pacsBean == null) return;
        String studyId = this.pacsBean.getFEXAMID();
        /*整理好参数进行请求*/
        String url = "http://203.0.113.10:80/AnnetMedical/pay/wechatAppCloudImagePay";
        // The URL is passed through ServerUrls.url before use; OkHttpUtils then calls either
        // onError or onResponse.
        OkHttpUtils.post()
                .url(ServerUrls.url(url))
                .addParams("userId", userId)
                .addParams("orgCode", orgCode)
                .addParams("totlefee", fee)
                .addParams("body", body)
                .addParams("studyId", studyId)
                .addParams("appType", "WXAPP")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The toast appends the exception message to the network error text; the
                        // log line also adds the exception's string form.
                        String tip = StringUtils.getStringResource(R.string.net_request_error) + e.getMessage();
                        ToastUtils.showShortToast(tip);
                        String msg = e.getMessage();
                        String exception = String.valueOf(e);
                        Logger.logClassMessage(CloudImageAdvancedOrderActivity.class, "网络请求失败：" + msg + exception);
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.logClassMessage(CloudImageAdvancedOrderActivity.class, "微信下单结果：" + response);
                        try {
                            /*xml文件的读取*/
                            InputStream inputStream = StringUtils.toByteStream(response);
                            // The reply is read as XML; any exception while parsing lands in the
                            // catch and shows a data error instead of starting payment.
                            payBean = XmlBeanParser.parseWechatPay(inputStream);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.data_error));
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*微信支付*/
    private void launchWechatPay() {
        // Copies each field of the parsed order reply into the pay request; packageValue comes
        // from the getPackagee getter.
        PayReq req = new PayReq();
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.packageValue = payBean.getPackagee();
        req.sign = payBean.getSign();
        req.extData = "app data";
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wechat_qr_pay:
                // The QR pay row only shows a toast.
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.qr_code_pay));
                break;
            case R.id.ll_cloud_wechat_pay:
                requestWechatPrepay();
                break;
            case R.id.iv_cloud_order_close:
                finish();
                break;
            default:
                break;

        }
    }
}
