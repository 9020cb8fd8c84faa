/*
 * Runs the forgot-password screen: the user enters a phone number, requests a verification code,
 * and types the new password twice before submitting a reset. Every text change on the four inputs
 * goes through onTextChanged and validatePasswords, which set button enablement and the strength
 * tips. A Timer posts ticks to ActivityHandler to run the 60-second resend countdown. A successful
 * reset clears local IM data, reports the device with the code, then logs in with the new
 * password. That login stores the user, fetches the IM signature and opens the main screen, or on
 * rejection hands message 0 to the handler. onDestroy drops the Timer and any pending handler
 * messages.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity2;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.activity.settinggesturepassword.SettingGesturePasswordActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.database.UserCertificationDao;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DeviceIdUtils;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Uses ForgetPasswordView as the MVP view type with no dedicated presenter type, and serves as the
 * click listener for the buttons and the text watcher for all four inputs.
 */
public class ForgetPasswordActivity extends MVPBaseActivity<ForgetPasswordView, Object> implements ForgetPasswordView, View.OnClickListener, TextWatcher {

    private EditText phoneEditText;
    private EditText identifyCodeEditText;
    private EditText confirmPasswordEditText;
    private EditText newPasswordEditText;
    private Button identifyButton;
    private Button modifyButton;
    private TextView newPasswordTip;
    private TextView confirmPasswordTip;
    /**
     * Snapshots of the input text, refreshed on each button click and by sendIdentifyCode;
     * modifyPassword and autoLogin get their values as arguments instead.
     */
    private String phone;
    private String identifyCode;
    private String confirmPassword;
    private String newPassword;
    /**
     * Non-null exactly while a countdown runs; onTextChanged reads it to keep the code button
     * disabled, and the handler and onDestroy cancel and clear it.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left before another code can be requested; stays within 0..60 and goes back to 60
     * when a countdown ends.
     */
    private int countdown = 60;

    /**
     * Rates password strength; created in onCreate after the views and their watchers are set up.
     */
    private DcmtkJni dcmtkJni;

    /**
     * Both stay null until initDataStores runs during a successful auto-login.
     */
    private UserBaseInfoDao userBaseInfoStore;
    private UserCertificationDao userCertificationStore;

    /**
     * Built with the activity on the main thread, so ticks posted from the Timer thread are
     * handled on the UI thread, where the button may be changed.
     */
    private Handler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
        dcmtkJni = new DcmtkJni();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick task and drops queued messages so no countdown tick or login-failure
        // message reaches the views of a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit to any of the four inputs re-evaluates both buttons from all current lengths,
        // not only from the edited field.
        int len1 = phoneEditText.length();
        int len2 = identifyCodeEditText.length();
        int len3 = newPasswordEditText.length();
        int len4 = confirmPasswordEditText.length();

        // The code button stays disabled while countdownTimer exists, so typing during a countdown
        // cannot re-enable it and start a second Timer.
        if (len1 != 0 && countdownTimer == null) {
            identifyButton.setEnabled(true);
        } else {
            identifyButton.setEnabled(false);
        }
        // Submitting only needs all four fields non-empty; matching and strength are checked later
        // in onClick.
        if (len1 != 0 && len2 != 0 && len3 != 0 && len4 != 0) {
            modifyButton.setEnabled(true);
        } else {
            modifyButton.setEnabled(false);
        }

        // Refreshes both strength tips on each keystroke; the boolean result is not used here.
        validatePasswords();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Rates both password fields with CheckPasswordSafetyLevel and sets each tip's text and
     * background; returns true only when both fields are non-empty and each rates 1 or 2. An empty
     * field hides its tip and counts as failing, and a level outside 0..2 keeps the tip's previous
     * look and also fails.
     */
    private boolean validatePasswords() {
        boolean isPass1 = false;
        boolean isPass2 = false;
        int len1 = confirmPasswordEditText.length();
        int len2 = newPasswordEditText.length();

        if (len2 > 0) {
            String newPassword = newPasswordEditText.getText().toString();
            int state1 = dcmtkJni.CheckPasswordSafetyLevel(newPassword);
            switch (state1) {
                case 0:
                    newPasswordTip.setText(StringUtils.getStringResource(R.string.password_no));
                    newPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                    break;
                case 1:
                    isPass1 = true;
                    newPasswordTip.setText(StringUtils.getStringResource(R.string.password_mid));
                    newPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                    break;
                case 2:
                    isPass1 = true;
                    newPasswordTip.setText(StringUtils.getStringResource(R.string.password_good));
                    newPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                    break;
            }
            newPasswordTip.setVisibility(View.VISIBLE);
        } else {
            newPasswordTip.setVisibility(View.GONE);
        }

        // The confirmation field is rated separately, so both texts must pass even though onClick
        // already requires them to be equal.
        if (len1 > 0) {
            int state2 = dcmtkJni.CheckPasswordSafetyLevel(confirmPasswordEditText.getText().toString());
            switch (state2) {
                case 0:
                    confirmPasswordTip.setText(StringUtils.getStringResource(R.string.password_no));
                    confirmPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                    break;
                case 1:
                    isPass2 = true;
                    confirmPasswordTip.setText(StringUtils.getStringResource(R.string.password_mid));
                    confirmPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                    break;
                case 2:
                    isPass2 = true;
                    confirmPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                    confirmPasswordTip.setText(StringUtils.getStringResource(R.string.password_good));
                    break;
            }
            confirmPasswordTip.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTip.setVisibility(View.GONE);
        }

        // Example: new password rated 2 and confirmation rated 0 gives true and false, so this
        // returns false and onClick shows the weak-password toast.
        return isPass1 && isPass2;
    }

    // When true, gesture password setup is opened after logging in
    private boolean checkNetworkState() {
        GestureLockManager lockManager = GestureLockManager.getInstance(this);
        return lockManager.getLockState() == 0;
    }

    /**
     * Requests a verification code for the current phone text through TencentImManager. A non-null
     * result whose data has userNotFind equal to "1" opens registration while this screen stays
     * open, any other non-null result reports success, a null result does nothing, and the error
     * overload shows the given message. The countdown that onClick started keeps running in every
     * case.
     */
    private void sendIdentifyCode() {
        phone = phoneEditText.getText().toString();
        TencentImManager.getPhoneCode(phone, new ResultCallback() {
            @Override
            public void onResult(Object resultInfo) {
                if (resultInfo != null) {
                    ResponseMessage responseMessage = (ResponseMessage) resultInfo;
                    // The data payload is cast to a Gson LinkedTreeMap; a missing userNotFind key
                    // falls through to the success branch.
                    LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) responseMessage.getData();
                    String userNotFind = data.get("userNotFind") != null ? data.get("userNotFind").toString() : "";
                    if ("1".equals(userNotFind)) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.account_not_exist_to_register));
                        Logger.logClassMessage(ForgetPasswordActivity.class, "该用户不存在，请跳转注册页面！");
                        Intent intent = new Intent(ForgetPasswordActivity.this, RegisterActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.success_send_identify));
                    }
                }
            }

            @Override
            public void onResult(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
                Logger.logClassMessage(ForgetPasswordActivity.class, errorMsg);
            }
        });
    }

    /**
     * Schedules a tick every 1000 ms with no initial delay, so the first message 1 arrives at once
     * and the button shows 59 right away. The TimerTask runs on the Timer's own thread and only
     * posts to the handler, which makes all view changes.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * Initializes DataManager and caches its two DAOs; must run before the saves in autoLogin,
     * which use these fields.
     */
    private void initDataStores() {
        DataManager dataManager = DataManager.getInstance();
        dataManager.init();
        userBaseInfoStore = dataManager.getUserInfoDao();
        userCertificationStore = dataManager.getCertificationDao();
    }

    /**
     * Styles the header views created by initHeadViews, then wires the inputs and buttons. Both
     * buttons start disabled, and only onTextChanged and the countdown handler enable them.
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackground(ThemeResources.getThemeGradientDrawable());
        backIcon.setImageResource(R.drawable.annet_nav_back_white);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.forgot_password));
        titleText.setTextColor(getResources().getColor(R.color.common_font_white));
        backIcon.setOnClickListener(this);

        phoneEditText = (EditText) findViewById(R.id.et_forget_password_phone);
        identifyCodeEditText = (EditText) findViewById(R.id.et_forget_password_identify_code);
        newPasswordEditText = (EditText) findViewById(R.id.et_forget_password_new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_forget_password_confirm_password);
        // All four inputs share this activity as watcher, which is why onTextChanged rechecks
        // every field.
        confirmPasswordEditText.addTextChangedListener(this);
        identifyCodeEditText.addTextChangedListener(this);
        newPasswordEditText.addTextChangedListener(this);
        phoneEditText.addTextChangedListener(this);
        identifyButton = (Button) findViewById(R.id.btn_forget_password_identifying);
        modifyButton = (Button) findViewById(R.id.btn_forget_password_instant_modify);
        modifyButton.setEnabled(false);
        modifyButton.setBackgroundResource(ThemeResources.getButtonSelector());
        identifyButton.setEnabled(false);
        identifyButton.setBackgroundResource(ThemeResources.getButtonSelector());
        identifyButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        newPasswordTip = (TextView) findViewById(R.id.tv_forget_password_tip);
        confirmPasswordTip = (TextView) findViewById(R.id.tv_forget_confirm_password_tip);
    }

    /**
     * Logs in with the new password once the reset succeeds, and does nothing at all without a
     * network. The request carries the md5Upper hash, while saveLoginInfo receives the unhashed
     * value passed in.
     */
    private void autoLogin(final String username, final String password) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String url = "https://app.consultation.example/v3/users/loginByPhone2";
            Map<String, String> params = new HashMap<>();
            params.put("phone", username);
            params.put("password", StringUtils.md5Upper(password));

            NetworkClient.getInstance().postMap(url, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.logText(response.toString());
                    ResponseMessage<UserInfoBean> userInfoResponse = null;
                    AutoLoginResponseType type = new AutoLoginResponseType(ForgetPasswordActivity.this);
                    userInfoResponse = BeanJsonParser.parseResponseMessage(response, type.getType());
                    // Success needs both code "OK" and message "success"; anything else posts
                    // message 0 so the handler decides where the user goes.
                    if (userInfoResponse.getCode().equals("OK") && userInfoResponse.getMessage().equals("success")) {
                        Context context = ForgetPasswordActivity.this;
                        StringUtils.saveLoginInfo(username, password, true);
                        // The loading dialog appears just before the next screens start and this
                        // activity finishes.
                        CommonDialog.Builder builder = new CommonDialog.Builder(context);
                        builder.setLayout(R.layout.dialog_login_layout);
                        builder.showLoading(StringUtils.getStringResource(R.string.on_login))
                                .show();

                        // User details are parsed again from the raw JSON with parseUserInfo
                        // rather than taken from the typed ResponseMessage.
                        UserInfoBean userInfoBean = BeanJsonParser.parseUserInfo(response);

                        String userId = userInfoBean.getUserBaseInfoBean().getUserId();
                        // The same userId goes to UserSession and to the new certification record.
                        UserSession.setUserId(userId);

                        UserCertificationBean certificationInfoBean;
                        UserBaseInfoBean baseInfoBean;
                        // The certification record is a fresh bean holding only the user id, while
                        // the base info comes straight from the parsed response.
                        certificationInfoBean = new UserCertificationBean();
                        baseInfoBean = userInfoBean.getUserBaseInfoBean();
                        initDataStores();
                        certificationInfoBean.setUserId(userId);
                        userCertificationStore.saveCertification(certificationInfoBean);
                        userBaseInfoStore.saveUser(baseInfoBean);

                        IMSessionManager.getInstance().fetchSignature();

                        // startActivities puts the last intent on top, so with two intents the
                        // gesture setup screen opens above MainActivity, and leaving it lands on
                        // MainActivity.
                        Intent[] intents = null;

                        if (checkNetworkState()) {
                            intents = new Intent[2];
                            intents[1] = new Intent(new Intent(context, SettingGesturePasswordActivity.class));
                        } else {
                            intents = new Intent[1];
                        }
                        // Index 0 is filled after the branch so both array sizes share it.
                        intents[0] = new Intent(context, MainActivity.class);
                        startActivities(intents);
                        // Finishing takes the reset screen off the back stack behind the newly
                        // started screens.
                        finish();
                    } else {
                        Logger.logClassMessage(ForgetPasswordActivity.class, "自动登录出错，请手动登录！");
                        handler.sendEmptyMessage(0);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Request-level failures only show a retry toast; unlike a rejected login,
                    // they leave the user on this screen.
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.no_net_work_retry));
                    Logger.logClassException(ForgetPasswordActivity.class, error);
                }
            }, params, false);
        }
    }

    /**
     * Posts the phone, the prefixed device id and the verification code to the device-verification
     * endpoint. Both callbacks only log, and autoLogin is sent right after without waiting, so the
     * result never changes the flow.
     */
    private void verifyDevice(String identifyCode, String phone) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logText("验证码校验: 成功");
            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logText("验证码校验: 失败" + error);
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        String deviceId = DeviceIdUtils.getPrefixedDeviceId(this);
        params.put("device", deviceId);

        params.put("securityCode", identifyCode);
        NetworkClient.getInstance().postMap("https://app.consultation.example/v3/users/loginVerifyDevice", listener, errorListener, params, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Snapshots all four inputs, then starts the countdown before sending the request, so
            // the button stays locked even if the request fails. Without a network only the error
            // dialog appears and no countdown starts.
            case R.id.btn_forget_password_identifying:
                phone = phoneEditText.getText().toString();
                identifyCode = identifyCodeEditText.getText().toString();
                newPassword = newPasswordEditText.getText().toString();
                confirmPassword = confirmPasswordEditText.getText().toString();

                if (NetworkUtil.isNetworkAvailable(this)) {
                    startCountdown();
                    sendIdentifyCode();
                } else {
                    DialogUtils.showNetError(this);
                }
                break;

            case R.id.btn_forget_password_instant_modify:
                phone = phoneEditText.getText().toString();
                identifyCode = identifyCodeEditText.getText().toString();
                newPassword = newPasswordEditText.getText().toString();
                confirmPassword = confirmPasswordEditText.getText().toString();

                // Checks run in order and only the first failure is reported: phone, code, either
                // password empty, mismatch, then strength through validatePasswords. Example:
                // matching passwords rated 0 pass the first four checks and stop at the
                // weak-password toast.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.phone_not_empty));
                } else if (StringUtils.isEmpty(identifyCode)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.identifying_code_not_empty));
                } else if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.new_passwords_not_empty));
                } else if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.twice_password_not_same));
                } else {
                    if (validatePasswords()) {
                        modifyPassword(phone, newPassword, identifyCode);
                    } else {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_weak));
                    }
                }
                break;

            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    /**
     * Shows a progress dialog and posts the phone, the md5Upper hash of the new password and the
     * code to the reset endpoint; both callbacks dismiss the dialog.
     */
    private void modifyPassword(final String phone, final String password, final String identifyCode) {
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_modify_password));

        String url = "https://app.consultation.example/v3/users/forgetPwd";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", StringUtils.md5Upper(password));
        params.put("securityCode", identifyCode);

        final Response.Listener listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogUtils.dismissProgressDialog();
                Logger.logClassMessage(AccountModifyPasswordActivity2.class, response.toString());
                ResponseMessage responseMessage = null;
                ModifyPasswordResponseType type = new ModifyPasswordResponseType(ForgetPasswordActivity.this);
                responseMessage = BeanJsonParser.parseResponseMessage(response, type.getType());
                // On success the IM local data is cleared first, then device verification and
                // auto-login are sent with the same phone, code and unhashed password.
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    Logger.logClassMessage(ForgetPasswordActivity.class, "密码修改成功");
                    TencentImManager.clearLocalData();
                    verifyDevice(identifyCode, phone);
                    autoLogin(phone, password);
                } else {
                    // When the server message is exactly this text it is shown as is; any other
                    // failure gets the generic failure string.
                    if ("验证码错误".equals(responseMessage.getMessage())) {
                        ToastUtils.showShortToast(responseMessage.getMessage());
                    } else {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_modify_fail));
                    }
                    Logger.logClassMessage(ForgetPasswordActivity.class, "密码修改失败");
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(ForgetPasswordActivity.class, error);
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_modify_fail));
                // Dismissed on the error path too, so a failed request does not leave the progress
                // dialog on screen.
                DialogUtils.dismissProgressDialog();
            }
        };

        NetworkClient.getInstance().postMap(url, listener, errorListener, params, false);
    }

    /**
     * Receives the countdown Timer's ticks and autoLogin's failure message on the main looper;
     * case 0 handles a rejected login and case 1 is one countdown tick.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<Context> activityRef;

        public ActivityHandler(Context context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                Context ctx = activityRef.get();
                switch (msg.what) {
                    case 0:
                        Logger.logClassMessage(ForgetPasswordActivity.class, "自动登录出错，请注册后登录或者手动登录！");
                        // The branch depends on CCPApplication.isTopActivity for WelcomeActivity;
                        // only that case opens LoginActivity, and both cases close this screen.
                        if (CCPApplication.getInstance().isTopActivity("WelcomeActivity")) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                            Logger.logClassMessage(ForgetPasswordActivity.class, "在LoginActivity里面不做跳转！");
                        }
                        break;
                        //点击发送验证码倒计时60秒
                    case 1:
                        // Trace from 60: each tick lowers the count and shows it, 59 down to 0
                        // over 60 ticks; the next tick sees 0, restores 60 and the get-code label,
                        // re-enables the button and stops the Timer, about 60 seconds after the
                        // click.
                        if (countdown > 0 && countdown <= 60) {
                            countdown--;
                            UiHelper.setButtonText(identifyButton, StringUtils.getStringResource(R.string.re_get_identify_code) + countdown);
                            identifyButton.setEnabled(false);
                        } else if (countdown == 0) {
                            countdown = 60;
                            UiHelper.setButtonText(identifyButton, StringUtils.getStringResource(R.string.get_verify_code));
                            identifyButton.setEnabled(true);
                            countdownTimer.cancel();
                            // Clearing the field lets onTextChanged enable the button again and
                            // lets the next click create a new Timer.
                            countdownTimer = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
