/*
 * Sets or changes the user's payment password. onCreate reads the isModifyMode extra, defaulting
 * to true, and the stored user's phone, then initView builds the screen. Outside modify mode the
 * phone and code rows are hidden and only the two password fields are checked before submitting.
 * In modify mode the user first requests an SMS code for the registered phone; the code returned
 * in that response is kept in identifyCode and compared locally in checkInputs before the password
 * check runs. setPayPassword then posts an MD5 of the new password and closes the screen on an
 * "OK" reply, and IdentifyCodeTimer locks the code button for 60 seconds after each successful
 * code request.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity2;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 修改支付密码界面
 *
 */
public class AccountModifyPayPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Button identifyButton;
    private Button modifyButton;
    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * Set from the send-code response and compared with the typed code in checkInputs; it stays
     * null until a request returns a code.
     */
    private String identifyCode;
    /**输入的手机号*/
    private String phone;
    /**注册原手机号*/
    private String originalPhone;

    /**
     * Both password fields are read by registerReceivers, and newPasswordEdit also supplies the
     * value passed to setPayPassword.
     */
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    /**是否为修改模式*/
    private Boolean isModifyMode = false;
    /**验证码倒计时*/
    private IdentifyCodeTimer identifyCodeTimer;
    /**
     * 校验两次输入的新密码
     */
    private boolean registerReceivers() {
        // Checks run in this order: both fields non-empty, equal, then exactly 6 characters. For
        // example, "12345" typed twice passes the first two checks and fails the length check. The
        // first failure shows its toast and returns false.
        String newPWText = newPasswordEdit.getText().toString();
        String conPWText = confirmPasswordEdit.getText().toString();
        if (newPWText.isEmpty() || conPWText.isEmpty()) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.password_not_empty));
            return false;
        }

        if (!newPWText.equals(conPWText)) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.two_password_no_uniformity));
            return false;
        }
        if (newPWText.length() != 6) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.password_length_tip));
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the phone is non-empty, passes isPhoneValid, equals originalPhone
     * when one is stored, and the typed code is non-empty and equals identifyCode. With no
     * identifyCode yet, any typed code gets the identifying_code_error toast.
     */
    private boolean checkInputs() {
        String trim = codeEdit.getText().toString();
        String inputPhone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(inputPhone)) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.phone_not_empty));
            return false;
        }
        //判断手机号是否格式正确
        if (!isPhoneValid(inputPhone)) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.phone_error));
            return false;
        }
        //判断是否与原手机号相同
        if(!StringUtils.isEmpty(originalPhone)){
            // When the user has no stored phone this comparison is skipped, and any valid number
            // is accepted.
            if(!inputPhone.equals(originalPhone)){
                ToastUtils.showShortToast(StringUtils
                        .getStringResource(R.string.phone_not_same));
                return false;
            }
        }

        if (StringUtils.isEmpty(trim)) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.identifying_code_not_empty));
            return false;
        }
        if (!StringUtils.isEmpty(identifyCode)) {
            if (identifyCode.equals(trim)) {
                return true;
            } else {
                ToastUtils.showShortToast(StringUtils
                        .getStringResource(R.string.identifying_code_error));
                return false;
            }
        } else {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.identifying_code_error));
            return false;
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText,StringUtils.getStringResource(R.string.modify_pay_password));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        identifyButton = (Button) findViewById(R.id.btn_account_security_identifying);
        identifyButton.setOnClickListener(this);
        modifyButton = (Button) findViewById(R.id.btn_account_modify_password);
        modifyButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_account_identify_phone);
        codeEdit = (EditText) findViewById(R.id.et_account_security_identify_code);
        // The code button starts disabled; onTextChanged enables it once the phone field has text.
        identifyButton.setEnabled(false);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);

        newPasswordEdit = ((EditText) findViewById(R.id.et_account_new_password));
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit = ((EditText) findViewById(R.id.et_account_confirm_password));
        confirmPasswordEdit.addTextChangedListener(this);

        // onCreate sets isModifyMode before calling initView, so this branch sees the Intent
        // value. Outside modify mode the phone and code rows are hidden and the button reads
        // "submit"; in modify mode the stored phone is prefilled.
        if(!isModifyMode){
            findViewById(R.id.ll_modify_pay_identify_code).setVisibility(View.GONE);
            findViewById(R.id.ll_modify_pay_phone).setVisibility(View.GONE);
            modifyButton.setText(StringUtils.getStringResource(R.string.submit));
        }else{
            if(!StringUtils.isEmpty(originalPhone)){
                // The watcher is already attached, so this setText fires onTextChanged and enables
                // the code button.
                phoneEdit.setText(originalPhone);
            }
        }
    }

    private  boolean isPhoneValid(String phone) {
        // Accepts exactly 11 digits: "1", then a digit from 3 to 9, except that "15" may not be
        // followed by 4, then 8 more digits. For example, "13812345678" matches and "15412345678"
        // does not. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(16[0-9])|(17[0-9])|(19[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_account_security_identifying:
                // Uses the same phone checks as checkInputs but no code check; the phone is stored
                // in the field.
                phone = phoneEdit.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(StringUtils
                            .getStringResource(R.string.phone_not_empty));
                    return;
                }
                //判断手机号是否格式正确
                if (!isPhoneValid(phone)) {
                    ToastUtils.showShortToast(StringUtils
                            .getStringResource(R.string.phone_error));
                    return;
                }
                //判断是否与原手机号相同
                if(!StringUtils.isEmpty(originalPhone)){
                    if(!phone.equals(originalPhone)){
                        ToastUtils.showShortToast(StringUtils
                                .getStringResource(R.string.phone_not_same));
                        return;
                    }
                }
                //获取验证码的接口
                String[] keys = {"phoneNumber"};
                String[] values = {phone};
                // A local RequestTask subclass. executeProxy receives 10111 together with the key
                // and value arrays, and onPostExecute gets the raw response string.
                class BindPhoneTask extends RequestTask<Object> {
                    @Override
                    protected void onPostExecute(String result) {
                        // An empty result is reported as a network error.
                        if (StringUtils.isEmpty(result)) {
                            ToastUtils.showShortToast(StringUtils
                                    .getStringResource(R.string.net_error));
                            return;
                        }
                        // The timer starts only when the response holds a security code. Any
                        // earlier timer is cancelled first, so two countdowns never drive the
                        // button at once.
                        if (!StringUtils.isEmpty(BeanJsonParser.parseSecurityCode(result))) {
                            if (identifyCodeTimer != null) {
                                identifyCodeTimer.cancel();
                            }
                            identifyCodeTimer = new IdentifyCodeTimer(60 * 1000, 1000);
                            identifyCodeTimer.start();
                            ToastUtils.showShortToast(StringUtils
                                    .getStringResource(R.string.accept_identifying_code));
                            RequestNetDataBean requestNetDataBean = BeanJsonParser
                                    .parseRequestNetDataBean(result);
                            // Each successful request overwrites identifyCode, so only the latest
                            // code passes checkInputs.
                            identifyCode = BeanJsonParser.getJsonString(requestNetDataBean.getData(), "securityCode");
                        } else {
                            ToastUtils.showShortToast(StringUtils
                                    .getStringResource(R.string.get_identifying_code_error));
                        }
                    }
                }
                BindPhoneTask bindPhoneTask = new BindPhoneTask();
                bindPhoneTask.executeProxy(10111, keys, values);
                break;
            case R.id.btn_account_security_instant_identify:
                phone = phoneEdit.getText().toString();
                final String trim = codeEdit.getText().toString();
                // This path checks the code before the phone and does not check the phone format.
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
                final CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setLayout(R.layout.dialog_login_layout);
                final CommonDialog dialog = builder.showLoading(StringUtils.getStringResource(R.string.on_identifying));
                dialog.show();
                String[] strings = {"userId", "phoneNumber", "securityCode"};
                String[] values1 = {UserSession.getUserId(), phone, trim};
                // Sends userId, phone and typed code with 10115. A passing check writes the phone
                // into the stored user record; status "2031" shows phone_have_binding, "2034"
                // shows identifying_code_error, and anything else, including an unparsable result,
                // shows identifying_error_retry.
                RequestTask<Object> loginManager = new RequestTask<Object>() {
                    @Override
                    protected void onPostExecute(String result) {
                        RequestNetDataBean requestNetData = BeanJsonParser.parseRequestNetDataBean(result);
                        if (requestNetData != null && requestNetData.checkRequestSucces()) {
                            UserBaseInfoDao manager = DataManager.getInstance().getUserInfoDao();
                            UserBaseInfoBean userBaseInfoBean = manager.getUser(UserSession.getUserId());
                            // phone is the value read from the field when the button was tapped.
                            userBaseInfoBean.setPhone(phone);
                            manager.saveUser(userBaseInfoBean);
                        } else if (requestNetData != null && "2031".equals(requestNetData.getStatusCode())) {
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.phone_have_binding));
                        } else if (requestNetData != null && "2034".equals(requestNetData.getStatusCode())) {
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.identifying_code_error));
                        } else {
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.identifying_error_retry));
                            Logger.logClassMessage(AccountInstantIdentifyActivity.class, "错误码 = requestNetDataBean 为空");
                        }
                        // The dialog is dismissed after every branch; this path does not close the
                        // screen.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                };
                loginManager.executeProxy(10115, strings, values1);
                break;
            case R.id.btn_account_modify_password:
                // In modify mode checkInputs runs first and && stops at its first failure, so
                // password toasts appear only after the phone and code pass.
                if (isModifyMode) {
                    if (checkInputs() && registerReceivers()) {
                        //修改密码
                        setPayPassword(newPasswordEdit.getText().toString());
                    }
                }else{
                    if(registerReceivers()){
                        //修改密码
                        setPayPassword(newPasswordEdit.getText().toString());
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置支付密码
     * @param password
     */
    private void setPayPassword(String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        // The password is sent only as the uppercase MD5 from StringUtils.md5Upper, never as plain
        // text.
        params.put("payPassword",StringUtils.md5Upper(password));
        NetworkClient.getInstance().postMap("https://api.medical.example/v3/users/setPayPassword",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.logClassMessage(AccountModifyPasswordActivity2.class, jsonObject.toString());
                        ResponseMessage<Object> responseMessage =
                                BeanJsonParser.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<Object>>() {
                                }.getType());
                        String messageToShow;
                        // Only code "OK" counts as success, and the message is not checked.
                        // Success finishes the screen; failure keeps it open so the user can
                        // retry.
                        if (responseMessage.getCode().equals("OK")) {
                            messageToShow = StringUtils
                                    .getStringResource(R.string.set_password_success);
                            ToastUtils.showShortToast(messageToShow);
                            finish();
                        } else {
                            messageToShow = StringUtils
                                    .getStringResource(R.string.set_password_fail);
                            ToastUtils.showShortToast(messageToShow);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error shows the same failure toast as a non-OK reply.
                        Logger.logClassException(AccountModifyPayPasswordActivity.class, volleyError);
                        ToastUtils.showShortToast(StringUtils
                                .getStringResource(R.string.set_password_fail));
                    }
                },
                params
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_modify_pay_password);
        // Defaults to true, so a launch without the extra shows the full phone-and-code form.
        isModifyMode = getIntent().getBooleanExtra("isModifyMode",true);
        // Assumes a record is stored for the current user id, since getPhone is called on the
        // result directly.
        UserBaseInfoBean userBaseInfoBean = DataManager.getInstance().getUserInfoDao().getUser(UserSession.getUserId());
        originalPhone = userBaseInfoBean.getPhone();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls from touching the button after the
        // activity is destroyed.
        if (identifyCodeTimer != null) {
            identifyCodeTimer.cancel();
            identifyCodeTimer = null;
        }
        super.onDestroy();
    }


    /**
     * 内部类,在获取验证码的时候产生倒计时的效果,同时让获取验证码按钮不可使用
     *
     */
    class IdentifyCodeTimer extends CountDownTimer {
        /**
         *
         * @param millisInFuture    倒计时的时间,例如60秒=60*1000
         * @param countDownInterval 产生时间变化的间隔,例如每一秒就变一次 1*1000
         */
        public IdentifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again with the re-get text and
            // the focus background.
            identifyButton.setClickable(true);
            identifyButton.setText(StringUtils.getStringResource(R.string.re_get_identify_code));
            identifyButton.setBackgroundResource(R.drawable.shape_register_identify_focus_btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            identifyButton.setClickable(false);
            // Shows whole seconds left; for example, 42500 ms remaining gives the
            // re_get_identify_code text followed by 42. The button is made unclickable, separately
            // from its enabled state.
            identifyButton.setText(StringUtils.getStringResource(R.string.re_get_identify_code) + millisUntilFinished / 1000);
            identifyButton.setBackgroundResource(R.drawable.shape_register_identify_normal_btn);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for all four EditTexts, since each registers this watcher. The code button tracks
        // only the phone field. modifyButton is enabled once phone and code both hold text, and
        // this method never disables it.
        int phoneCount = phoneEdit.length();
        int codeCount = codeEdit.length();
        if (phoneCount == 0) {
            identifyButton.setEnabled(false);
        } else {
            identifyButton.setEnabled(true);
        }
        if (phoneCount != 0 && codeCount != 0) {
            modifyButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
