/*
 * Drives client login to a VPN gateway and reports each outcome to the app through a single
 * LoginResultListener. A start method validates its inputs, initialises the auth core in a VPN
 * mode, stores login parameters, records the login type and the address, and then asks
 * LineSelectionModel to choose a line. The chosen line comes back through onSelectLineSuccess,
 * which calls vpnInit on the main thread. The core then reports progress through vpnCallback,
 * which runs the stored login type, asks for further steps, or ends the attempt. The continuation
 * methods (SMS, token, challenge, graphic code, password renewal) feed each follow-up step back
 * through doVPNAuth. A shared one-shot flag lets only the first success, failure or process
 * message of an attempt reach the listener, and bypass mode cuts almost every method short.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.EnumHelperUtil;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.common.ReasonCode;
import com.garsadex.ssl.common.SFError;
import com.garsadex.ssl.common.Values;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.l3vpn.service.SvpnServiceManager;
import com.garsadex.ssl.service.https.SFException;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkHelper;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The client authentication manager class declares all Garsadex authentication
 * method.
 */
public class GarsadexAuthManager implements SelectLineCallback, IVpnDelegate {

    private static final int DEFAULT_PORT = 443;
    private static final String TAG = "GarsadexAuthManager";
    private final static String EXCEPTION_STATUS_CHANGE_LISTENER = "StatusChangeListener should not be null.";
    private final static String EXCEPTION_RAND_CODE_LISTENER = "RandCodeListener should not be null.";
    private final static String EXCEPTION_LOGIN_RESULT_LISTENER = "LoginResultListener should not be null.";

    /**
     * Eager singleton; the private constructor means every caller shares this one set of
     * listeners, login parameters and flags.
     */
    private static final GarsadexAuthManager INSTANCE = new GarsadexAuthManager();
    /**
     * Last status pushed to status listeners, kept statically so notifyStatusChanged only fires
     * when queryStatus returns something different from this value.
     */
    private static IConstants.VPNStatus sVpnStatus = IConstants.VPNStatus.VPNOFFLINE;
    /**
     * Main Looper Handler
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // default log level is INFO
    private int mLogLevel = 4;
    /**
     * Held weakly, so a listener the app no longer references can be collected; every use must
     * therefore handle get() returning null.
     */
    private WeakReference<LoginResultListener> mLoginResultListener = null;
    private WeakReference<RandCodeListener> mRandCodeListener = null;
    /**
     * Switches to BYPASS through enableByPassMode or initSdkMode and is never set back to COMMON
     * anywhere in this class.
     */
    private IConstants.SdkMode mSdkMode = IConstants.SdkMode.COMMON;
    private Application mApplication = null;
    private GarsadexAuth mSFAuth = null;
    /**
     * One-shot guard for the current attempt: each entry point resets it to false, and the first
     * posted success, failure or process message sets it to true, so later messages for the same
     * attempt are dropped.
     */
    private boolean mIsCallBacked = false;
    /**
     * Set by dealVPNAddress; mAddress is "host" or "host:port" and is the key onSelectLineSuccess
     * uses to save line info, while mHostStr holds the bare host that is passed to the L3VPN
     * run-time info.
     */
    private String mAddress = "";
    private String mHostStr = "";
    /**
     * Auth type that vpnCallback runs once init succeeds; the start methods overwrite it with 0,
     * 1, 11, 16 or 2048, and the initial 17 is not among the types doVPNAuth accepts.
     */
    private int mLoginType = 17;
    /**
     * 1 when vpnModeInit saw EASYAPP, 2 otherwise; vpnCallback reads it to decide whether protocol
     * 17 already counts as a finished login.
     */
    private int mVPNMode = 2;
    /**
     * Seconds, passed as a string under "Auth.Connect.timeout" by initCommonParams, so a change
     * only affects logins started after it.
     */
    private int mAuthConnectTimeOut = 30;
    /**
     * Written into the login params and global settings by initCommonParams on each start; nothing
     * here sets it back to false.
     */
    private boolean mAutoLoginOff = false;
    private String mDefaultLanguage = "zh_CN";
    /**
     * Package names collected by addAllowedL3VPNApps; being a set, adding the same name twice
     * keeps one entry.
     */
    private HashSet<String> mL3VPNWhiteList = null;
    /**
     * Password from the last password login, kept so the one-argument doRenewPasswordAuth can
     * compare it with the new one.
     */
    private String mUserPassword = null;

    /**
     * Grabs the auth core singleton once; all login params, status queries and logout calls go
     * through this same object.
     */
    private GarsadexAuthManager() {
        mSFAuth = GarsadexAuth.getInstance();
        if (null == mL3VPNWhiteList) {
            mL3VPNWhiteList = new HashSet<>();
        }
    }

    /**
     * Returns false when the application, activity or mode is null; every caller reports that as
     * SF_ERROR_URL_INVALID, so a null activity shows up to the app as an invalid URL.
     */
    private boolean checkVPNInitParameters(Application app, Activity activity, IConstants.VPNMode vpnmode) {
        if (app == null || activity == null) {
            Log.error(TAG, "Application or context should not be null.");
            return false;
        }
        if (vpnmode == null) {
            Log.error(TAG, "VPN type is invlid.");
            return false;
        }
        return true;
    }

    /**
     * Drops any stored ticket held by TicketAuthManager; called before non-ticket logins, on
     * logout, and when the server rejects a ticket.
     */
    private void clearTicketInfo() {
        Log.info(TAG, "clear ticket info");
        TicketAuthManager.getInstance().clearTicketInfo();
    }

    /**
     * Central step that sends one auth request to the core for the given type, reporting a failure
     * at once when the type is unknown or vpnLogin returns false; a true return just waits for
     * vpnCallback.
     */
    private void doVPNAuth(int AuthType) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        Log.info(TAG, "start certification:" + AuthType);
        // Only these types may reach the core; for example 17, the initial mLoginType, or 100,
        // which vpnCallback treats as the L3VPN tunnel, would be rejected here with
        // SF_ERROR_AUTH_TYPE_UNSPPORT.
        if (AuthType != 0 && AuthType != 1
                && AuthType != 2 && AuthType != 3
                && AuthType != 6 && AuthType != 7
                && AuthType != 11 && AuthType != 16
                && AuthType != 18
                && AuthType != 20 && AuthType != 22
                && AuthType != 2048) {
            Log.error(TAG, "incorrect authentication type.");
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT));
            return;
        }

        // the graphic code is submitted through the password authentication
        int protocolType = AuthType;
        // Type 22 is the graphic code step; it is sent to the core as protocol 1, so the code set
        // under "NamePasswordAuth.svpn_rand_code" goes along with a password request.
        if (AuthType == 22) {
            protocolType = 1;
        }

        if (!mSFAuth.vpnLogin(protocolType)) {
            Log.warn(TAG, "authentication failed.");
            // Error details are read back from the core after the failed call and mapped to an
            // ErrorCode by matching its integer "value".
            ErrorCode errorCode = EnumHelperUtil.getByIntegerCode(ErrorCode.class, "value", mSFAuth.vpnGetErrorCode());
            String errorStr = mSFAuth.vpnGeterr() == null ? "" : mSFAuth.vpnGeterr();
            sendFailedMessage(errorCode, errorStr);
        }
    }

    /**
     * Builds the extra data the listener needs for a follow-up step: type 2 gives the SMS phone
     * number and countdown, 6 gives the challenge text, and 18 or 20 give the password policy; any
     * other type yields null.
     */
    private BaseMessage getAuthMessage(int authType) {
        BaseMessage msg = null;
        switch (authType) {
            case 2:
                SmsMessage smsMsg = new SmsMessage();
                smsMsg.phoneNum = mSFAuth.getSmsPhoneNum();
                // The countdown arrives from the core as a string and is parsed with
                // Integer.parseInt, which throws NumberFormatException on text that is not a plain
                // integer.
                smsMsg.countDown = Integer.parseInt(mSFAuth.getSmsCountDown());
                msg = smsMsg;
                break;
            case 6:
                ChallengeMessage challengeMsg = new ChallengeMessage();
                challengeMsg.challengeMsg = mSFAuth.getChallengeMessage();
                msg = challengeMsg;
                break;
            case 18:
            case 20:
                ChangePswMessage changePasswordMsg = new ChangePswMessage();
                changePasswordMsg.policyMsg = mSFAuth.getPasswordPolicy();
                msg = changePasswordMsg;
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * @return Get the VPN Manager instance.
     */
    public static GarsadexAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * When you login by password, you can call this method to modify the
     * password.
     *
     * @param oldPassword Original password.
     * @param newPassword New password.
     * @return The result of changing the password.
     */
    public ChangePasswordResult changePassword(String oldPassword, String newPassword) {
        // In bypass mode this returns the result object exactly as its constructor leaves it,
        // before isSuccess is set here.
        ChangePasswordResult cpRet = new ChangePasswordResult();
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return cpRet;
        }
        cpRet.isSuccess = false;
        // Only an online session (core status 12, see queryStatus) may change its password;
        // offline returns at once with the CHANGE_PASSWORD_ILLEGAL text.
        if (queryStatus() == IConstants.VPNStatus.VPNOFFLINE) {
            cpRet.resultStr = Values.strings.CHANGE_PASSWORD_ILLEGAL;
            return cpRet;
        }
        if (oldPassword == null || newPassword == null) {
            cpRet.resultStr = Values.strings.CHANGE_PASSWORD_VALUE_EMPTY;
            return cpRet;
        }
        if (TextUtils.equals(oldPassword, newPassword)) {
            cpRet.resultStr = Values.strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD;
            return cpRet;
        }
        // These checks run locally only; the actual change and its result come from the core.
        return mSFAuth.changePassword(oldPassword, newPassword);
    }

    /**
     * This method can be used to modify the VPN mode.
     *
     * @param mode The VPN mode value.
     * @see com.garsadex.ssl.IConstants.VPNMode
     */
    public void changeVpnMode(int mode) {
        // Stores the raw number without checks; vpnModeInit overwrites it on the next start
        // method, so this only matters for code that reads mVPNMode before then.
        mVPNMode = mode;
    }

    /**
     * Turns the URL into the address used for line selection and also stores it for later steps;
     * URL.getPort() is -1 when no port is written, so host H with port 8443 gives "H:8443" and H
     * without a port gives just "H".
     */
    String dealVPNAddress(URL vpnUrl) {
        String host = vpnUrl.getHost();
        int port = vpnUrl.getPort();

        String address = port < 0 ? host : (host + ":" + port);
        mAddress = address;
        mHostStr = host;
        return address;
    }

    /**
     * Set the auto login push message to offline status.
     *
     * @return The GarsadexAuthManager instance.
     */
    public GarsadexAuthManager disableAutoLogin() {
        // Takes effect at the next start method, when initCommonParams copies the flag into the
        // login params and global settings.
        mAutoLoginOff = true;
        return this;
    }

    /**
     * Start the certificate authentication when login by PKCS12 file.
     *
     * @param p12FilePath     The file path of PKCS12 file.
     * @param certificatePswd The password of the PKCS12 file.
     * @throws SFException If LoginResultListener is null.
     */
    public void doCertificateAuth(String p12FilePath, String certificatePswd) throws SFException {
        // The continuation methods below share one shape: return in bypass mode, throw when no
        // listener is alive, reset the one-shot flag, validate input and network (reporting
        // failures through the listener), then set a login param and call doVPNAuth with a fixed
        // type.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        // Reset only after the listener check, so a thrown SFException leaves the previous
        // attempt's flag untouched.
        mIsCallBacked = false;

        // verify login info
        if (TextUtils.isEmpty(p12FilePath) || certificatePswd == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        // mApplication is assigned only by the start methods, so the continuation methods depend
        // on a start call having run first.
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Same parameter keys as startCertificateAuthLogin; auth type 0 sends them as certificate
        // auth.
        mSFAuth.setLoginParam("CertAuth.Certs.P12File", p12FilePath);
        mSFAuth.setLoginParam("CertAuth.Certs.PassWord", certificatePswd);
        doVPNAuth(0);
    }

    /**
     * Start user name password authentication.
     *
     * @param userName The user name of the login account.
     * @param password The password of the login account.
     * @throws SFException If LoginResultListener is null.
     */
    public void doPasswordAuth(String userName, String password) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;

        // verify login info
        if (TextUtils.isEmpty(userName) || password == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Stored before the request so the one-argument doRenewPasswordAuth has the password to
        // compare with, even if this login then fails.
        mUserPassword = password;

        mSFAuth.setLoginParam("NamePasswordAuth.name", userName);
        mSFAuth.setLoginParam("NamePasswordAuth.password", password);
        doVPNAuth(1);
    }

    /**
     * After handling the LoginResultListener onLoginProcess callback the case
     * of Radius authentication, the method should be called to continue.
     *
     * @param challengeReply The challenge response received by LoginResultListener
     *                       onLoginProcess callback.
     * @throws SFException If LoginResultListener is null.
     */
    public void doRadiusAuth(String challengeReply) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;

        // verify login info
        if (TextUtils.isEmpty(challengeReply)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // The challenge answer is sent as auth type 6, the type for which getAuthMessage supplies
        // the challenge text.
        mSFAuth.setLoginParam("Challenge.Auth.Reply", challengeReply);
        doVPNAuth(6);
    }

    /**
     * After handling the LoginResultListener onLoginProcess callback the case
     * of graphic authentication, the method should be called to continue.
     *
     * @param authCode The graphic code received by LoginResultListener
     *                 onLoginProcess callback.
     * @throws SFException If LoginResultListener is null.
     */
    public void doRandCodeAuth(String authCode) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;

        // verify login info
        if (TextUtils.isEmpty(authCode)) {
            Log.error(TAG, "the graphic code is not set.");
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Goes out as type 22, which doVPNAuth sends as protocol 1; when that step succeeds,
        // vpnCallback resumes the original login type unless that type was itself 1.
        mSFAuth.setLoginParam("NamePasswordAuth.svpn_rand_code", authCode);
        doVPNAuth(22);
    }

    /**
     * Modify the password and login in the case of the modifying the password.
     *
     * @param newPassword New password.
     * @throws SFException If LoginResultListener is null.
     */
    public void doRenewPasswordAuth(String newPassword) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;

        // verify login info
        if (mUserPassword == null || newPassword == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        // The comparison is against the stored login password, not anything the caller passes in;
        // an equal value is reported as SF_ERROR_NEW_PASSWORD_SAME_AS_OLD.
        if (TextUtils.equals(mUserPassword, newPassword)) {
            sendFailedMessage(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Only the new password is set; the old one is whatever "NamePasswordAuth.password"
        // already holds from the password login, and the request goes out as type 18.
        mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPassword);
        doVPNAuth(18);
    }

    /**
     * When you login by password, you can call this method to modify the
     * password.
     *
     * @param oldPassword Original password.
     * @param newPassword New password.
     * @throws SFException If LoginResultListener is null.
     */
    public void doRenewPasswordAuth(String oldPassword, String newPassword) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;

        // verify login info
        if (oldPassword == null || newPassword == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (TextUtils.equals(oldPassword, newPassword)) {
            sendFailedMessage(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Unlike the one-argument version, this sets both the old and the new password explicitly
        // and sends type 20.
        mSFAuth.setLoginParam("NamePasswordAuth.password", oldPassword);
        mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPassword);
        doVPNAuth(20);
    }

    /**
     * After handling the LoginResultListener onLoginProcess callback the case
     * of SMS message authentication, the method should be called to continue.
     *
     * @param authCode The SMS code received by the client.
     * @throws SFException If LoginResultListener is null.
     */
    public void doSMSAuth(String authCode) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;

        // verify login info
        if (TextUtils.isEmpty(authCode)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // SMS codes go out as type 2, the same type getAuthMessage uses to describe the SMS step.
        mSFAuth.setLoginParam("Message.Auth.Code", authCode);
        doVPNAuth(2);
    }

    /**
     * After handling the LoginResultListener onLoginProcess callback the case
     * of dynamic code authentication, the method should be called to continue.
     *
     * @param authCode The dynamic code received by the client.
     * @throws SFException If LoginResultListener is null.
     */
    public void doTokenAuth(String authCode) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;

        // verify login info
        if (TextUtils.isEmpty(authCode)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Dynamic codes use type 7, which getAuthMessage does not describe, so any process message
        // for it carries a null message.
        mSFAuth.setLoginParam("Token.Auth.Code", authCode);
        doVPNAuth(7);
    }

    /**
     * Set the SDK to bypass mode, in which the subsequent operations do not
     * access the VPN.
     */
    public void enableByPassMode() {
        // One-way switch: after this, the start methods report success at once and most other
        // methods return early or return empty values.
        mSdkMode = IConstants.SdkMode.BYPASS;
    }

    /**
     * @return The package white list of L3VPN, empty in bypass mode.
     */
    public HashSet<String> getL3VPNWhiteList() {
        // Bypass returns a fresh empty set; otherwise the live internal set is returned, so
        // changes made by the caller change the white list itself.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return new HashSet<>();
        }
        return mL3VPNWhiteList;
    }

    /**
     * @return Get the current log level.
     */
    protected int getLogLevel() {
        return mLogLevel;
    }

    /**
     * @return The session id of the current login, or an empty string.
     */
    public String getSession() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return "";
        }
        // The core's twfid is the session value; null is turned into an empty string so callers
        // never get null.
        String twfid = mSFAuth.getTwfid();
        return twfid == null ? "" : twfid;
    }

    /**
     * @return Get the current VPN pattern.
     * @see com.garsadex.ssl.IConstants.VPNMode
     */
    public int getVpnMode() {
        return mVPNMode;
    }

    /**
     * By using the startActivityForResult method to start the Intent.
     * Activity, it returns the value of the information processing through the
     * method.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this result
     *                    came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        // Forwards the activity result to the core unchanged.
        mSFAuth.onActivityResult(requestCode, resultCode);
    }

    /**
     * Select the vpn line failed.
     * <p>
     * the line error code contains:
     * <ul>
     * <li>-6:the domain to ip failed</li>
     * <li>-5:out of memory</li>
     * <li>-4:format error</li>
     * <li>-3:select the vpn line failed</li>
     * <li>-2:failed to connect to the line</li>
     * <li>-1:invalid vpn url</li>
     * </ul>
     *
     * @param lineErrorCode line error code
     */
    @Override
    public void onSelectLineFailed(int lineErrorCode) {
        Log.error(TAG, "Select Line Failed:" + lineErrorCode);
        // Turns line selection error codes into SDK error codes; any code outside -6..-1 falls
        // back to SF_ERROR_SELECT_LINE_FAILED.
        switch (lineErrorCode) {
            case -1:
                sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
                break;
            case -2:
                sendFailedMessage(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED));
                break;
            case -3:
                sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
                break;
            case -4:
                sendFailedMessage(ErrorCode.SF_ERROR_ADDRESS_FORMAT,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_ADDRESS_FORMAT));
                break;
            case -5:
                sendFailedMessage(ErrorCode.SF_ERROR_OUT_OF_MEMORY,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_OUT_OF_MEMORY));
                break;
            case -6:
                sendFailedMessage(ErrorCode.SF_ERROR_DOMAN_RESOLVE_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_DOMAN_RESOLVE_FAILED));
                break;
            default:
                sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
                break;
        }
    }

    /**
     * Select the vpn line successfully
     *
     * @param lineResult line info
     */
    @Override
    public void onSelectLineSuccess(final LineResult lineResult, boolean isFromCache) {
        // A success without a usable URL is treated as a line failure, so the listener still gets
        // exactly one outcome.
        if (null == lineResult || TextUtils.isEmpty(lineResult.selectUrl)) {
            Log.warn(TAG, "select line success,but the address is empty");
            sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
            return;
        }

        Log.info(TAG, "Select Line Success, url:" + lineResult.selectUrl);
        // Saved under mAddress, the key dealVPNAddress set before the line task started; when
        // saving fails, init is skipped and a failure is reported.
        boolean ret = LineSelectionModel.getInstance().saveSelectInfo(mAddress, lineResult);
        if (ret) {
            // vpnInit is posted to the main looper rather than run on the thread that delivered
            // the line result.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    vpnAddressInit(lineResult.vpnAddress);
                }
            });
        } else {
            Log.info(TAG, "Save select line info failed.");
            sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
        }
    }

    /**
     * Query the current state of the VPN.
     *
     * @return The current login status of VPN.
     * @see com.garsadex.ssl.IConstants.VPNStatus
     */
    public IConstants.VPNStatus queryStatus() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return IConstants.VPNStatus.VPNOFFLINE;
        }
        IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;
        // The core reports status as an int; only 12 maps to VPNONLINE, and every other value,
        // along with bypass mode, reads as VPNOFFLINE.
        int vpnStatus = mSFAuth.queryVpnStatus();
        // 12: the VPN is working
        if (vpnStatus == 12) {
            status = IConstants.VPNStatus.VPNONLINE;
        }
        return status;
    }

    /**
     * Selectively re-acquire a graphic code with verification.
     */
    public void reacquireRandCode() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        // A return of -1 is only logged; nothing is sent to the listener here.
        int ret = GarsadexAuth.getInstance().vpnGetRndCode();
        if (ret == -1) {
            Log.warn(TAG, "reacquire rand code fail.");
        }
    }

    /**
     * Selectively resend the SMS verification code with verification.
     *
     * @return If the relevant information obtained successfully generates a
     * message, otherwise it will return null.
     */
    public SmsMessage reacquireSmsCode() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return new SmsMessage();
        }
        // Any non-zero return from the core means failure and yields null; on 0 the SMS message is
        // rebuilt from the core's current phone number and countdown.
        int ret = mSFAuth.vpnRegetSmsCodeBlock();
        if (ret != 0) {
            return null;
        } else {
            return (SmsMessage) getAuthMessage(2);
        }
    }

    /**
     * Refresh the status listening logic and stop listening the VPN status.
     *
     * @param listener Remove the VPN status listener.
     * @return The GarsadexAuthManager instance.
     * @throws SFException If StatusChangeListener is null.
     * @see com.garsadex.ssl.OnStatusChangedListener
     */
    public GarsadexAuthManager removeStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return this;
        }
        if (listener == null) {
            throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
        }
        // Listener storage lives in StatusChangeManager; this class only forwards to it.
        StatusChangeManager.getInstance().removeStatusChangedListener(listener);
        return this;
    }

    /**
     * Set the user-defined authentication interface access timeout. If you set
     * the data to be less than 1, 30 seconds will be used.
     *
     * @param timeout Unit-second.
     * @return The GarsadexAuthManager instance.
     */
    public GarsadexAuthManager setAuthConnectTimeOut(int timeout) {
        // Zero and negative values become 30 seconds; for example -5 gives 30 and 45 stays 45.
        if (timeout <= 0) {
            mAuthConnectTimeOut = 30;
        } else {
            mAuthConnectTimeOut = timeout;
        }
        return this;
    }

    /**
     * Maps the language enum to a locale string, where only ENGLISH gives "en_US" and null or any
     * other value gives "zh_CN", then reloads the SDK's string table for that locale.
     */
    public GarsadexAuthManager setDeviceLanguage(IConstants.DeviceLanguage language) {
        if (language == null) {
            Log.warn(TAG, "Language param is null.");
            mDefaultLanguage = "zh_CN";
        } else {
            switch (language) {
                case ENGLISH:
                    mDefaultLanguage = "en_US";
                    break;
                default:
                    mDefaultLanguage = "zh_CN";
                    break;
            }
        }
        // Reloading here makes the Values.strings messages used in results and errors follow the
        // chosen language; the same string is later sent to the core by initCommonParams.
        Values.initStringsLanguage(mDefaultLanguage);
        return this;
    }

    /**
     * Set new log level.
     * <p>
     * Levels other than WARN, ERROR and FATAL fall back to INFO.
     * </p>
     *
     * @param level The enumeration of log level.
     * @return The GarsadexAuthManager instance.
     * @see com.garsadex.ssl.IConstants.LogLevel
     */
    public GarsadexAuthManager setLogLevel(IConstants.LogLevel level) {
        // Null and any level other than WARN, ERROR or FATAL store 4; WARN, ERROR and FATAL store
        // 5, 6 and 7, read back through getLogLevel.
        if (level == null) {
            mLogLevel = 4;
        } else {
            switch (level) {
                case WARN:
                    mLogLevel = 5;
                    break;
                case ERROR:
                    mLogLevel = 6;
                    break;
                case FATAL:
                    mLogLevel = 7;
                    break;
                default:
                    mLogLevel = 4;
                    break;
            }
        }
        return this;
    }

    /**
     * Set the login result listener.
     *
     * @param loginListener The VPN login result listener.
     * @return The GarsadexAuthManager instance.
     * @throws SFException   When the LoginResultListener is null.
     * @see LoginResultListener
     */
    public GarsadexAuthManager setLoginResultListener(LoginResultListener loginListener) throws SFException {
        if (loginListener == null) {
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        // Replaces any earlier listener; only a weak reference is kept, so the caller must hold
        // its own strong reference for callbacks to arrive.
        mLoginResultListener = new WeakReference<>(loginListener);
        return this;
    }

    /**
     * Set the graphic code listening logic.
     *
     * @param randCodeListener The VPN graphic code listener.
     * @return The GarsadexAuthManager instance.
     * @throws SFException If RandCodeListener is null.
     * @see com.garsadex.ssl.RandCodeListener
     */
    public GarsadexAuthManager setRandCodeListener(RandCodeListener randCodeListener) throws SFException {
        if (randCodeListener == null) {
            throw new SFException(EXCEPTION_RAND_CODE_LISTENER);
        }
        // Weakly held like the login listener; vpnRndCodeCallback simply drops images when this
        // reference has been cleared.
        mRandCodeListener = new WeakReference<>(randCodeListener);
        return this;
    }

    /**
     * Start the certificate authentication when login by PKCS12 file.
     *
     * @param application     The application instance of the application.
     * @param activity        Current activity.
     * @param type            VPN mode type enumeration of VPN type configured in the
     *                        background.
     * @param vpnUrl          The address of VPN server.
     * @param p12FilePath     The file path of PKCS12 file.
     * @param certificatePswd The password of the PKCS12 file.
     * @throws SFException If LoginResultListener is null.
     * @see com.garsadex.ssl.IConstants.VPNMode
     */
    public void startCertificateAuthLogin(Application application, Activity activity, IConstants.VPNMode type,
                                          URL vpnUrl, final String p12FilePath, final String certificatePswd) throws SFException {
        // The start methods share one order: reset the flag, detect bypass, require a live
        // listener, then validate, init the mode, set params and start line selection; each
        // failure is reported through the listener and ends the call.
        mIsCallBacked = false;
        // Done before the listener check so that a wrapped app switches to bypass even when the
        // call then throws.
        initSdkMode(application);
        // A fresh credential login discards any stored ticket first; startTicketAuthLogin does not
        // do this because it needs that ticket.
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        // Bypass answers success at once through the posted listener call, without touching the
        // network or the core.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        // verify server address
        if (!checkVPNInitParameters(application, activity, type) || vpnUrl == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }

        // The certificate password may be an empty string; only null is rejected.
        if (TextUtils.isEmpty(p12FilePath) || certificatePswd == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            // vpnModeInit hands this object to the core as its delegate, so callbacks can only
            // arrive after this step; an SFException from it ends the attempt with
            // SF_ERROR_AUTH_INIT_ERROR.
            vpnModeInit(application, activity, type);
        } catch (SFException exception) {
            Log.error(TAG, Log.getExceptionContent(exception));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        // Timeout, auto-login flag and language are written before the credentials, on every
        // start, so setter changes made between logins are picked up.
        initCommonParams();

        mSFAuth.setLoginParam("CertAuth.Certs.P12File", p12FilePath);
        mSFAuth.setLoginParam("CertAuth.Certs.PassWord", certificatePswd);

        // Auth type 0 is what vpnCallback passes to doVPNAuth once init reports success.
        mLoginType = 0;
        // Must be set before startVpnLine, which reads the application context from mApplication.
        mApplication = application;
        // get search server address
        startVpnLine(dealVPNAddress(vpnUrl));
    }

    /**
     * Starts a login with a single code, stored under "CodeAuth.code" and run as auth type 11
     * after line selection and init; checks and failure codes match the certificate login.
     */
    public void startDingTalkCodeAuthLogin(Application application, Activity activity, IConstants.VPNMode type,
                                           URL vpnUrl, String authCode) throws SFException {
        mIsCallBacked = false;
        initSdkMode(application);
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        // verify server address
        if (!checkVPNInitParameters(application, activity, type) || vpnUrl == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, activity, type);
        } catch (SFException exception) {
            Log.error(TAG, Log.getExceptionContent(exception));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        initCommonParams();
        // The code is the only credential here; empty or null codes were rejected above with
        // SF_ERROR_AUTH_PARAM_EMPTY.
        mSFAuth.setLoginParam("CodeAuth.code", authCode);

        mLoginType = 11;
        mApplication = application;
        // get search server address
        startVpnLine(dealVPNAddress(vpnUrl));
    }

    /**
     * Start user name password authentication.
     *
     * @param application The application instance.
     * @param activity    Current activity.
     * @param type        VPN mode type.
     * @param vpnUrl      Address of VPN server.
     * @param userName    The user name of the login account.
     * @param password    The password of the login account.
     * @throws SFException If LoginResultListener is null.
     * @see com.garsadex.ssl.IConstants.VPNMode
     */
    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode type, URL vpnUrl,
                                       final String userName, final String password) throws SFException {
        mIsCallBacked = false;
        initSdkMode(application);
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        // verify server address
        if (!checkVPNInitParameters(application, activity, type) || vpnUrl == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }

        // verify login info
        if (TextUtils.isEmpty(userName) || password == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_PASSWOR_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_PASSWOR_INVALID));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, activity, type);
        } catch (SFException exception) {
            Log.error(TAG, Log.getExceptionContent(exception));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        initCommonParams();

        mSFAuth.setLoginParam("NamePasswordAuth.name", userName);
        mSFAuth.setLoginParam("NamePasswordAuth.password", password);

        mLoginType = 1;
        mApplication = application;
        mUserPassword = password; // save password for change password
        // get search server address
        startVpnLine(dealVPNAddress(vpnUrl));
    }

    /**
     * Starts a login from an existing session value, stored under "ZkyTwfidAuth.twfid" and run as
     * auth type 16; an empty session fails with SF_ERROR_AUTH_PARAM_EMPTY.
     */
    public void startSessionAuthLogin(Application application, Activity activity, IConstants.VPNMode type, URL vpnUrl,
                                      String session) throws SFException {
        mIsCallBacked = false;
        initSdkMode(application);
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        // verify server address
        if (!checkVPNInitParameters(application, activity, type) || vpnUrl == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }

        if (TextUtils.isEmpty(session)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, activity, type);
        } catch (SFException exception) {
            Log.error(TAG, Log.getExceptionContent(exception));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        initCommonParams();

        // Only the session value is set; no user name or password is sent for type 16.
        mSFAuth.setLoginParam("ZkyTwfidAuth.twfid", session);

        mLoginType = 16;
        mApplication = application;
        // get search server address
        startVpnLine(dealVPNAddress(vpnUrl));
    }

    /**
     * Starts a login from a ticket held by TicketAuthManager: it needs no URL or credentials from
     * the caller, and it takes both the ticket and the gateway address from that manager and logs
     * in as type 2048.
     */
    public void startTicketAuthLogin(Application application, Activity activity, IConstants.VPNMode type)
            throws SFException {
        mIsCallBacked = false;
        initSdkMode(application);
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        // Init must come before ticketAuthAvailable is checked below; a missing or unusable ticket
        // is reported as SF_ERROR_URL_INVALID.
        TicketAuthManager.getInstance().init(application);

        // verify server address
        if (!checkVPNInitParameters(application, activity, type) || !ticketAuthAvailable(application)) {
            Log.info(TAG, "ticket auth invalid");
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, activity, type);
        } catch (SFException exception) {
            Log.error(TAG, Log.getExceptionContent(exception));
            // Here a mode init failure is reported as SF_ERROR_AUTH_PARAM_EMPTY, not the
            // SF_ERROR_AUTH_INIT_ERROR the other start methods use.
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        // Read only after ticketAuthAvailable succeeded; the stored address may lack a scheme,
        // which is handled below.
        final String ticket = TicketAuthManager.getInstance().getmTicketCode();
        final String vpnAddress = TicketAuthManager.getInstance().getmVpnAddress();
        initCommonParams();

        mSFAuth.setLoginParam("auth.ticket.key", ticket);
        mLoginType = 2048;
        mApplication = application;

        URL url;
        try {
            String tmp;
            if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
                tmp = String.format(Locale.getDefault(), "https://%s", vpnAddress);
            } else {
                tmp = vpnAddress;
            }
            url = new URL(tmp);
        } catch (MalformedURLException e) {
            Log.error(TAG, "vpn address invalid");
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        // get search server address
        startVpnLine(dealVPNAddress(url));
    }

    /**
     * The VPN state changes callback.
     *
     * @param state The reason code of the status change.
     */
    public void statusChangedCallback(int state) {
        // Passes the reason code with an empty description; notifyStatusChanged only tells
        // listeners when the queried status differs from the last one pushed.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        notifyStatusChanged(state, "");
    }

    /**
     * Bypass always answers false; otherwise TicketAuthManager decides.
     */
    public boolean ticketAuthAvailable(Context ctx) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return false;
        }
        return TicketAuthManager.getInstance().ticketAuthAvailable(ctx);
    }

    /**
     * Authenticate the callback.
     *
     * @param authResult Authenticate the result value.
     * @param protocol   The authentication type.
     */
    @Override
    public void vpnCallback(int authResult, int protocol) {
        // The core's delegate entry point: authResult says what happened and protocol which step
        // it was about, and each branch ends in at most one listener message or a further
        // doVPNAuth call.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        Log.info(TAG, "vpnCallback, vpnResult:%d, authType:%d", authResult, protocol);
        // Error code and text are read before the switch, so every branch sees the core's state at
        // callback time; only the -2 and -1 branches pass them to the listener.
        ErrorCode errorCode = EnumHelperUtil.getByIntegerCode(ErrorCode.class, "value", mSFAuth.vpnGetErrorCode());
        String errorInfo = mSFAuth.vpnGeterr() == null ? "" : mSFAuth.vpnGeterr();
        switch (authResult) {
            // 1 means vpnInit finished, so the login type stored by the start method is sent now.
            case 1:
                Log.info(TAG, "vpn init success, current vpn status is " + mSFAuth.vpnQueryStatus());
                // mLoginType comes from the last start method, so starting a new login while an
                // old init is still running changes which type this sends.
                doVPNAuth(mLoginType);
                break;
            case -2:
                Log.info(TAG, "init vpn fail, error info:" + errorInfo);
                sendFailedMessage(errorCode, errorInfo);
                break;
            case 2:
                // Protocol 17 is the SSL login itself: in mode 1 (EASYAPP) that is the end of the
                // login, while in mode 2 success waits for the protocol 100 callback; the ticket
                // is saved in both modes.
                if (17 == protocol) {
                    Log.info(TAG, "welcome to garsadex sslvpn!");
                    // For example EASYAPP gives mVPNMode 1, so listeners see the status change and
                    // success here; any other mode gives 2 and skips both.
                    if (1 == mVPNMode) {
                        notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                        sendSuccessMessage();
                    }
                    saveTicketInfo(true);
                } else if (100 == protocol) {
                    // Protocol 100 marks the L3VPN tunnel being up; the original host is handed to
                    // the L3VPN service before success is announced.
                    SvpnServiceManager.getInstance().setRunTimeInfo("Vpn.orignal.host", mHostStr);
                    notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                    Log.info(TAG, "L3VPN tunnel OK!");
                    sendSuccessMessage();
                } else {
                    // A passed graphic code step (22) resumes the stored login type, for example
                    // the certificate type 0; for a password login (type 1) it falls through and
                    // asks the app for the next step instead.
                    if (22 == protocol) {
                        if (1 != mLoginType) {
                            doVPNAuth(mLoginType);
                            break;
                        }
                    }
                    Log.info(TAG, "auth success, and need next auth, next auth type is " + protocol);
                    // Any other protocol means the server wants a further step; the app gets that
                    // type plus details from getAuthMessage and continues through a matching do*
                    // method.
                    sendProcessMessage(protocol, getAuthMessage(protocol));
                }
                break;
            // 4 is a cancelled auth, reported to the listener as SF_ERROR_OTHER_ERROR.
            case 4:
                Log.info(TAG, "vpn auth cancel.");
                sendFailedMessage(ErrorCode.SF_ERROR_OTHER_ERROR,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_OTHER_ERROR));
                break;
            case -1:
                Log.info(TAG, "vpn auth fail, error info:" + errorInfo);
                // A rejected ticket login drops the stored ticket so ticketAuthAvailable will not
                // offer it again.
                if (protocol == 2048 &&
                        errorInfo.contains(Values.strings.AUTH_TICKET_FAILED)) {
                    clearTicketInfo();
                }
                // For a forced password change the error text is replaced by the fixed message
                // plus the server's password policy, separated by a newline.
                if (protocol == 18 &&
                        errorInfo.contains(Values.strings.FORCE_CHANGE_PASSWORD_ERROR)) {
                    errorInfo = Values.strings.FORCE_CHANGE_PASSWORD_ERROR + "\n" + mSFAuth.getPasswordPolicy();
                }
                sendFailedMessage(errorCode, errorInfo);
                break;
            case 3:
                // 3 is a logout, forwarded only as a status change and not as a login result.
                notifyStatusChanged(ReasonCode.STATUS_USER_LOGOUT.value(), "");
                break;
            case -3:
                Log.info(TAG, "L3VPN failed to start, error:" + errorInfo);
                sendFailedMessage(ErrorCode.SF_ERROR_START_L3VPN_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_START_L3VPN_FAILED));
                break;
            // 5 and -5 are only logged here; they send nothing to the listener.
            case 5:
                Log.info(TAG, "L3VPN startup successful.");
                break;
            case -5:
                Log.info(TAG, "L3VPN relogin.");
                break;
            default:
                break;
        }
    }

    /**
     * VPN logout.
     */
    public void vpnLogout() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        clearTicketInfo();
        // mApplication stays null until a start method gets past validation, so a logout before
        // any login skips stopping the network monitor.
        if (null != mApplication) {
            NetworkMonitor.getInstance().stopMonitor(mApplication);
        }
        // Cancels a pending connect line task so that a line result arriving later does not start
        // vpnInit after logout.
        LineSelectionModel.getInstance().doCancelLineTask(LineSelectionTask.TaskType.CONNECT);
        mSFAuth.vpnLogout();
    }

    /**
     * The graphic code authentication callback.
     *
     * @param data Graphic code image byte arrays.
     */
    @Override
    public void vpnRndCodeCallback(byte[] data) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        // Both a never-set listener and a collected one are logged and the image is dropped;
        // unlike login results, this call is not posted to the main looper.
        if (mRandCodeListener == null) {
            Log.warn(TAG, "RandCodeListener is null");
            return;
        }
        final RandCodeListener callback = mRandCodeListener.get();
        if (callback == null) {
            Log.warn(TAG, "RandCodeListener is null");
            return;
        }
        if (data != null) {
            // The bytes are decoded with Drawable.createFromStream, which gives null when they do
            // not form an image, and that result is passed to the listener unchanged.
            InputStream ins = new ByteArrayInputStream(data);
            Drawable drawable = Drawable.createFromStream(ins, "rand_code");
            callback.onShowRandCode(drawable);
        } else {
            Log.error(TAG, "Randcode data is empty");
        }
    }

    /**
     * Add packages to the L3VPN white list.
     *
     * @param packages Package name list.
     * @return The GarsadexAuthManager instance.
     */
    public GarsadexAuthManager addAllowedL3VPNApps(List<String> packages) {
        // Null and empty lists are only logged; this method has no bypass check, so it adds
        // packages in either mode.
        if (packages != null && packages.size() != 0) {
            mL3VPNWhiteList.addAll(packages);
        } else {
            Log.warn(TAG, "Package list is invalid");
        }
        return this;
    }

    /**
     * Add a listener for changes of the VPN login status.
     *
     * @param listener Listener for the status change.
     * @return The GarsadexAuthManager instance.
     * @throws SFException If StatusChangeListener is null.
     * @see com.garsadex.ssl.OnStatusChangedListener
     */
    public GarsadexAuthManager addStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return this;
        }
        if (listener == null) {
            throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
        }
        // Listener storage lives in StatusChangeManager, which notifyStatusChanged later calls
        // with each new status.
        StatusChangeManager.getInstance().addStatusChangedListener(listener);
        return this;
    }

    /**
     * Clear all listening logic.
     *
     * @return The GarsadexAuthManager instance.
     */
    public GarsadexAuthManager clearStatusChangedListener() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return this;
        }
        StatusChangeManager.getInstance().clearStatusChangedListener();
        return this;
    }

    /**
     * Copies the current timeout, auto-login flag and language into the core's login params and
     * mirrors the last two into SettingManager; every start method calls it before setting its
     * credentials.
     */
    private void initCommonParams() {
        mSFAuth.setLoginParam("Auth.Connect.timeout",
                String.valueOf(mAuthConnectTimeOut));

        // Boolean values are passed as the strings "true" or "false" via String.valueOf.
        mSFAuth.setLoginParam("GarsadexSdk.AutoLogin.Off.Key", String.valueOf(mAutoLoginOff));
        mSFAuth.setLoginParam("Auth.Device.language", mDefaultLanguage);

        // Also stored as global settings, so components that read SettingManager see the same
        // values as the login request.
        SettingManager.getInstance().setGlobalValue("global_auto_login_off", mAutoLoginOff);
        SettingManager.getInstance().setGlobalValue("global_language", mDefaultLanguage);
    }


    /**
     * A wrapped app (VpnCommon.isEncapsulationApp) is put into bypass mode; otherwise the current
     * mode is left as it is.
     */
    private void initSdkMode(Context ctx) {
        if (VpnCommon.isEncapsulationApp(ctx)) {
            mSdkMode = IConstants.SdkMode.BYPASS;
        }
    }

    /**
     * Pushes a status change only when queryStatus differs from the last pushed status, so
     * repeated callbacks with the same status reach listeners once.
     */
    private void notifyStatusChanged(int reasonCode, String reasonDes) {
        IConstants.VPNStatus currentVpnStatus = queryStatus();
        // sVpnStatus is updated only inside this branch, after the listeners are called.
        if (currentVpnStatus != sVpnStatus) {
            StatusChangedReason reason = new StatusChangedReason();
            reason.reasonCode = ReasonCode.valueOf(reasonCode);
            reason.reasonDes = reasonDes;
            StatusChangeManager.getInstance().notifyStatusListener(currentVpnStatus, reason);
            sVpnStatus = currentVpnStatus;
            // A STATUS_VPNINFO_ERROR reason triggers a full logout right after the listeners are
            // told.
            switch (reason.reasonCode) {
                case STATUS_VPNINFO_ERROR:
                    vpnLogout();
                    break;
                default:
                    break;
            }
        }
    }

    private void saveTicketInfo(boolean save) {
        Log.info(TAG, "save ticket info");
        TicketAuthManager.getInstance().saveTicketInfo(save);
    }

    /**
     * Three senders share this pattern: resolve the weak listener now, post to the main looper,
     * and deliver only if nothing else for this attempt has been delivered yet.
     */
    private void sendFailedMessage(final ErrorCode errorCode, final String errorStr) {
        if (mLoginResultListener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }
        // The resolved listener is captured strongly by the Runnable, so it still gets the message
        // even if the weak reference is cleared before the post runs.
        final LoginResultListener listener = mLoginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }
        // Posting keeps all listener calls on the main thread, whichever thread hit the error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked and set inside the posted Runnable on the main thread, so when several
                // messages are queued for one attempt only the first one runs its callback.
                if (false == mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginFailed(errorCode, errorStr);
                }
            }
        });
    }

    /**
     * Like sendFailedMessage, but delivers onLoginProcess with the next auth type and its message,
     * which may be null.
     */
    private void sendProcessMessage(final int protocol, final BaseMessage msg) {
        if (mLoginResultListener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }
        final LoginResultListener listener = mLoginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (false == mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginProcess(protocol, msg);
                }
            }
        });
    }

    /**
     * Like sendFailedMessage, but delivers onLoginSuccess; bypass logins reach the listener only
     * through this path.
     */
    private void sendSuccessMessage() {
        if (mLoginResultListener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }
        final LoginResultListener listener = mLoginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (false == mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Needs mApplication to be set already; the task reports back to this object through
     * onSelectLineSuccess or onSelectLineFailed.
     */
    private void startVpnLine(String address) {
        LineSelectionModel.getInstance().init(mApplication.getApplicationContext());
        LineSelectionModel.getInstance().postLineSelectTask(address, LineSelectionTask.TaskType.CONNECT, this, null);
    }

    /**
     * Parses the selected line address, converts its host with VpnCommon.ipToLong, and starts core
     * init; success is not reported here but arrives later as vpnCallback result 1.
     */
    private void vpnAddressInit(String vpnAddress) {
        try {
            // check format and get host
            String vpnAddress_http = new String(vpnAddress);
            if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
                vpnAddress_http = String.format(Locale.getDefault(), "https://%s", vpnAddress);
            }

            URL url = new URL(vpnAddress_http);
            // get the ip and port
            long ip = VpnCommon.ipToLong(url.getHost());
            int port = url.getPort();
            if (port < 0) {
                port = 443;
            }

            // proceed with the next step only when init success
            if (!mSFAuth.vpnInit(ip, port)) {
                Log.error(TAG, "vpn init fail, error is " + mSFAuth.vpnGeterr());
                sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            }
        } catch (MalformedURLException exception) {
            Log.error(TAG, "Malformed URL Error, ", exception);
            sendFailedMessage(ErrorCode.SF_ERROR_ADDRESS_FORMAT,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_ADDRESS_FORMAT));
        }
    }

    /**
     * EASYAPP maps to mode 1 and every other mode to 2, overwriting any value set by
     * changeVpnMode, before the core is initialised with this object as its delegate.
     */
    private void vpnModeInit(Application app, Activity activity, IConstants.VPNMode vpnmode) throws SFException {
        if (vpnmode == IConstants.VPNMode.EASYAPP) {
            mVPNMode = 1;
        } else {
            mVPNMode = 2;
        }

        // Registers this manager as the core's delegate, so vpnCallback and vpnRndCodeCallback on
        // it are the methods the core calls back.
        mSFAuth.init(app, activity, this, mVPNMode);
    }

    /**
     * Callback contract that gets a success flag and an address once a DNS task ends.
     */
    interface DNSCallback {
        void doAfterDNSTask(boolean success, String address);

    }
}
