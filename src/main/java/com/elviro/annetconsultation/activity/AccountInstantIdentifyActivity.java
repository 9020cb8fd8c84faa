/*
 * Binds a phone number to the current user with an SMS code. Tapping the code text checks the
 * entered phone, starts a 60-second CodeCountDownTimer on that text and asks TencentImManager to
 * send a code. Tapping submit checks both fields and posts userId, phone and code to the bindPhone
 * endpoint. On an "OK"/"success" reply, the phone is written into the locally stored
 * UserBaseInfoBean and the screen closes. The TextWatcher keeps submit disabled until both fields
 * hold text, and the phone field is re-read from the EditText on each path.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.forgetpassword.ForgetPasswordActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.CodeCountDownTimer;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 即时认证手机界面
 *
 */
public class AccountInstantIdentifyActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {

    /**
     * This text both triggers code sending and displays the countdown run by CodeCountDownTimer.
     */
    private TextView identifyTextView;
    private Button submitButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    /** 输入的手机号 */
    private String phone;

    /**
     *  校验手机号并获取验证码
     */
    private void registerReceivers() {
        // Stored in the field so bindPhone and its callbacks can use it; submitCode reads it again
        // in case the user edited it.
        phone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.phone_not_empty));
            return;
        }
        // Empty input gets its own message first, and only then is the format checked with
        // StringUtils.isPhoneNumber.
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.phone_error));
            return;
        }
        //倒计时控件
        new CodeCountDownTimer(identifyTextView, 60 * 1000, 1000).start();
        //调用腾讯获取验证码的接口
        TencentImManager.getPhoneCode(phone, new ResultCallback() {
            // Success callback: its argument is ignored and a fixed success toast is shown. The
            // countdown was already started above, so it runs whatever the result.
            @Override
            public void onResult(Object message_pojo) {
                ToastUtils.showShortToast(StringUtils
                        .getStringResource(R.string.success_send_identify));
            }

            // Failure callback: the error string from the send call is shown as is.
            @Override
            public void onResult(String error) {
                ToastUtils.showShortToast(error);
            }
        });
    }

    /**
     * 提交验证码进行,判空处理
     */
    private void submitCode() {
        // Unlike the send path, this checks only that both fields are non-empty, testing the code
        // first, and does not check the phone format.
        phone = phoneEdit.getText().toString();
        String trim = codeEdit.getText().toString();
        if (StringUtils.isEmpty(trim)) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.identifying_code_not_empty));
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.phone_not_empty));
            return;
        }
        //提交绑定手机
        bindPhone(trim);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Called before the inherited title bar fields below are styled.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText,StringUtils.getStringResource(R.string.certificate_phone));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        identifyTextView = (TextView) findViewById(R.id.tv_register_identifying);
        identifyTextView.setBackgroundResource(ThemeResources.getButtonSelector());
        identifyTextView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_account_security_instant_identify);
        submitButton.setBackgroundResource(ThemeResources.getButtonSelector());
        submitButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_account_identify_phone);
        codeEdit = (EditText) findViewById(R.id.et_account_security_identify_code);
        // Submit starts disabled; onTextChanged enables it only while both fields are non-empty.
        submitButton.setEnabled(false);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    /**
     * 提交绑定手机号
     */
    private void bindPhone(String code) {
        // The loading dialog covers the screen while the request runs, and both callbacks dismiss
        // it.
        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.dialog_login_layout);
        final CommonDialog dialog = builder.showLoading(StringUtils
                .getStringResource(R.string.on_identifying));
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("phone", phone);
        params.put("securityCode", code);
        // Params are userId from UserSession, the phone last stored in the field, and the code
        // passed in.
        NetworkClient.getInstance().postMap(
                "https://api.medical.example/v3/users/bindPhone",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.logText(jsonObject.toString());
                        ResponseMessage<Object> rm = BeanJsonParser.parseResponseMessage(jsonObject,new TypeToken<ResponseMessage<Object>>(){}.getType());
                        // Success needs both code "OK" and message "success"; any other reply
                        // shows the server message as a toast.
                        if (rm.getCode().equals("OK") && "success".equals(rm.getMessage())) {
                            // The local user record is updated so its stored phone matches the
                            // newly bound one.
                            UserBaseInfoDao manager = DataManager.getInstance().getUserInfoDao();
                            UserBaseInfoBean userBaseInfoBean = manager.getUser(UserSession.getUserId());
                            userBaseInfoBean.setPhone(phone);
                            manager.saveUser(userBaseInfoBean);
                            // finish runs only while the dialog is still showing, so if the dialog
                            // was already dismissed the screen stays open.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                finish();
                            }
                        } else if (dialog.isShowing()) {
                            dialog.dismiss();
                            ToastUtils.showShortToast(rm.getMessage());
                            String msg = rm.getMessage();
                            Logger.logClassMessage(ForgetPasswordActivity.class, "verifyPhoneCode ---- " + msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network error only logs and closes the dialog; no toast is shown and the
                    // user stays on the screen.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.logClassException(ForgetPasswordActivity.class, volleyError);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, params);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The inherited back icon, which initView gives this listener.
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_register_identifying:
                //发送验证码
                registerReceivers();
                break;
            case R.id.btn_account_security_instant_identify:
                //提交验证码
                submitCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_instant_identify);
        initView();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Runs for edits to either EditText, since both register this watcher; for example, a
        // typed phone with an empty code keeps submit disabled.
        int phoneCount = phoneEdit.length();
        int codeCount = codeEdit.length();
        if (phoneCount == 0 || codeCount == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
