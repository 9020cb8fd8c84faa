/*
 * Sends phone or WeChat login requests to the consultation API and, on success, stores the user id
 * in UserSession, saves the user and an id-only certification through DAOs, runs initIm and
 * requests an IM signature before telling the view. Phone login adds more steps: a token check
 * against the returned user id, an optional password-strength gate that can end at a
 * modify-password dialog, a VPN login when the stored hospital config asks for one, and, for
 * password logins, saving credentials to the user_info preferences. The DAO fields stay null until
 * initManagers runs, so each success path calls it before saving. Server rejections and network
 * errors go to the view's fail callbacks.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.database.UserCertificationDao;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.DeviceIdUtils;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.SessionInfo;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.IMSessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LoginPresenter2 extends BasePresenter<LoginView> implements LoginPresenter{
    /**
     * Set only by initManagers, so it is null until a successful login has run.
     */
    public UserBaseInfoDao userInfoManager;
    private UserCertificationDao userCertManager;
    @Override
    public void loginByPhone(String phone, String password, Boolean passwordCheck, boolean isRandomPassword, boolean isNoPassDeviceLogin) {
        // Nothing is sent without a view, because every outcome is reported to it.
        if (view==null){
            return;
        }
        // Both endpoints share the same base; only the path differs by login mode.
        String url = "https://consult-api.example/v3" + (isNoPassDeviceLogin?"/users/loginByPhone2":"/users/loginByPhone");
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        if(isNoPassDeviceLogin){
            // Only the device-login endpoint gets the prefixed device id.
            params.put("device", DeviceIdUtils.getPrefixedDeviceId(CCPApplication.getInstance()));
        }
        // This same value is what gets stored under "password" later for password logins.
        params.put("password",(isRandomPassword?password:StringUtils.md5Upper(password)));
        NetworkClient.getInstance().postMap(
                url,
                (JSONObject response) -> {
                    // The body is parsed once as a typed ResponseMessage to read the code and
                    // message, and again below as a UserInfoBean for the user data.
                    ResponseMessage<UserInfoBean> responseMessage = BeanJsonParser.parseResponseMessage(response, new PresenterMessageTypeToken(this).getType());

                    // Success needs both code "OK" and message "success"; any other pair, such as
                    // "OK" with a different message, goes to the fail branch.
                    if (responseMessage.getCode().equals("OK")
                            && responseMessage.getMessage().equals("success")) {
                        // The view may have been detached while the request was in flight.
                        if(view==null){
                            return;
                        }
                        UserInfoBean userInfoBean = BeanJsonParser.parseUserInfo(response);
                        String userId = userInfoBean.getUserBaseInfoBean().getUserId();
                        SessionInfo session = new SessionInfo();
                        // If the token check fails, the flow stops with a toast and the progress
                        // dialog dismissed, before the user id is stored or anything is saved.
                        if (!session.isTokenValid(com.android.volley.toolbox.i.y(), userId)) {
                            ToastUtils.showShortToast("登录认证失败，请在安全环境下登录");
                            DialogUtils.dismissProgressDialog();
                            return;
                        }
                        // The id is set before the password check, so the weak-password exit below
                        // leaves UserSession holding it while no user or certification has been
                        // saved.
                        UserSession.setUserId(userId);
                        if (passwordCheck) {
                            DcmtkJni jni = new DcmtkJni();
                            // A level below 1 hands control to the view's modify-password dialog
                            // and skips every later step, including IM, VPN and preferences.
                            int level=jni.CheckPasswordSafetyLevel(password);
                            if (level < 1) {
                                view.showPasswordModifyDialog(phone, password, userId);
                                return;
                            }
                        }

                        // The certification record carries only the user id.
                        UserCertificationBean userCertBean = new UserCertificationBean();
                        UserBaseInfoBean userInfoBean1 = userInfoBean.getUserBaseInfoBean();
                        // This must come before the DAO calls, because both DAO fields are null
                        // until it runs.
                        initManagers();
                        userCertBean.setUserId(userId);
                        userCertManager.saveCertification(userCertBean);
                        userInfoManager.saveUser(userInfoBean1);
                        //IM登录逻辑
                        initIm();

                        // Runs after initIm has initialised the database and the IM handler.
                        IMSessionManager.getInstance().fetchSignature();
                        // Uses the hospital from the file store; connectVpn logs and returns when
                        // the hospital or its config is missing.
                        connectVpn(DbManager.getInstance().getFileStore().getHospital());
                        view.onPhoneLoginSuccess();
                        // Only password logins save credentials; device logins leave the
                        // preferences untouched.
                        if (!isNoPassDeviceLogin) {
                            PrefsHelper prefsHelper = PrefsHelper.getInstance();
                            prefsHelper.open(CCPApplication.getInstance(), "user_info");
                            prefsHelper.put("userName", phone);
                            // The same transform as the request: the raw value for random
                            // passwords, the upper-case MD5 otherwise.
                            prefsHelper.put("password", (isRandomPassword ? password : StringUtils.md5Upper(password)));
                            prefsHelper.put("login_state", true);
                        }
                    }else{
                        if(view==null){
                            return;
                        }
                        Logger.logText("annetConsultation login fail: "+responseMessage.getMessage());
                        // The server's own code and message are forwarded unchanged.
                        view.onPhoneLoginFail(responseMessage.getCode(), responseMessage.getMessage());
                    }
                },
                error -> {
                    Logger.logError(error);
                    // With no server code on a network error, the error message fills both the
                    // code and the message arguments.
                    if (view != null) view.onPhoneLoginFail(error.getMessage(), error.getMessage());
                },
                params,false);
    }

    /**
     * A failure in initAll is logged and swallowed, so the IM handler is still created afterwards.
     */
    public void initIm() {
        try {
            DbManager.getInstance().initAll();
        } catch (Exception e) {
            Logger.logError(e);
        }
        // The result is discarded; the call is made only for what getInstance sets up.
        IMMessageHandler.getInstance();
    }

    /**
     * The DAOs are fetched again from DataManager on every call rather than cached across logins.
     */
    public void initManagers(){
        DataManager dataManager = DataManager.getInstance();
        userInfoManager = dataManager.getUserInfoDao();
        userCertManager = dataManager.getCertificationDao();
    }

    /**
     * 连接VPN
     */
    private void connectVpn(NewHospitalBean mHospital) {

        // Connects to a VPN only when the hospital has an organization config whose isVpn flag is
        // true; a missing hospital or config is logged and skipped.
        if (mHospital == null) {
            Logger.logText("mHospital == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = mHospital.getOrganizationConfig();
        if (organizationConfig == null) {
            Logger.logText("organizationConfig == null");
            return;
        }
        String serviceAddress = organizationConfig.getVpnIp();
        String servicePort = organizationConfig.getVpnPort();
        String vpnName = organizationConfig.getVpnUsername();
        String vpnPassword = organizationConfig.getVpnPassword();
        boolean isVpn = organizationConfig.getIsVpn();
        if (isVpn) {
            String hosptialName = mHospital.getOrgName();
            Logger.logText("登录VPN医院：" + hosptialName);
            VpnManager vpnManager = VpnManager.getInstance();
            // The view's context is cast to BaseActivity_, so the view must be attached and backed
            // by such an activity.
            vpnManager.login((BaseActivity_) view.getContext(), serviceAddress, servicePort, vpnName, vpnPassword);
        }
    }

    /**
     * The result string is posted as the JSON body. Unlike phone login, success here needs only
     * code "OK", and there is no token check, password check, VPN or preferences step.
     */
    @Override public void loginByWechat(String result) {
        NetworkClient.getInstance().postJsonBody(
                "https://consult-api.example/v3/users/registerLoginByWechat",
                (JSONObject response) -> {
                    Logger.logText(response.toString());
                    ResponseMessage<UserInfoBean> responseMessage = BeanJsonParser.parseResponseMessage(response, new UserInfoMessageTypeToken(this).getType());
                    if (responseMessage.getCode().equals("OK")) {
                        Logger.logText("annetConsultation login success!");
                        UserInfoBean userInfo = BeanJsonParser.parseUserInfo(response);
                        String userId = userInfo.getUserBaseInfoBean().getUserId();
                        UserSession.setUserId(userId);
                        UserCertificationBean userCertification = new UserCertificationBean();
                        UserBaseInfoBean userBaseInfoBean = userInfo.getUserBaseInfoBean();
                        initManagers();
                        // Reads back the id just set, only to log it.
                        String cacheUserId = UserSession.getUserId();
                        Logger.logClassMessage(LoginActivity.class, "loginByWeChat = " + cacheUserId);

                        userCertification.setUserId(userId);
                        userCertManager.saveCertification(userCertification);
                        userInfoManager.saveUser(userBaseInfoBean);
                        //IM登录逻辑
                        initIm();

                        IMSessionManager.getInstance().fetchSignature();
                        if (view != null){
                            view.onWeChatLoginSuccess();
                        }
                    } else{
                        // The toast is shown even when no view is attached; the fail callback is
                        // not.
                        ToastUtils.showShortToast("登陆失败："+responseMessage.getMessage());
                        if (view != null) view.onWeChatLoginFail(responseMessage.getCode(), responseMessage.getMessage());
                    }
                },
                error -> {
                    Logger.logError(error);
                    if (view != null) view.onWeChatLoginFail(error.getMessage(), error.getMessage());
                },
                result);
    }
}
