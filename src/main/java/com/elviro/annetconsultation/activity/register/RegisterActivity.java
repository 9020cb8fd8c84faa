/*
 * Drives phone-number registration: the form collects phone, verification code, password and
 * confirmation, rates both passwords live through the native DcmtkJni strength check, and hands
 * requests to RegisterPresenterImpl. Sending a code runs requestIdentifyCode then
 * presenter.sendIdentifyCode. Submitting runs submitRegistration then presenter.registerByPhone,
 * whose result comes back through onRegisterSuccess or onRegisterFailure. On success the user id
 * goes into UserSession, the user bean is saved locally and the app moves to MainActivity.
 * onCreate runs initHelpers before initViews, so the DcmtkJni instance exists before any text
 * watcher can ask for a strength rating.
 */
package com.elviro.annetconsultation.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ServiceProvisionActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.util.CodeCountDownTimer;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * Serves as its own click listener and as the one TextWatcher attached to all four input fields,
 * so a change in any field re-runs the enable and strength logic in onTextChanged.
 */
public class RegisterActivity extends MVPBaseActivity<RegisterView, RegisterPresenterImpl> implements RegisterView, View.OnClickListener, TextWatcher {
    private TextView sendCodeText;
    private Button registerButton;
    private EditText phoneEdit, identifyCodeEdit, passwordEdit, confirmPasswordEdit;
    private TextView passwordTipText, confirmPasswordTipText;
    private TextView serviceItemText;
    private UserBaseInfoDao userManager;
    /**
     * Native helper whose CheckPasswordSafetyLevel result drives both the live tip labels and the
     * submit check; created in initHelpers.
     */
    private DcmtkJni dcmtk;
    private PrefsHelper preferences;

    /**
     * Snapshots of the form fields, overwritten on each send-code or submit: submitRegistration
     * stores trimmed values, requestIdentifyCode stores the raw text.
     */
    private String password;
    private String phone;
    private String identifyCode;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initHelpers();
        initViews();
    }

    /**
     * Opens the user_info preference store and takes the user-info DAO from the DataManager
     * singleton; userManager is what onRegisterSuccess uses to save the new account.
     */
    private void initHelpers() {
        preferences=PrefsHelper.getInstance();
        preferences.open(this,"user_info");

        DataManager dataManager=DataManager.getInstance();
        dataManager.getBalanceDao();
        userManager=dataManager.getUserInfoDao();
        dataManager.getCertificationDao();
        dcmtk=new DcmtkJni();
    }

    /**
     * Sets up the themed title bar and wires listeners; the register button starts disabled
     * because every field is empty, and onTextChanged is the only place that enables it.
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackground(ThemeResources.getThemeGradientDrawable());
        backIcon.setImageResource(R.drawable.annet_nav_back_white);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.btn_new_user_register));
        titleText.setTextColor(getResources().getColor(R.color.common_font_white));
        backIcon.setOnClickListener(this);

        sendCodeText = (TextView) findViewById(R.id.tv_register_identifying);
        sendCodeText.setBackgroundResource(ThemeResources.getButtonSelector());
        registerButton = (Button) findViewById(R.id.btn_register_instant_register);
        registerButton.setEnabled(false);
        registerButton.setBackgroundResource(ThemeResources.getButtonSelector());

        phoneEdit = (EditText) findViewById(R.id.et_register_phone);
        identifyCodeEdit = (EditText) findViewById(R.id.et_register_identify_code);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_register_confirm_password);
        confirmPasswordEdit.addTextChangedListener(this);

        sendCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        identifyCodeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);

        passwordTipText = (TextView) findViewById(R.id.tv_register_password_tip);
        confirmPasswordTipText = (TextView) findViewById(R.id.tv_register_confirm_password_tip);

        serviceItemText = (TextView) findViewById(R.id.tv_annet_service_item);
        serviceItemText.setOnClickListener(this);

        View serviceProvisionView = findViewById(R.id.ll_service_provision);
        // The service-terms row shows or hides according to the theme's default visibility value.
        serviceProvisionView.setVisibility(ThemeResources.getDefaultVisibility());
    }

    @Override
    public void onClick(View view) {

        // Back closes the screen, the code label asks for a verification code, the button submits,
        // and the service item opens ServiceProvisionActivity; any other id is ignored.
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_register_identifying:
                requestIdentifyCode();
                break;
            case R.id.btn_register_instant_register:
                submitRegistration();
                break;
            case R.id.tv_annet_service_item:
                Intent intent = new Intent(this, ServiceProvisionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks locally before calling the server: the trimmed password and confirmation must match
     * exactly, then the native strength level must be above 0, so a level-0 password never reaches
     * registerByPhone. Each failed check only shows a toast and leaves the form as it is.
     */
    private void submitRegistration() {
        phone = phoneEdit.getText().toString().trim();
        identifyCode = identifyCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (password.equals(confirmPassword)) {
            if (dcmtk.CheckPasswordSafetyLevel(confirmPassword) > 0) {
                presenter.registerByPhone(phone, password, identifyCode);
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_weak));
            }
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.two_password_no_uniformity));
        }
    }

    /**
     * Needs a non-empty phone of exactly 11 characters and a connected network before asking the
     * presenter for a code; for example, a 10-digit entry shows the please-input-phone toast and
     * sends nothing.
     */
    private void requestIdentifyCode() {
        phone = phoneEdit.getText().toString();
        identifyCode = identifyCodeEdit.getText().toString();
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        if (!StringUtils.isEmpty(phone) && phone.length() == 11) {
            if (NetworkUtil.isNetworkConnected(this)) {
                presenter.sendIdentifyCode(phone);
                // The countdown runs on the send-code label with a 60 000 ms total and 1 000 ms
                // ticks, and it starts as soon as the request is issued rather than when the
                // server replies.
                new CodeCountDownTimer(sendCodeText, 60 * 1000, 1000).start();
            } else {
                DialogUtils.showNetError(this);
            }

        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_phone_num));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Called for whichever field changed, yet it reads all four lengths, so the button state
     * always reflects the whole form; the lengths count the untrimmed text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int phoneLen = phoneEdit.length();
        int identifyLen = identifyCodeEdit.length();
        int passwordLen = passwordEdit.length();
        int confirmPwdLen = confirmPasswordEdit.length();
        if (phoneLen != 0 && identifyLen != 0 && passwordLen != 0 && confirmPwdLen != 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
        // Strength tips are refreshed only while at least one password field holds text.
        if (passwordLen > 0 || confirmPwdLen > 0) {
            checkPasswordStrength();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * set the password strength bar to show the user if his/her password is well
     */
    private boolean checkPasswordStrength() {
        // i and j record whether the password and the confirmation each rated level 1 or 2; the
        // method returns true only when both do, so levels 2 and 0 give false.
        boolean i, j;
        int LenCof=confirmPasswordEdit.length();
        int LenPas=passwordEdit.length();
        if (LenPas > 0) {
            String pass = passwordEdit.getText().toString();
            int stat = dcmtk.CheckPasswordSafetyLevel(pass);
            // Level 0 shows the no-strength tip, 1 the medium tip and 2 the good tip, each with
            // its matching rounded background.
            switch (stat) {
                case 0:
                    passwordTipText.setText(StringUtils.getStringResource(R.string.password_no));
                    passwordTipText.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                    i = false;
                    break;
                case 1:
                    passwordTipText.setText(StringUtils.getStringResource(R.string.password_mid));
                    passwordTipText.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                    i = true;
                    break;
                case 2:
                    passwordTipText.setText(StringUtils.getStringResource(R.string.password_good));
                    passwordTipText.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                    i = true;
                    break;
                // Any other level marks the field as not acceptable, leaves the earlier tip text
                // and background in place, and still shows the label.
                default:
                    i = false;
                    break;
            }
            passwordTipText.setVisibility(View.VISIBLE);
        } else {
            passwordTipText.setVisibility(View.GONE);
            i = false;
        }
        // The confirmation is rated on its own the same way; it is not compared with the password
        // here, since matching is checked only in submitRegistration.
        if (LenCof > 0) {
            String pass = confirmPasswordEdit.getText().toString();
            int stat = dcmtk.CheckPasswordSafetyLevel(pass);
            switch (stat) {
                case 0:
                    confirmPasswordTipText.setText(StringUtils.getStringResource(R.string.password_no));
                    confirmPasswordTipText.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                    j = false;
                    break;
                case 1:
                    confirmPasswordTipText.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                    confirmPasswordTipText.setText(StringUtils.getStringResource(R.string.password_mid));
                    j = true;
                    break;
                case 2:
                    confirmPasswordTipText.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                    confirmPasswordTipText.setText(StringUtils.getStringResource(R.string.password_good));
                    j = true;
                    break;
                default:
                    j = false;
                    break;
            }
            confirmPasswordTipText.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTipText.setVisibility(View.GONE);
            j = false;
        }
        return i && j;
    }

    /**
     * Puts the user id in UserSession before saving the bean and fetching the IM signature, then
     * opens MainActivity and finishes, so Back does not return to the registration form.
     */
    @Override
    public void onRegisterSuccess(UserBaseInfoBean userBaseInfoBean) {
        DialogUtils.dismissProgressDialog();
        UserSession.setUserId(userBaseInfoBean.getUserId());
        userManager.saveUser(userBaseInfoBean);
        IMSessionManager.getInstance().fetchSignature();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Closes any progress dialog and shows the presenter's text, which is either the server
     * message or the network-error string.
     */
    @Override
    public void onRegisterFailure(String message) {
        DialogUtils.dismissProgressDialog();
        ToastUtils.showShortToast(message);
    }
}
