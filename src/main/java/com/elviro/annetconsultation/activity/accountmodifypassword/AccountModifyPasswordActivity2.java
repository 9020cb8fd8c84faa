/*
 * Resets the password with a code sent by SMS instead of the old password. initViews prefills the
 * phone number from the locally stored user record. The code button calls sendIdentifyCode, which
 * passes the phone to TencentImManager.getPhoneCode. The submit button calls modifyPassword, which
 * validates the form and posts the phone, the code and the password passed through md5Upper via
 * NetworkClient. Both requests report back through callbacks that only toast or close the screen.
 */
package com.elviro.annetconsultation.activity.accountmodifypassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改登录密码 with an SMS code sent to the bound phone: users/getPhoneCode, then users/forgetPwd
 * with the phone, the code and the new password.
 */
public class AccountModifyPasswordActivity2 extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.modify_password));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        phoneEdit = findViewById(R.id.et_account_identify_phone);
        codeEdit = findViewById(R.id.et_account_security_identify_code);
        newPasswordEdit = findViewById(R.id.et_account_new_password);
        confirmPasswordEdit = findViewById(R.id.et_account_confirm_password);
        findViewById(R.id.btn_account_security_identifying).setOnClickListener(this);
        findViewById(R.id.btn_account_modify_password).setOnClickListener(this);

        // The phone field is prefilled only when a local record for the current user exists and
        // has a phone; otherwise it stays empty for manual entry.
        UserBaseInfoBean userInfo = DataManager.getInstance().getUserInfoDao().getUser(UserSession.getUserId());
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getPhone())) {
            phoneEdit.setText(userInfo.getPhone());
        }
    }

    private void sendIdentifyCode() {
        String phone = phoneEdit.getText().toString();
        // Only emptiness is checked; the number's format and length are not checked here.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.phone_not_empty));
            return;
        }
        TencentImManager.getPhoneCode(phone, new ResultCallback() {
            @Override
            public void onResult(Object resultInfo) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.success_send_identify));
            }

            @Override
            public void onResult(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }

    private void modifyPassword() {
        String phone = phoneEdit.getText().toString();
        String identifyCode = codeEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        // Fields are checked in screen order (phone, code, then both passwords), and the first
        // problem is the one reported.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.phone_not_empty));
            return;
        }
        if (StringUtils.isEmpty(identifyCode)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.identifying_code_not_empty));
            return;
        }
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.new_passwords_not_empty));
            return;
        }
        if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.twice_password_not_same));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The password goes out through StringUtils.md5Upper, the same treatment the old-password
        // screen gives it, while the phone and code are sent as typed.
        params.put("password", StringUtils.md5Upper(newPassword));
        params.put("securityCode", identifyCode);
        // The first lambda handles a JSON reply and the second a request error; params carries the
        // three fields.
        NetworkClient.getInstance().postMap("https://app.consultation.example/v3/users/forgetPwd",
                (JSONObject response) -> {
                    Logger.logClassMessage(AccountModifyPasswordActivity2.class, response.toString());
                    ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    // Success needs both code "OK" and message "success"; for example code "OK"
                    // with any other message still counts as failure.
                    if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.modify_password_success));
                        finish();
                    } else if ("验证码错误".equals(responseMessage.getMessage())) {
                        // Only this one server message is shown as is; every other failure,
                        // including other server messages, gets the generic failure text.
                        ToastUtils.showShortToast(responseMessage.getMessage());
                    } else {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_modify_fail));
                    }
                },
                (error) -> {
                    // The error is logged, then shown with the same generic failure toast as a
                    // rejected reply.
                    Logger.logClassException(AccountModifyPasswordActivity2.class, error);
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_modify_fail));
                }, params);
    }

    @Override
    public void onClick(View v) {
        // Back, send-code and submit share this listener; other ids are ignored.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_account_security_identifying:
                sendIdentifyCode();
                break;
            case R.id.btn_account_modify_password:
                modifyPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold all four fields and both buttons looked up in initViews, or
        // findViewById returns null and the next use of that view fails.
        setContentView(R.layout.activity_account_modify_password2);
        initViews();
    }
}
