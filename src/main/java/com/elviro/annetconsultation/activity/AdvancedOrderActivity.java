/*
 * Shows an order dialog for a consultation payment, offering WeChat QR-code payment or WeChat
 * in-app payment. Intent extras supply the consultation, its members and its id. The first
 * member's organization and department are shown along with the fee. Both pay paths post the user
 * id, payee, fee, description and consultation id with OkHttp and parse an XML reply. The QR path
 * opens WechatQRCodeActivity with the returned code URL and finishes. The app path stores a
 * WechatPayBean, and Handler message 1 turns it into a PayReq sent through the IWXAPI registered
 * in onCreate.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdvancedOrderActivity extends BaseActivity implements
        View.OnClickListener {

    private Consultation consultation;
    private ImageView closeButton;
    private TextView timeText;
    private TextView hospitalText;
    private TextView departmentText;
    private TextView doctorText;
    /**
     * Replaced in registerReceivers by the members extra. getSerializableExtra returns null when
     * that extra is absent.
     */
    private List<ConsultationMember> members = new ArrayList<ConsultationMember>();
    private TextView costText;

    private View qrPayLayout;
    private View wechatPayLayout;
    private TextView typeText;

    /**
     * Decimal fee string, sent as totlefee in both pay requests and shown in the cost field.
     */
    private String totalFee;
    /**
     * Filled from the app-pay reply and read by launchWechatPay, so it must be set before handler
     * message 1 is handled.
     */
    private WechatPayBean wechatPayBean;
    private WechatQROrder wechatQROrder;
    private String consultationId;
    private IWXAPI wxApi;// IWXAPI这个类是微信客户端和第三方程序之间交互，向微信终端程序注册第三方程序，向微信请求，响应和通知相关的接口

    /**
     * Reads the order data from the launching intent. It must run before initViews, which reads
     * consultation, members and totalFee.
     */
    private void registerReceivers() {
        Intent intent = getIntent();
        members = (List<ConsultationMember>) intent
                .getSerializableExtra("members");
        SelectedHospital hospital = (SelectedHospital) intent
                .getSerializableExtra("hospital");
        PatientBean patient = (PatientBean) intent
                .getSerializableExtra("patient");
        consultationId = intent.getStringExtra("consultationId");
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        // The fee is set here rather than read from the intent.
        totalFee = "0.01";
    }

    private void initViews() {
        qrPayLayout = findViewById(R.id.ll_wechat_qr_pay);
        wechatPayLayout = findViewById(R.id.ll_wechat_pay);
        closeButton = (ImageView) findViewById(R.id.iv_order_close);

        qrPayLayout.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        typeText = (TextView) findViewById(R.id.tv_types_consultations);
        timeText = (TextView) findViewById(R.id.tv_types_consultations_time);
        doctorText = (TextView) findViewById(R.id.tv_consultations_doctor);
        hospitalText = (TextView) findViewById(R.id.tv_consultations_hospital);
        costText = (TextView) findViewById(R.id.tv_consultations_costs);
        departmentText = (TextView) findViewById(R.id.tv_consultations_department);

        // Without a consultation the click listeners are still set, but the summary fields keep
        // their layout defaults.
        if (consultation == null) {
            return;
        }
        String strTime;
        String strConsultationType = this.consultation.getConsultationType();
        // Type "1" shows the immediate label with the apply time. Any other value, null included,
        // shows the appointment label with the appointment time.
        if ("1".equals(strConsultationType)) {
            //即时会诊
            strConsultationType = StringUtils.getStringResource(R.string.immediately_consultation);
            strTime = this.consultation.getApplyTime();
            timeText.setVisibility(View.VISIBLE);
        } else {
            //预约会诊
            strConsultationType = StringUtils.getStringResource(R.string.order_consultation);
            strTime = this.consultation.getAppointmentTime();
            timeText.setVisibility(View.VISIBLE);
        }
        typeText.setText(strConsultationType);
        timeText.setText(strTime);
        // Only the first member's organization and department are shown, and the doctor field is
        // cleared.
        if (members.size() > 0) {
            ConsultationMember member = members.get(0);
            doctorText.setText("");
            hospitalText.setText(member.getOrgName());
            departmentText.setText(member.getDepartmentName());
            costText.setText(totalFee);
        }
    }

    /**
     * 使用微信app支付。
     */
    private void payByWechatApp() {
        String userId = UserSession.getUserId();
        // The reply is parsed in onResponse, and the pay launch is posted to the handler as
        // message 1 rather than being called directly.
        OkHttpUtils
                .post()
                .url(ServerUrls.url("http://203.0.113.10:80/MedService/pay/wechatAppPay"))
                .addParams("pay", userId)
                .addParams("payee", "demo_payee")
                .addParams("totlefee", totalFee)
                .addParams("body", StringUtils.getStringResource(R.string.qr_code_pay))
                .addParams("productId", consultationId)
                .addParams("appType", "WXAPP").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_request_error) + e.getMessage());
                        Log.e(StringUtils.getStringResource(R.string.net_request_error), e.getMessage() + e);
                    }

                    @Override
                    public void onResponse(String response) {

                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.wechat_order_success) + response);

                        // 成功调用微信APP支付服务器,返回结果xml
                        Log.e("微信下单结果", response);
                        // A parse failure only prints a stack trace. No pay request is sent, and
                        // the user sees only the earlier toast.
                        try {
                            wechatPayBean = XmlBeanParser
                                    .parseWechatPay(StringUtils.toByteStream(response));
                            ToastUtils.showShortToast(wechatPayBean.toString());
                            handler.sendEmptyMessage(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 二维码扫码支付。
     */
    private void payByWechatNative() {
        String userId = UserSession.getUserId();
        // Unlike the app path, this request sends no appType parameter.
        OkHttpUtils
                .post()
                .url(ServerUrls.url("http://203.0.113.10:80/MedService/pay/wechatNativePay"))
                .addParams("pay", userId)
                .addParams("payee", "demo_payee")
                .addParams("totlefee", totalFee)
                .addParams("body", StringUtils.getStringResource(R.string.consultation_fee))
                .addParams("productId", consultationId).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.order_fail) + e.getMessage());
                        String msg = e.getMessage();
                        String msg2 = String.valueOf(e);

                        Logger.logClassMessage(AdvancedOrderActivity.class, "网络请求失败:" + msg + msg2);
                    }

                    @Override
                    public void onResponse(String response) {

                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.order_success) + response);
                        try {
                            // The code_url from the XML reply is sent as the CodeUrl extra, and
                            // this dialog finishes once the QR screen starts. A parse error leaves
                            // the dialog open.
                            wechatQROrder = XmlBeanParser
                                    .parseWechatQROrder(StringUtils.toByteStream(response));
                            String code_url = wechatQROrder.getCode_url();
                            Intent intent = new Intent();
                            intent.setClass(AdvancedOrderActivity.this,
                                    WechatQRCodeActivity.class);
                            intent.putExtra("CodeUrl", code_url);
                            startActivity(intent);
                            AdvancedOrderActivity.this.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void launchWechatPay() {
        // Copies the prepay fields from the parsed reply into a PayReq one for one; extData is an
        // optional free-form field.
        PayReq request = new PayReq();
        request.appId = wechatPayBean.getAppid();
        request.partnerId = wechatPayBean.getPartnerid();
        request.prepayId = wechatPayBean.getPrepayid();
        request.nonceStr = wechatPayBean.getNoncestr();
        request.timeStamp = wechatPayBean.getTimestamp();
        request.packageValue = wechatPayBean.getPackagee();
        request.sign = wechatPayBean.getSign();
        request.extData = "app data"; // 可选

        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.request_wechat_pay));
        // Relies on wxApi having been created and registered in onCreate.
        wxApi.sendReq(request);
    }

    /**
     * The Handler is built as an Activity field on the main thread, so handleMessage runs there.
     * Only what == 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 获取到微信下单数据后调用支付
                    launchWechatPay();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat_qr_pay:
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.qr_code_pay));
                payByWechatNative();
                break;
            case R.id.ll_wechat_pay:
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.wechat_pay));
                payByWechatApp();
                break;
            case R.id.iv_order_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_orde_dialog);

        // The API object is created and registered with the app id before any sendReq call can
        // happen. After that, registerReceivers must run before initViews because initViews reads
        // the fields it fills.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        registerReceivers();
        initViews();
    }
}
