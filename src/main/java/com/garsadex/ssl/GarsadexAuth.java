/*
 * A single shared instance drives the login. init stores the app, activity, delegate and mode.
 * vpnInit fetches the server's auth configuration on the worker. Each vpnLogin sends one auth
 * step, and mAuthListener turns AuthManager's answer into a delegate result, a next protocol, or
 * the L3VPN start. That start goes through the system consent screen and onActivityResult, and
 * vpnLogout undoes it. Each failure first stores an error code and text, which vpnGetErrorCode and
 * vpnGeterr return.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.common.SFError;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.l3vpn.service.SvpnServiceManager;
import com.garsadex.ssl.service.auth.AuthManager;
import com.garsadex.ssl.service.auth.AuthType;
import com.garsadex.ssl.service.https.HttpRequest;
import com.garsadex.ssl.service.https.SFException;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.timeqry.TimeQryService;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The session engine behind GarsadexAuthManager: it opens the session with the VPN server, runs
 * each auth step through AuthManager, brings the L3VPN tunnel and its keep-alive up and down, and
 * reports every step to the IVpnDelegate on the main thread. Network work runs on one worker
 * thread, in order.
 */
public class GarsadexAuth {
    private static final String TAG = "GarsadexAuth";
    /**
     * Values written to and returned as the local VPN status; queryVpnStatus reports them.
     */
    private static final int STATUS_ONLINE = 12;
    private static final int STATUS_OFFLINE = 13;
    /**
     * Request code of the system's VPN consent screen; the app hands its result back through
     * onActivityResult.
     */
    private static final int REQUEST_VPN_PREPARE = 1;
    /**
     * Protocol number given to the delegate for the tunnel step, which has no AUTH_TYPES entry.
     */
    private static final int PROTOCOL_L3VPN = 100;

    private static final GarsadexAuth INSTANCE = new GarsadexAuth();

    /**
     * Login protocol numbers (IConstants.AUTH_TYPE_*) and the auth types the server knows them by.
     */
    private static final Map<Integer, AuthType> AUTH_TYPES = new HashMap<>();

    static {
        // Each auth type appears once, so onShouldNextAuth can map a type back to a single
        // protocol number.
        AUTH_TYPES.put(IConstants.AUTH_TYPE_CERTIFICATE, AuthType.AUTH_TYPE_CERT);
        AUTH_TYPES.put(IConstants.AUTH_TYPE_PASSWORD, AuthType.AUTH_TYPE_LOCAL_PASS);
        AUTH_TYPES.put(IConstants.AUTH_TYPE_SMS, AuthType.AUTH_TYPE_SMS);
        AUTH_TYPES.put(IConstants.AUTH_TYPE_TOKEN, AuthType.AUTH_TYPE_TOKEN);
        AUTH_TYPES.put(IConstants.AUTH_TYPE_SESSION, AuthType.AUTH_TYPE_TWFID);
        AUTH_TYPES.put(IConstants.AUTH_TYPE_TICKET, AuthType.AUTH_TYPE_TICKET);
    }

    /**
     * Every delegate call is posted here, so the delegate runs on the main thread even when the
     * result comes from the worker.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the init request, graphic code fetch and logout request one after
     * another, in submission order.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * Concurrent, since parameters may be set while vpnLogin copies them.
     */
    private final Map<String, String> mLoginParams = new ConcurrentHashMap<>();
    private Application mApplication;
    private WeakReference<Activity> mActivity;
    private IVpnDelegate mDelegate;
    private int mVpnMode = IConstants.VPN_MODE_L3VPN;
    /**
     * Written by vpnInit, vpnLogin and fail, and read from the worker, the listener and the main
     * thread.
     */
    private volatile String mVpnUrl;
    private volatile int mProtocol;
    private volatile int mErrorCode;
    private volatile String mErrorStr = "";

    /**
     * Registered once in the constructor; all auth outcomes for this session come through here.
     */
    private final AuthManager.AuthResultListener mAuthListener = new AuthManager.AuthResultListener() {
        @Override
        public void onAuthSuccess(AuthType type, AuthManager.AuthResult result) {
            Log.info(TAG, "auth success, type:" + type + result);
            // The session id and ticket flag are saved, handed to GarsadexAuthForward and set as
            // the TWFID cookie for the server, before the delegate hears of success.
            SettingManager.getInstance().set("twfid.twfid", result.twfid);
            SettingManager.getInstance().set("auth.ticketEnable.key", String.valueOf(result.ticketEnable));
            GarsadexAuthForward.getInstance().nSetTwfid(result.twfid);
            new HttpConnect().setCookie(mVpnUrl, "TWFID", result.twfid);
            // The success report and the tunnel start run together on the main thread, since
            // starting the tunnel may open an activity.
            mMainHandler.post(() -> {
                // EASYAPP ends here; L3VPN is online only once the tunnel is up.
                if (mVpnMode == IConstants.VPN_MODE_EASYAPP) {
                    GarsadexAuthForward.getInstance().setL3vpnLocalStatus(STATUS_ONLINE);
                }
                // Result 2 with AUTH_TYPE_NONE tells the delegate no further auth step is needed.
                mDelegate.vpnCallback(2, IConstants.AUTH_TYPE_NONE);
                if (mVpnMode == IConstants.VPN_MODE_L3VPN) {
                    startL3vpn();
                }
            });
        }

        @Override
        public void onAuthFailed(AuthType type, int error, String notes) {
            // mProtocol is the protocol of the last vpnLogin, so the delegate learns which step
            // failed.
            fail(-1, mProtocol, error, notes);
        }

        @Override
        public void onShouldNextAuth(AuthType type, AuthType nextType) {
            // Reverse lookup: the server's next auth type is turned back into the protocol number
            // the app passes to vpnLogin, and reported as result 2.
            for (Map.Entry<Integer, AuthType> entry : AUTH_TYPES.entrySet()) {
                if (entry.getValue() == nextType) {
                    callback(2, entry.getKey());
                    return;
                }
            }
            // A next type with no protocol number is reported as a failure of the current step.
            fail(-1, mProtocol, ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT.value(),
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT));
        }
    };

    /**
     * Being private, this runs only for INSTANCE, so the listener is registered exactly once.
     */
    private GarsadexAuth() {
        AuthManager.getInstance().registerAuthListener(mAuthListener);
    }

    public static GarsadexAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Called from any thread.
     */
    private void callback(final int result, final int protocol) {
        mMainHandler.post(() -> mDelegate.vpnCallback(result, protocol));
    }

    private void setError(ErrorCode code) {
        mErrorCode = code.value();
        mErrorStr = SFError.getErrorDesc(code);
    }

    /**
     * The error is stored before the callback is posted, so the delegate can read it with
     * vpnGetErrorCode and vpnGeterr.
     */
    private void fail(int result, int protocol, int errorCode, String errorStr) {
        mErrorCode = errorCode;
        mErrorStr = errorStr;
        callback(result, protocol);
    }

    /**
     * Server answers are read as Properties text, one key=value per line.
     */
    private static Properties parse(String text) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(text));
        return properties;
    }

    /**
     * Reads the server's settings, stored under section 2 of SystemConfiguration by vpnInit and
     * vpnRegetSmsCodeBlock.
     */
    private String serverConfig(String key, String defaultValue) {
        return (String) SystemConfiguration.getInstance().get(2, key, defaultValue);
    }

    public void init(Application application, Activity activity, IVpnDelegate delegate, int vpnMode)
            throws SFException {
        // A null activity is allowed; startL3vpn then falls back to the application for the
        // consent check.
        if (application == null || delegate == null) {
            throw new SFException("application and delegate should not be null");
        }
        mApplication = application;
        mActivity = new WeakReference<>(activity);
        mDelegate = delegate;
        mVpnMode = vpnMode;
        mErrorCode = 0;
        mErrorStr = "";
    }

    public void setLoginParam(String key, String value) {
        // ConcurrentHashMap rejects null values, so null is stored as an empty string.
        mLoginParams.put(key, value == null ? "" : value);
    }

    /**
     * Opens the session with the server at ip:port: fetches its auth configuration, then reports
     * result 1 (or -2) to the delegate.
     *
     * @return false when the address is unusable; the reason is in vpnGeterr
     */
    public boolean vpnInit(long ip, int port) {
        // GarsadexAuthForward builds the host from ip and port; a null host means the address
        // can't be used.
        GarsadexAuthForward.getInstance().updateVpnInfo(ip, port);
        String host = GarsadexAuthForward.getInstance().getVpnHost();
        if (host == null || mDelegate == null) {
            setError(ErrorCode.SF_ERROR_AUTH_INIT_ERROR);
            return false;
        }
        // Every later request is made against this base URL, so post and vpnGetRndCode need
        // vpnInit to get this far first.
        mVpnUrl = "https://" + host + ":" + port;
        mWorker.execute(() -> {
            try {
                // Requested with the AUTH_CIPHER value from the server config.
                Properties config = parse(new HttpConnect().requestStringWithURL(
                        mVpnUrl + "/por/login_auth.csp", null, "GET", serverConfig("AUTH_CIPHER", "")));
                // Every key the server returns is stored, which is where getSmsPhoneNum,
                // getChallengeMessage and the other getters read.
                for (String key : config.stringPropertyNames()) {
                    SystemConfiguration.getInstance().set(2, key, config.getProperty(key));
                }
                // AuthManager is set up only after the configuration is stored, and only then is
                // result 1 reported.
                AuthManager.getInstance().initAuthInfo(mVpnUrl);
                callback(1, IConstants.AUTH_TYPE_INIT);
            } catch (IOException e) {
                Log.warn(TAG, "vpn init failed", e);
                // Result -2 with AUTH_TYPE_INIT marks a failed session start.
                fail(-2, IConstants.AUTH_TYPE_INIT, ErrorCode.SF_ERROR_CONNECT_VPN_FAILED.value(),
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED));
            }
        });
        return true;
    }

    /**
     * Sends the login parameters set so far as the auth step of this protocol; the outcome comes
     * back through the delegate.
     *
     * @return false when the step can't be sent; the reason is in vpnGeterr
     */
    public boolean vpnLogin(int protocol) {
        // Protocols outside AUTH_TYPES are refused before anything is sent.
        AuthType type = AUTH_TYPES.get(protocol);
        if (type == null) {
            setError(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT);
            return false;
        }
        // Kept for onAuthFailed, which reports failures under this protocol.
        mProtocol = protocol;
        try {
            // A copy is sent, so parameters set later don't change this step.
            AuthManager.getInstance().startAuth(type, new HashMap<>(mLoginParams));
            return true;
        } catch (IllegalArgumentException e) {
            setError(ErrorCode.SF_ERROR_BUILD_REQUEST);
            return false;
        }
    }

    public int vpnGetErrorCode() {
        return mErrorCode;
    }

    public String vpnGeterr() {
        return mErrorStr;
    }

    /**
     * @return 12 while the VPN is online, 13 after it went offline, 0 before any login
     */
    public int queryVpnStatus() {
        // Values as in the javadoc: STATUS_ONLINE, STATUS_OFFLINE, or 0.
        return GarsadexAuthForward.getInstance().getL3vpnLocalStatus();
    }

    public int vpnQueryStatus() {
        return queryVpnStatus();
    }

    public String getTwfid() {
        return GarsadexAuthForward.getInstance().getTwfid();
    }

    public String getSmsPhoneNum() {
        return serverConfig("SMS_PHONE", "");
    }

    public String getSmsCountDown() {
        // Returned as text; "0" when the server gave no countdown.
        return serverConfig("SMS_COUNTDOWN", "0");
    }

    public String getChallengeMessage() {
        return serverConfig("CHALLENGE_MSG", "");
    }

    public String getPasswordPolicy() {
        return serverConfig("PASSWORD_POLICY", "");
    }

    private String post(String path, Map<String, String> params) throws IOException {
        // Before vpnInit has set the server URL, every post fails with the not-logged-in error.
        if (mVpnUrl == null) {
            throw new SFException(SFError.getErrorDesc(ErrorCode.SF_ERROR_VPN_NOT_LOGIN));
        }
        // Runs on the calling thread, so callers of changePassword and vpnRegetSmsCodeBlock block
        // for the round trip.
        return new HttpConnect().requestStringWithURL(mVpnUrl + path, params, "POST",
                serverConfig("AUTH_CIPHER", ""));
    }

    public ChangePasswordResult changePassword(String oldPassword, String newPassword) {
        // The result starts unsuccessful, which is what callers get when the request fails.
        ChangePasswordResult result = new ChangePasswordResult();
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        try {
            Properties answer = parse(post("/por/changepwd.csp", params));
            // Success only when the server's result field is exactly "1"; its note is passed on as
            // the result text.
            result.setSuccess("1".equals(answer.getProperty("result")));
            result.setResultStr(answer.getProperty("note", ""));
        } catch (IOException e) {
            // A failed request gives the generic change-password error instead of the server's
            // note.
            result.setResultStr(SFError.getErrorDesc(ErrorCode.SF_ERROR_CHPWD_FAILED));
        }
        return result;
    }

    /**
     * Asks the server to send the SMS code again; 0 when it did (phone and countdown updated).
     */
    public int vpnRegetSmsCodeBlock() {
        try {
            Properties answer = parse(post("/por/login_sms1.csp", null));
            // The new phone and countdown replace the stored ones, so getSmsPhoneNum and
            // getSmsCountDown return them.
            SystemConfiguration.getInstance().set(2, "SMS_PHONE", answer.getProperty("phone", ""));
            SystemConfiguration.getInstance().set(2, "SMS_COUNTDOWN", answer.getProperty("countdown", "0"));
            return 0;
        } catch (IOException e) {
            Log.warn(TAG, "reget sms code failed", e);
            return -1;
        }
    }

    /**
     * Fetches a new graphic code; its image goes to vpnRndCodeCallback.
     */
    public int vpnGetRndCode() {
        // -1 before vpnInit; otherwise 0 means only that the fetch was queued.
        if (mVpnUrl == null) {
            return -1;
        }
        mWorker.execute(() -> {
            HttpRequest request = HttpRequest.get(mVpnUrl + "/por/rand_code.csp");
            try {
                // Only a 200 answer reaches the delegate; any other status or an IOException gives
                // no callback.
                if (request.getResponseCode() == 200) {
                    ByteArrayOutputStream image = new ByteArrayOutputStream();
                    InputStream in = request.getInputStream();
                    byte[] buf = new byte[4096];
                    // Reads 4096-byte chunks until read returns zero or less.
                    for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) {
                        image.write(buf, 0, n);
                    }
                    // The byte array is built before posting, so the main thread gets the finished
                    // image.
                    mMainHandler.post(() -> mDelegate.vpnRndCodeCallback(image.toByteArray()));
                }
            } catch (IOException e) {
                Log.warn(TAG, "get rand code failed", e);
            } finally {
                // The connection is closed whether or not the image was read.
                request.close();
            }
        });
        return 0;
    }

    private void startL3vpn() {
        Activity activity = mActivity == null ? null : mActivity.get();
        // VpnService.prepare returns null when consent was already given.
        Intent consent = VpnService.prepare(activity != null ? activity : mApplication);
        // No consent screen is needed, so the tunnel starts at once through the same path as an
        // approved request.
        if (consent == null) {
            onActivityResult(REQUEST_VPN_PREPARE, Activity.RESULT_OK);
        } else if (activity != null) {
            activity.startActivityForResult(consent, REQUEST_VPN_PREPARE);
        } else {
            // Without an activity, the consent screen can't be shown; this is treated as a refusal
            // and reported as result -3.
            onActivityResult(REQUEST_VPN_PREPARE, Activity.RESULT_CANCELED);
        }
    }

    /**
     * The result of the VPN consent screen: the tunnel and its keep-alive start once the user
     * agreed.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        // Other request codes belong to the app and are ignored.
        if (requestCode != REQUEST_VPN_PREPARE) {
            return;
        }
        // A refusal is reported as result -3 under PROTOCOL_L3VPN.
        if (resultCode != Activity.RESULT_OK) {
            fail(-3, PROTOCOL_L3VPN, ErrorCode.SF_ERROR_START_L3VPN_FAILED.value(),
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_START_L3VPN_FAILED));
            return;
        }
        // The status is set to online only after the tunnel and keep-alive start, and the delegate
        // is told only after that.
        SvpnServiceManager.getInstance().start();
        TimeQryService.getInstance().start();
        GarsadexAuthForward.getInstance().setL3vpnLocalStatus(STATUS_ONLINE);
        callback(2, PROTOCOL_L3VPN);
    }

    /**
     * Stops the tunnel, reports result 3 to the delegate and ends the session at the server.
     */
    public void vpnLogout() {
        SvpnServiceManager.getInstance().stopThread();
        TimeQryService.getInstance().stop();
        // The session id is read before it is cleared below; it decides whether the server is
        // contacted.
        final String twfid = getTwfid();
        GarsadexAuthForward.getInstance().setL3vpnLocalStatus(STATUS_OFFLINE);
        GarsadexAuthForward.getInstance().nSetTwfid(null);
        SettingManager.getInstance().set("twfid.twfid", null);
        // With no session id, the local state is cleared but the delegate isn't called and no
        // request is sent.
        if (TextUtils.isEmpty(twfid)) {
            return;
        }
        // Reported before the server ends the session, so listeners hear the user's logout rather
        // than the keep-alive's news of a session ended at the server.
        callback(3, IConstants.AUTH_TYPE_NONE);
        // Runs on the worker, so it comes after any init or code fetch already queued.
        mWorker.execute(() -> {
            try {
                post("/por/logout.csp", null);
            } catch (IOException e) {
                Log.warn(TAG, "logout request failed", e);
            }
            // Cookies are reset even when the logout request failed.
            HttpConnect.initializeCookies();
        });
    }
}
