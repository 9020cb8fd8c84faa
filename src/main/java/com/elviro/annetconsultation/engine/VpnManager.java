/*
 * Signs in to a VPN with a user name and password through the auth manager's singleton. The result
 * goes to the rest of the app as an ObjectTray event on EventBus: true on success, false on
 * failure. login must come first: it stores a weak reference to the activity for the progress
 * dialog, sets this object as the result listener, adds a status logger once and starts the login.
 * The auth manager then calls onLoginSuccess or onLoginFailed, which close the dialog and post the
 * event. logout and handleActivityResult do nothing until a login has created the auth manager.
 */
package com.elviro.annetconsultation.engine;

import android.content.Context;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.ServerUrls;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.common.ErrorCode;

import java.lang.ref.WeakReference;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class VpnManager implements LoginResultListener {

    private static final VpnManager instance = new VpnManager();
    /**
     * Null until the first login; logout and handleActivityResult check for that.
     */
    private GarsadexAuthManager authManager = null;
    private IConstants.VPNMode vpnMode = IConstants.VPNMode.L3VPN;
    /**
     * Held weakly so this process-long singleton does not keep a finished activity alive; only
     * showLoading reads it.
     */
    private WeakReference<Context> activityRef;
    /**
     * Set only after adding the listener succeeds, so a failed attempt is tried again on the next
     * login.
     */
    private boolean statusListenerAdded = false;

    private void listenVpnStatus() {
        if (statusListenerAdded) {
            return;
        }
        try {
            authManager.addStatusChangedListener(
                    (status, statusChangedReason) -> Logger.logText(status == IConstants.VPNStatus.VPNONLINE ? "vpn在线" : "vpn离线"));
            statusListenerAdded = true;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void dismissLoading() {
        DialogUtils.dismissProgressDialog();
    }

    private void showLoading() {
        // The stored activity is cast back to BaseActivity_, which login's parameter type
        // guarantees.
        DialogUtils.showCancelableProgressDialog((BaseActivity_) activityRef.get(), "正在准备VPN，请稍后...", true);
    }

    public static VpnManager getInstance() {
        return instance;
    }

    private void initAuthManager() {
        // Called on every login, so the listener and timeout are set again each time; the status
        // listener is added only once.
        authManager = GarsadexAuthManager.getInstance();
        try {
            authManager.setLoginResultListener(this);
        } catch (Exception e) {
            Logger.logException(e);
            dismissLoading();
        }
        authManager.setAuthConnectTimeOut(3);
    }

    public void login(BaseActivity_ activity, String vpnAddress, String vpnPort, String userName, String password) {
        // The order matters: the activity is stored before showLoading reads it, and the auth
        // manager is set before listenVpnStatus uses it.
        activityRef = new WeakReference<>(activity);
        showLoading();
        initAuthManager();
        listenVpnStatus();
        try {
            // If starting the login throws, the catch does what onLoginFailed does: it closes the
            // dialog and posts false.
            authManager.startPasswordAuthLogin(CCPApplication.getInstance(), activity, vpnMode,
                    buildVpnUrl(vpnAddress, vpnPort), userName, password);
        } catch (Exception e) {
            Logger.logException(e);
            dismissLoading();
            EventBus.getDefault().post(new ObjectTray(false));
        }
    }

    @Override
    public void onLoginFailed(ErrorCode code, String message) {
        // Concatenating with an empty string turns the error code into text, giving "null" for a
        // null code.
        Logger.logErrorDetail("" + code, message);
        dismissLoading();
        EventBus.getDefault().post(new ObjectTray(false));
    }

    @Override
    public void onLoginProcess(int process, BaseMessage message) {
        Logger.logText("登录VPN进度：" + process + "BaseMessage：" + message);
    }

    @Override
    public void onLoginSuccess() {
        Logger.logText("登录VPN成功！");
        dismissLoading();
        EventBus.getDefault().post(new ObjectTray(true));
    }

    private URL buildVpnUrl(String vpnAddress, String port) {
        String url = vpnAddress + ":" + port;
        try {
            if (!url.startsWith("https://")) {
                // Any other scheme, or any "//" elsewhere in the string, is rejected with a toast,
                // and the method returns null.
                if (url.indexOf("//") == -1) {
                    url = "https://" + url;
                } else {
                    ToastUtils.showShortToast("不支持当前协议头");
                    return null;
                }
            }
            return new URL(ServerUrls.vpnUrl(url));
        } catch (Exception e) {
            Logger.logException(e);
            ToastUtils.showShortToast("vpn地址不符合url规范");
            return null;
        }
    }

    public void logout() {
        if (authManager != null) {
            authManager.vpnLogout();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        // Only request code 1 is forwarded, and only after login has created the auth manager.
        if (1 == requestCode && authManager != null) {
            authManager.onActivityResult(requestCode, resultCode);
        }
    }
}
