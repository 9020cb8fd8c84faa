/*
 * Shows the bound phone number and routes the user to phone identification, login-password change
 * or pay-password setup. onResume reloads the current user from the local DAO into phone and
 * openId. onClick reads those fields to block both password entries when openId is set but no
 * phone is bound. The pay-password entry first posts the user id to a balance-check endpoint. Only
 * an OK reply opens AccountModifyPayPasswordActivity, with isModifyMode chosen from the
 * payPassword field of the response data.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity;
import com.elviro.annetconsultation.activity.mywallet.MyWalletActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private TextView boundPhoneText;
    private Button identifyButton;
    private View modifyPasswordLayout;
    private View modifyPayPasswordLayout;
    private String openId;
    private String phone;

    /**
     * Runs the pay-password pre-check by posting userId with Volley. The pay-password screen opens
     * only from the success listener and only when the code is OK. Any other code does nothing,
     * and a network error only logs and shows the net_error toast.
     */
    private void registerReceivers() {
        HashMap<String, Object> params = new HashMap<>();
        String userId = UserSession.getUserId();
        params.put("userId", userId);
        String url = "https://app.consult-platform.example/v3/users/checkBalances";
        NetworkClient.getInstance().postMap(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logClassMessage(MyWalletActivity.class, response.toString());
                // Gson needs an anonymous TypeToken subclass to capture the generic
                // ResponseMessage<Object> type at runtime.
                Type type = new TypeToken<ResponseMessage<Object>>() {
                }.getType();
                ResponseMessage message = BeanJsonParser.parseResponseMessage(response, type);
                String code = message.getCode();
                if (code.equals("OK")) {
                    Intent intent = new Intent(AccountSecurityActivity.this, AccountModifyPayPasswordActivity.class);
                    // The data field is cast to String, so the payload must arrive as a JSON
                    // string from which payPassword is read. For example, "0" opens the screen
                    // with isModifyMode false, and any other value opens it with true.
                    String strData = (String) message.getData();
                    String payPassword = BeanJsonParser.getJsonString(strData, "payPassword");
                    if (payPassword.equals("0")) {
                        // 未设置支付密码，进行设置支付密码
                        intent.putExtra("isModifyMode", false);
                    } else {
                        // 已经设置过支付密码，进行更改密码
                        intent.putExtra("isModifyMode", true);
                    }
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(AccountSecurityActivity.class, error);
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
            }
        }, params);
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setText(titleText, (Object) StringUtils.getStringResource(R.string.account_secure));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        boundPhoneText = (TextView) findViewById(R.id.tv_account_bound_phone);
        identifyButton = (Button) findViewById(R.id.btn_account_instant_identifying);
        identifyButton.setBackgroundResource(ThemeResources.getButtonSelector());
        identifyButton.setOnClickListener(this);
        modifyPasswordLayout = findViewById(R.id.ll_account_security_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        modifyPayPasswordLayout = findViewById(R.id.ll_account_security_modify_pay_password);
        modifyPayPasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_account_instant_identifying:
                Intent intent = new Intent(this, AccountInstantIdentifyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account_security_modify_password:
                // Only users with a non-empty openId need a bound phone here. Users with an empty
                // openId go straight to the password screen. The break exits the switch before the
                // intent is built.
                if (!StringUtils.isEmpty(openId)) {
                    // 是第三方登录过来的
                    if (StringUtils.isEmpty(phone)) {
                        ToastUtils.showShortToast("请先验证手机号码");
                        break;
                    }
                }
                Intent modifyPwdIntent = new Intent(this, AccountModifyPasswordActivity.class);
                startActivity(modifyPwdIntent);
                break;
            case R.id.ll_account_security_modify_pay_password:
                if (!StringUtils.isEmpty(openId)) {
                    // 是第三方登录过来的
                    if (StringUtils.isEmpty(phone)) {
                        ToastUtils.showShortToast("请先验证手机号码");
                        break;
                    }
                }
                // The pay-password screen is not opened here; it opens later, from the
                // asynchronous response.
                registerReceivers();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from phone identification refreshes phone, openId
        // and the masked number. The DAO result is used without a null check, so a stored record
        // for the session user id is required.
        String userId = UserSession.getUserId();
        UserBaseInfoBean baseInfoBean = DataManager.getInstance().getUserInfoDao().getUser(userId);
        phone = baseInfoBean.getPhone();
        openId = baseInfoBean.getOpenId();
        // With an empty phone, the label and the button keep their layout text.
        if (!StringUtils.isEmpty(phone)) {
            String maskPhone = StringUtils.maskPhoneNumber(phone);
            boundPhoneText.setText(maskPhone);
            identifyButton.setText("更改号码");
        }
    }
}
