/*
 * Logs the user into iLive and reacts to the outcome. login first marks IM as initialized and
 * registers message and refresh listeners, then starts the asynchronous login. Both outcomes
 * register the session status listener. Success also shows a toast and sets up offline push, while
 * failure sets IMConfig.imInitialized back to false.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.net.Uri;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.R;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.tencent.IMConfig;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * desc: 登录及其相关工具类
 */

public class ILiveLogin {


    static void onLoginSucceeded() {
        configOfflinePush();
    }

    static void onLoginFailed() {
        resetImState();
    }

    private static void configOfflinePush() {
        // 创建离线消息设置对象
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // 开启离线推送
        settings.setEnabled(true);
        // 控制接收C2C新消息时的提示音
        final String pkgName = CCPApplication.getInstance().getPackageName();
        // Builds an android.resource URI from the package name and the raw resource id of the tip
        // sound; the same sound is used for both C2C and group messages.
        Uri c2cSoundUri = Uri.parse("android.resource://" + pkgName + "/" + R.raw.tip);
        settings.setC2cMsgRemindSound(c2cSoundUri);
        // 控制接收群新消息时的提示音
        Uri groupSoundUri = Uri.parse("android.resource://" + pkgName + "/" + R.raw.tip);
        settings.setGroupMsgRemindSound(groupSoundUri);
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }

    private static void resetImState() {
        // Undoes the true set in prepareLogin, so a failed login leaves the flag false.
        IMConfig.imInitialized = false;
    }


    // 准备登录
    private static void prepareLogin() {
        //发起登录也意味着初始化成功
        IMConfig.imInitialized = true;

        //注册新消息监听器
        IMMessageHandler.getInstance().registerMessageListener();
        //注册刷新事件监听
        IMMessageHandler.getInstance().registerRefreshListener();
    }


    public static void login(String userId, String userSign) {
        // Runs before iLiveLogin, so the message and refresh listeners are registered before the
        // login request is sent.
        prepareLogin();

        ILiveLoginManager.getInstance().iLiveLogin(userId, userSign, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                IMSessionManager.getInstance().registerStatusListener();

                Logger.logText("iLive登陆成功, data" + (null != data ? data.toString() : ""));
                ToastUtils.showShortToast("通讯模块连接成功");
                Logger.logText("IM登录成功！！！");
                ILiveLogin.onLoginSucceeded();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Registered on failure too, so the status listener exists however the login ends.
                IMSessionManager.getInstance().registerStatusListener();

                Logger.logText("iLive登陆失败, module:" + module + ", errCode:"
                        + errCode + ", errMsg" + errMsg);
                ILiveLogin.onLoginFailed();
            }
        });
    }

}
