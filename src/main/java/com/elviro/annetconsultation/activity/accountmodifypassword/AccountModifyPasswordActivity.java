/*
 * Changes the logged-in user's password after checking the old one. initViews wires the shared
 * header and the three password fields. A tap on the submit button runs modifyPassword, which
 * validates locally and only then sends the user id with both passwords passed through
 * StringUtils.md5Upper. The reply arrives in onPostExecute, which closes the screen on success and
 * otherwise toasts the server's message or a generic failure.
 */
package com.elviro.annetconsultation.activity.accountmodifypassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 修改登录密码: with the original password, through UserWebService.modifyPassword (10102). A user who
 * no longer knows it changes it with an SMS code in AccountModifyPasswordActivity2.
 */
public class AccountModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        // INVISIBLE hides the right header icon but keeps its space, so the title does not shift.
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.modify_password));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        oldPasswordEdit = findViewById(R.id.et_account_old_password);
        newPasswordEdit = findViewById(R.id.et_account_new_password);
        confirmPasswordEdit = findViewById(R.id.et_account_confirm_password);
        findViewById(R.id.btn_account_modify_password).setOnClickListener(this);
        findViewById(R.id.tv_account_modify_by_phone).setOnClickListener(this);
    }

    private void modifyPassword() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // Checks run in a fixed order and stop at the first failure: any empty field, then a
        // mismatched confirmation, then a new password equal to the old one.
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_not_empty));
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.twice_password_not_same));
            return;
        }
        // The comparison is on the raw text before md5Upper is applied; for example old "abc123"
        // and new "abc123" is refused here without a request.
        if (newPassword.equals(oldPassword)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.new_password_equals_old));
            return;
        }
        // keys and values pair up by index, so both arrays must keep the same order and length.
        String[] keys = {"userId", "oldPassword", "newPassword"};
        String[] values = {UserSession.getUserId(), StringUtils.md5Upper(oldPassword), StringUtils.md5Upper(newPassword)};
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(result);
                // A null bean and a failure with no status message both fall through to the
                // generic toast; only success closes the screen.
                if (bean != null && bean.checkRequestSucces()) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.modify_password_success));
                    finish();
                } else if (bean != null && !StringUtils.isEmpty(bean.getStatusMsg())) {
                    ToastUtils.showShortToast(bean.getStatusMsg());
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.modify_password_fail));
                }
            }
        }.executeProxy(10102, keys, values);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back icon shares this click listener with the form buttons.
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_account_modify_password:
                modifyPassword();
                break;
            // This screen finishes after opening the SMS-code screen, so going back from there
            // does not return here.
            case R.id.tv_account_modify_by_phone:
                startActivity(new Intent(this, AccountModifyPasswordActivity2.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_modify_password);
        initViews();
    }
}
