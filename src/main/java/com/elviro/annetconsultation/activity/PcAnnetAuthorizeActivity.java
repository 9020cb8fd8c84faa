/*
 * Shows an authorization request between this app and a PC peer, reached over Tencent IM. It
 * serves both the requester and the responder. readIntentData and initView run in that order in
 * onCreate. The bean from the intent, its type and its handled flag then choose, in
 * updateViewState, an editable request form, a read-only waiting view, agree and refuse buttons,
 * or the finished result. Submitting, agreeing or refusing updates the one shared authorizeBean
 * and serializes it to XML. The XML goes out as a custom C2C message, and only a successful send
 * saves the record locally and closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.PcAuthorizeDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 授权申请
 */
public class PcAnnetAuthorizeActivity extends BaseActivity implements View.OnClickListener {
    private EditText etApplicantName;
    private EditText etApplicantPhone;
    private EditText etReason;
    private EditText etApplicantHospital;
    private TextView tvAnnetKeyWaiting;
    private LinearLayout llAnnetKey;
    private TextView tvAnnetKey;
    private TextView tvAuthorizeNameTime;
    private TextView tvEffectiveDays;
    private TextView tvSuccessText;
    private Button btnAuthorize;
    private LinearLayout llAgreeAndRefuse;
    private Button btnAgree;
    private Button btnRefuse;

    /**
     * The single bean shared by every step; the button handlers change it in place and then send
     * and store this same object.
     */
    private PCAuthorizeBean authorizeBean;
    private String annetKey;
    /**
     * Type "1" is a request made from this side and "2" is a response. It stays "" when the intent
     * carries no bean.
     */
    private String authorizeType = "";
    /**
     * True only when the screen was opened with the isFromScan extra. In the requester case it
     * enables the editable form and the submit button.
     */
    private boolean isFromScan = false;
    /**
     * Set when the stored status is anything but "0", the pending value. A null status also counts
     * as handled.
     */
    private boolean isAuthorizeHandled = false;

    private String effectiveDays = "";

    /**
     * 检查必填的输入框是否填写
     */
    private Boolean checkInput() {
        // Checks the fields in the order name, phone, reason, hospital and toasts only the first
        // empty one. The result is true only when all four contain text.
        Boolean isAllInputInfoOk = false;
        Boolean isSubmitInputOk = false;
        if (etApplicantName.length() == 0) {
            isSubmitInputOk = false;
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_name));
        } else if (etApplicantPhone.length() == 0) {
            isSubmitInputOk = false;
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_phone));
        } else if (etReason.length() == 0) {
            isSubmitInputOk = false;
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_reason));
        } else if (etApplicantHospital.length() == 0) {
            isSubmitInputOk = false;
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_hospital));
        } else {
            isSubmitInputOk = true;
        }
        if (isSubmitInputOk) {
            isAllInputInfoOk = true;
        }
        return isAllInputInfoOk;
    }

    private void readIntentData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        // The EffectiveDays extra is used only when no bean arrives. Otherwise it is replaced by
        // the bean's own value below.
        isFromScan = intent.getBooleanExtra("isFromScan", false);
        annetKey = intent.getStringExtra("annetKey");
        effectiveDays = intent.getStringExtra("EffectiveDays");
        authorizeBean = (PCAuthorizeBean) intent.getSerializableExtra("mPCAuthorizeBean");

        // Without a bean an empty one is made, so later code can set fields on it. Type stays ""
        // and the handled flag stays false.
        if (authorizeBean == null) {
            authorizeBean = new PCAuthorizeBean();
            return;
        }
        effectiveDays = authorizeBean.getEffectiveDays();

        // authorizeBean.getIsAuthorize() 0:申请中、1：同意、2：拒绝
        if (!"0".equals(authorizeBean.getIsAuthorize())) {
            isAuthorizeHandled = true;
        }
        authorizeType = authorizeBean.getType();
    }

    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        // "1".endsWith(type) is true for "1" and also for the default "". A screen opened without
        // a bean therefore gets the requester title.
        UiHelper.setTextViewText(titleText,
                "1".endsWith(authorizeType) ? StringUtils.getStringResource(R.string.my_app_register_request) : StringUtils
                        .getStringResource(R.string.annet_register_request));
        titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        etApplicantName = (EditText) findViewById(R.id.et_authorize_applicant_name);
        etApplicantPhone = (EditText) findViewById(R.id.et_authorize_applicant_phone);
        etReason = (EditText) findViewById(R.id.et_authorize_reason);
        etApplicantHospital = (EditText) findViewById(R.id.et_authorize_applicant_hospital);
        tvAnnetKeyWaiting = (TextView) findViewById(R.id.tv_authorize_annet_key_waiting);
        llAnnetKey = (LinearLayout) findViewById(R.id.ll_authorize_annet_key);
        tvAnnetKey = (TextView) findViewById(R.id.tv_authorize_annet_key);
        tvAuthorizeNameTime = (TextView) findViewById(R.id.tv_authorize_name_time);
        tvEffectiveDays = (TextView) findViewById(R.id.tv_authorize_effectivedays);
        tvSuccessText = (TextView) findViewById(R.id.tv_authorize_success_text);
        // Example: "7" is shown as 7 followed by the day-name resource text. Nothing is shown when
        // the value is empty.
        if (!StringUtils.isEmpty(effectiveDays)) {
            int effectiveDays_i = StringUtils.parseIntOrZero(effectiveDays);
            String effectiveDays_s = effectiveDays_i + StringUtils.getStringResource(R.string.patient_day_name);
            tvEffectiveDays.setText(effectiveDays_s);
        }
        btnAuthorize = (Button) findViewById(R.id.btn_authorize);
        llAgreeAndRefuse = (LinearLayout) findViewById(R.id.ll_authorize_agree_and_refuse);
        btnAgree = (Button) findViewById(R.id.btn_authorize_agree);
        btnRefuse = (Button) findViewById(R.id.btn_authorize_refuse);
        // The three buttons share this activity's onClick, which tells them apart by view id.
        btnAuthorize.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        // Runs last because it needs every view found above and the fields read by readIntentData.
        updateViewState();
    }

    private void updateViewState() {
        // Requester side: a scan opens an editable form. A handled request shows the result with
        // its key, and a pending one shows the waiting text over locked fields.
        if ("1".endsWith(authorizeType)) {
            if (isFromScan) {
                btnAuthorize.setVisibility(View.VISIBLE);
                llAgreeAndRefuse.setVisibility(View.GONE);
                llAnnetKey.setVisibility(View.GONE);
                tvAnnetKeyWaiting.setVisibility(View.GONE);
                fillInputs(true);
            } else {
                if (isAuthorizeHandled) {
                    showAuthorizeResult(1);
                } else {
                    //0:申请中、1：同意、2：拒绝
                    btnAuthorize.setVisibility(View.GONE);
                    llAgreeAndRefuse.setVisibility(View.GONE);
                    llAnnetKey.setVisibility(View.GONE);
                    tvAnnetKeyWaiting.setVisibility(View.VISIBLE);

                    //申请授权页面 申请中 填写内容 不可修改状态
                    fillInputs(false);
                }
            }
        } else {
            // Responder side: a handled request shows the result through mode 2, which hides the
            // key row. A pending one shows the agree and refuse buttons.
            if (isAuthorizeHandled) {
                showAuthorizeResult(2);
            } else {
                btnAuthorize.setVisibility(View.GONE);
                llAgreeAndRefuse.setVisibility(View.VISIBLE);
                llAnnetKey.setVisibility(View.GONE);
                tvAnnetKeyWaiting.setVisibility(View.GONE);
                fillInputs(false);
            }
        }
    }

    /**
     * Turns the shared bean into an outgoing request by changing it in place. Each call creates a
     * fresh push GUID, so saveAuthorizeRecord will insert a new row rather than update one.
     */
    private PCAuthorizeBean buildRequestBean() {
        authorizeBean.setType("1");
        authorizeBean.setRequestID(UserSession.getUserId());
        authorizeBean.setRespondID("");
        authorizeBean.setPushGUID(StringUtils.generateUuid());

        authorizeBean.setAnnetKey(annetKey);

        authorizeBean.setName(etApplicantName.getText().toString());
        authorizeBean.setTelNo(etApplicantPhone.getText().toString());
        // The typed reason is stored behind a fixed prefix from the string resources.
        authorizeBean.setReason(StringUtils.getStringResource(R.string.request_reason) + etReason.getText().toString());
        authorizeBean.setHospital(etApplicantHospital.getText().toString());

        // An empty effectiveDays leaves whatever value the bean already had.
        if (!StringUtils.isEmpty(effectiveDays)) {
            authorizeBean.setEffectiveDays(effectiveDays);
        }
        return authorizeBean;
    }

    /**
     * Copies the bean into the four fields. With editable false, focus is turned off, so the text
     * can be seen but not edited.
     */
    private void fillInputs(boolean editable) {
        etApplicantName.setText(authorizeBean.getName());
        etApplicantPhone.setText(authorizeBean.getTelNo());
        etApplicantHospital.setText(authorizeBean.getHospital());
        String str = authorizeBean.getReason().trim();
        etReason.setText(str);
        etApplicantName.setFocusable(editable);
        etApplicantPhone.setFocusable(editable);
        etApplicantHospital.setFocusable(editable);
        etReason.setFocusable(editable);
    }

    /**
     * Mode 1 shows the key row, and mode 2 hides it. Both modes hide every action button and lock
     * the inputs.
     */
    private void showAuthorizeResult(int isAuthorize) {
        //{1：同意、2：拒绝}
        if (1 == isAuthorize) {
            // "NOPERMISSION" in the key field is the refusal marker that the refuse button writes.
            // Here it turns the key row into a refused notice.
            if ("NOPERMISSION".equals(authorizeBean.getAnnetKey())) {
                llAnnetKey.setVisibility(View.VISIBLE);
                tvAnnetKey.setText(StringUtils.getStringResource(R.string.have_refuse));
                tvAnnetKey.setTextColor(getResources().getColor(R.color.pcannet_authorize));
                tvSuccessText.setText(StringUtils.getStringResource(R.string.have_refuse_request));

                // The responder's nickname arrives asynchronously. Only then is the name-and-time
                // line filled, from the first returned profile and the stored push time; an error
                // is only logged.
                TencentImManager.fetchUserProfile(authorizeBean.getRespondID(), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int arg0, String arg1) {
                        Logger.logClassMessage(PcAnnetAuthorizeActivity.class, "getUserById----" + "错误码：" + arg0 + "错误描述：" +
                                "" + arg1);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> arg0) {
                        tvAuthorizeNameTime.setText(String.format(StringUtils.getStringResource(R.string.authorize_people_time),
                                arg0.get(0).getNickName(), authorizeBean.getPushMsgTime()));
                    }
                });
            } else {
                // On approval the key itself is displayed, and the responder line is fetched the
                // same way as in the refused branch.
                llAnnetKey.setVisibility(View.VISIBLE);
                tvAnnetKey.setText(authorizeBean.getAnnetKey());

                TencentImManager.fetchUserProfile(authorizeBean.getRespondID(), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int arg0, String arg1) {
                        Logger.logClassMessage(PcAnnetAuthorizeActivity.class, "getUserById----" + "错误码：" + arg0 + "错误描述：" +
                                "" + arg1);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> arg0) {
                        tvAuthorizeNameTime.setText(String.format(StringUtils.getStringResource(R.string.authorize_people_time),
                                arg0.get(0).getNickName(), authorizeBean.getPushMsgTime()));
                    }
                });
            }
        } else {
            llAnnetKey.setVisibility(View.GONE);
        }

        btnAuthorize.setVisibility(View.GONE);
        llAgreeAndRefuse.setVisibility(View.GONE);
        tvAnnetKeyWaiting.setVisibility(View.GONE);
        fillInputs(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_authorize:
                // Nothing is sent unless all four fields pass checkInput.
                if (checkInput()) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.submit_info));
                    authorizeBean = buildRequestBean();

                    String result = null;
                    try {
                        result = XmlBeanParser.buildAuthorizeXml(authorizeBean);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The dialog opened here is closed by either callback in sendAuthorizeMessage.
                    DialogUtils.showMessageProgressDialog(PcAnnetAuthorizeActivity.this, StringUtils
                            .getStringResource(R.string.on_submit_request));
                    // The pending status "0" is set after the XML is built, on the bean that
                    // saveAuthorizeRecord will store.
                    authorizeBean.setIsAuthorize("0");
                    sendAuthorizeMessage(result, authorizeBean);
                }
                break;
            case R.id.btn_authorize_agree:
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.agree_request));
                // The response keeps the incoming bean, and with it the incoming push GUID, so a
                // stored copy of the request is updated rather than duplicated. Only the type and
                // the responder id change.
                authorizeBean.setType("2");
                authorizeBean.setRespondID(UserSession.getUserId());
                String result1 = "";
                try {
                    result1 = XmlBeanParser.buildAuthorizeXml(authorizeBean);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger.logText(result1);
                // Status "1" means agreed. It is set after the XML is made, and it is what goes
                // into the local database.
                authorizeBean.setIsAuthorize("1");
                sendAuthorizeMessage(result1, authorizeBean);
                break;
            case R.id.btn_authorize_refuse:
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.refuse_request));
                authorizeBean.setType("2");
                authorizeBean.setRespondID(UserSession.getUserId());
                // Refusal sends "NOPERMISSION" in place of a key. showAuthorizeResult and
                // saveAuthorizeRecord both test for this value.
                authorizeBean.setAnnetKey("NOPERMISSION");
                String result2 = "";
                try {
                    result2 = XmlBeanParser.buildAuthorizeXml(authorizeBean);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger.logText(result2);
                // Status "2" means refused. saveAuthorizeRecord would also force "2" from the
                // NOPERMISSION key.
                authorizeBean.setIsAuthorize("2");
                sendAuthorizeMessage(result2, authorizeBean);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_annet_authorize_activity);

        // Must come before initView, which reads the type, the effective days and the bean.
        readIntentData();
        initView();
    }

    /**
     * 给PC端发送授权申请
     */
    private void sendAuthorizeMessage(String xml, final PCAuthorizeBean h) {

        // The peer account id comes from a string resource. The message carries one custom element
        // holding the XML bytes in the platform default charset.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, StringUtils
                .getStringResource(R.string.annet_push_id));
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(xml.getBytes());
        timMessage.addElement(customElem);
        IMMessageHandler.getInstance().sendMessageWithCallback(conversation,
                null,
                timMessage,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int errCode, String errDesc) {
                        // On failure the screen stays open with an alert, so the user can send
                        // again; nothing is saved.
                        Logger.logErrorCode(errCode, errDesc);
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlert(PcAnnetAuthorizeActivity.this, StringUtils.getStringResource(R.string
                                .annet_prompt), StringUtils.getStringResource(R.string.submit_fail));
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.send_success));
                        // The record is saved only after the server accepts the message, and
                        // saveAuthorizeRecord then closes the screen.
                        saveAuthorizeRecord(h);
                    }
                });
    }

    /**
     * 存在本地数据库
     */
    private void saveAuthorizeRecord(PCAuthorizeBean h) {
        // Any missing bean or store ends the method silently, before finish() is reached, so the
        // screen stays open.
        if (h == null) {
            return;
        }
        PcAuthorizeDao authorizeDao = DbManager.getInstance().getContactStore();
        if (authorizeDao == null) {
            return;
        }
        RecentStore recentStore = DbManager.getInstance().getRecentStore();
        if (recentStore == null) {
            return;
        }
        // The hospital text is what goes into the recent item's id slot.
        String respondPadId = h.getHospital();
        long pushMsgTime = System.currentTimeMillis();
        String type = h.getType();
        String title, content, fromOrTo;
        // The type picks the label for the recent-conversation entry. A type other than "1" or "2"
        // gets empty strings.
        if ("1".equals(type)) {  //存上自己发送的授权申请
            fromOrTo = "AnnetPCAuthorizeRequest";
            content = "AnnetPCAuthorizeRequest";
            title = StringUtils.getStringResource(R.string.my_app_register_request);
        } else if ("2".equals(type)) { //存上自己同意、拒绝的授权申请
            fromOrTo = "AnnetPCAuthorizeRespond";
            content = "AnnetPCAuthorizeRespond";
            title = StringUtils.getStringResource(R.string.annet_register_request);
        } else {
            fromOrTo = "";
            content = "";
            title = "";
        }

        //将感叹号和时间存下来
        SimpleDateFormat pushMsgTimeSimpleDateFormat = new SimpleDateFormat(StringUtils.getStringResource(R.string
                .y_m_d_h_m_s));
        // The send time is formatted with a pattern taken from the string resources. The same
        // millisecond value also goes into the recent item.
        String pushMsgTimeString = pushMsgTimeSimpleDateFormat.format(new Date(pushMsgTime));
        if (StringUtils.isEmpty(pushMsgTimeString)) {
            pushMsgTimeString = "";
        }
        h.setPushMsgTime(pushMsgTimeString);
        //判断自己是不是接受者
        h.setIsSelf("0");
        h.setIsRead("1");

        // A refusal key forces status "2" even if the caller set something else.
        if ("NOPERMISSION".equals(h.getAnnetKey())) {  //同意为1，拒绝为2
            h.setIsAuthorize("2");
        }

        //存PCAuthorizeBean到数据库
        if (authorizeDao.existsAuthorizeMsg(h.getPushGUID())) {
            // 更新数据
            authorizeDao.updateAuthorizeStatus(h.getPushGUID(), h.getIsAuthorize());
        } else {
            //不存在数据，插入数据
            RecentItem newRecent = new RecentItem(fromOrTo, content, title, respondPadId, pushMsgTime,
                    1, 0);
            recentStore.saveRecent(newRecent);
            authorizeDao.saveAuthorizeMsg(h);
        }
        // Closes the screen only after a save that reached this point.
        finish();
    }


}
