/*
 * Signs the user in by phone and password or by a WeChat authorization code, then opens the main
 * screen. Both kinds of login are delegated to the presenter, which reports back through the
 * LoginView callbacks on this class. Those callbacks dismiss the progress dialog and either move
 * on through gotoMain or toast a reason. A WeChat code arrives as the "code" extra of a launching
 * or new intent, is held in weChatCode across recreation, and is used only after
 * ConfirmWeChatLoginActivity returns. For hospitals configured for VPN, the page stays open after
 * login until an ObjectTray event closes it.
 */
package com.elviro.annetconsultation.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.confirmwechatlogin.ConfirmWeChatLoginActivity;
import com.elviro.annetconsultation.activity.forgetpassword.ForgetPasswordActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号密码登录页面；微信登录入口发送授权请求，微信授权回来的code（WXEntryActivity）确认后用于微信登录
 */
public class LoginActivity extends MVPBaseActivity<LoginView, LoginPresenter2> implements LoginView, View.OnClickListener {
    /**
     * Marks the confirm-screen request in onActivityResult; the login proceeds only when that
     * screen returns result code 1002.
     */
    private static final int REQUEST_CONFIRM_WECHAT = 1001;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private PrefsHelper prefs;
    /**
     * Kept between receiving the code and the confirm screen's result, and saved in
     * onSaveInstanceState so a recreated page can still log in with it.
     */
    private String weChatCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        prefs = PrefsHelper.getInstance();
        // The store must be opened on "user_info" before the last user name is read below and
        // before gotoMain writes its flags.
        prefs.open(this, "user_info");
        phoneEdit = (EditText) findViewById(R.id.login_et_phone);
        passwordEdit = (EditText) findViewById(R.id.login_et_password);
        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.login_tv_forget_password).setOnClickListener(this);
        findViewById(R.id.login_tv_register).setOnClickListener(this);
        findViewById(R.id.login_tv_wechat).setOnClickListener(this);
        phoneEdit.setText(prefs.getString("userName", ""));
        // The launching intent's code is handled only on first creation; after recreation the
        // saved code is restored instead, so the confirm screen is not opened a second time.
        if (savedInstanceState == null) {
            handleWeChatCode(getIntent());
        } else {
            weChatCode = savedInstanceState.getString("code");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("code", weChatCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * VPN医院登录后（VpnManager 发出结果）再关闭本页面：VPN授权的结果要经本页面交给 VpnManager
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnLogin(ObjectTray tray) {
        // Any ObjectTray posted while this page is registered closes it, whatever the tray holds.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWeChatCode(intent);
    }

    /**
     * 微信授权成功后带回code，确认后登录
     */
    private void handleWeChatCode(Intent intent) {
        // The field is overwritten on every intent, so an intent without a code clears any earlier
        // one.
        weChatCode = intent.getStringExtra("code");
        if (!StringUtils.isEmpty(weChatCode)) {
            startActivityForResult(new Intent(this, ConfirmWeChatLoginActivity.class), REQUEST_CONFIRM_WECHAT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to VpnManager first, whatever the request code, before this
        // page checks for its own request.
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
        if (requestCode == REQUEST_CONFIRM_WECHAT && resultCode == 1002) {
            JSONObject body = new JSONObject();
            try {
                // The body sent to loginByWechat is a one-field JSON object, for example
                // {"code":"abc"} for code abc.
                body.put("code", weChatCode);
            } catch (JSONException e) {
                return;
            }
            DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_login_str));
            presenter.loginByWechat(body.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn_login) {
            login();
        } else if (id == R.id.login_tv_forget_password) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (id == R.id.login_tv_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.login_tv_wechat) {
            weChatLogin();
        }
    }

    /**
     * 微信授权登录：向微信发送授权请求，结果由 WXEntryActivity 接收
     */
    private void weChatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value travels with the request and comes back with the authorization response.
        req.state = "annet_wechat_login";
        api.sendReq(req);
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // The phone must be exactly 11 characters after the ends are trimmed; for example "138
        // 0000 0000" is 13 characters long and is refused.
        if (StringUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_input_phone_num));
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.login_input_password));
        } else {
            DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_login_str));
            // The progress dialog shown above is dismissed by whichever LoginView callback the
            // presenter invokes.
            presenter.loginByPhone(phone, password, true, false, false);
        }
    }

    private void gotoMain() {
        // These flags record a completed login and are written before the main screen starts.
        prefs.putBoolean("first_boot", false);
        prefs.putBoolean("login_state", true);
        DialogUtils.dismissProgressDialog();
        startActivity(new Intent(this, MainActivity.class));
        // 登录VPN医院时，本页面等VPN授权结果交给 VpnManager 后再关闭（onVpnLogin）
        NewHospitalBean hospital = DbManager.getInstance().getFileStore().getHospital();
        // The page closes unless the stored hospital exists with an organisation config whose
        // isVpn is true; in that case onVpnLogin finishes it later.
        if (hospital == null || hospital.getOrganizationConfig() == null || !hospital.getOrganizationConfig().getIsVpn()) {
            finish();
        }
    }

    @Override
    public void onPhoneLoginSuccess() {
        AppLogger.recordBehavior(1, "Phone");
        gotoMain();
    }

    @Override
    public void onPhoneLoginFail(String errorCode, String errorMsg) {
        AppLogger.recordBehavior(2, "Phone");
        DialogUtils.dismissProgressDialog();
        // 服务器的拒绝信息（英文）换成应用自己的提示
        int message = ResponseMessage.PASSWORD_WRONG.equals(errorMsg) ? R.string.password_error
                : ResponseMessage.USER_NOT_FOUND.equals(errorMsg) ? R.string.account_not_exist_to_register : R.string.login_fail;
        // Any errorMsg other than the two ResponseMessage constants falls to the generic login
        // failure text.
        ToastUtils.showShortToast(StringUtils.getStringResource(message));
    }

    /**
     * 密码安全等级过低，提示修改密码
     */
    @Override
    public void showPasswordModifyDialog(String username, String password, String userId) {
        DialogUtils.dismissProgressDialog();
        // The positive button opens the forgotten-password screen; cancelling just closes the
        // dialog and leaves the user on this page without moving on to the main screen.
        new AlertDialog.Builder(this)
                .setMessage(StringUtils.getStringResource(R.string.login_password_weak))
                .setPositiveButton(StringUtils.getStringResource(R.string.login_modify_password),
                        (dialog, which) -> startActivity(new Intent(this, ForgetPasswordActivity.class)))
                .setNegativeButton(StringUtils.getStringResource(R.string.login_cancel), null)
                .create().show();
    }

    @Override
    public void onWeChatLoginSuccess() {
        gotoMain();
    }

    @Override
    public void onWeChatLoginFail(String errorCode, String errorMsg) {
        // A WeChat login failure only removes the progress dialog; no message is shown.
        DialogUtils.dismissProgressDialog();
    }
}
