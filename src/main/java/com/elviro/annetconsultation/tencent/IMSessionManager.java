/*
 * Fetches the current user's IM signature from the server, stores it in IMConfig, and then starts
 * SDK initialization and login. Before the request, it records the user id and clears the previous
 * user's patient cache and hospital store if the id changed. It also installs handlers for forced
 * offline and expired signatures. Logout clears the message listeners, the database and the
 * DataManager before asking the SDK to log out.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.OffLineActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TimSignatureBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectPayload;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理IM的账户信息
 */
public class IMSessionManager {

    private static IMSessionManager instance;

    public static IMSessionManager getInstance() {
        if (instance == null) {
            instance = new IMSessionManager();
        }
        return instance;
    }


    public void fetchSignature() {
        // 先把userId存一下
        saveUserId(UserSession.getUserId());
        // 获取用户签名
        String tokenUrl = "https://app.example/v3/getSignature/" + UserSession.getUserId();
        // The lambda handles the reply body; request failures go to Logger.logException instead.
        NetworkClient.getInstance().postJson(tokenUrl, res -> {
            ResponseMessage<TimSignatureBean> blueToothResponse =
                    BeanJsonParser.parseResponseMessage(res, new TimSignatureResponseType(this).getType());

            // Both the code "OK" and the message "success" are required; otherwise it only logs,
            // and IM is never initialized for this fetch.
            if (blueToothResponse.getCode().equals("OK") && "success".equals(blueToothResponse.getMessage())) {
                TimSignatureBean mItem = blueToothResponse.getData();


                IMConfig.accountType = mItem.getAccountType();
                IMConfig.sdkAppId = StringUtils.parseIntOrZero(mItem.getSdkAppId());
                mItem.getPowerKey();

                // All three config values are set before startIMInit, because initIMSdk reads
                // accountType, sdkAppId and userSig from IMConfig.
                IMConfig.userSig = mItem.getUserSig();


                // 获取成功后尝试初始化IM
                startIMInit();
            } else {
                Logger.logText("获取腾讯云登录信息失败");
            }
        }, Logger::logException);
    }

    public void registerStatusListener() {

        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {

            @Override
            public void onForceOffline() {
                Logger.logText("强制下线！");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                Intent intent = new Intent();
                intent.setClass(CCPApplication.getInstance(), OffLineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                CCPApplication.getInstance().startActivity(intent);

            }

            @Override
            public void onUserSigExpired() {
                Logger.logText("票据过期，需要监听重新获取票据登录");
                // This only posts an ObjectPayload on the EventBus; fetching a new signature is
                // left to subscribers.
                EventBus.getDefault().post(new ObjectPayload("票据过期，需要监听重新获取票据登录"));
            }
        });
    }


    private static void startIMInit() {
        // 初始化
        IMInitializer.initIMSdk(CCPApplication.getInstance().getApplicationContext());
    }


    /**
     * 保存userId，与之前保存的不同时先清除上一个用户的缓存
     * @param userId
     */
    private static void saveUserId(String userId) {

        // 判断存储的的userId是否与之前的相同，如果不相同
        // 不相同的情况：不相同的人，先清除上一个人的存储信息

        SharedPreferences sharedPreferences = CCPApplication.getInstance()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String oldUserId = sharedPreferences.getString("userId", "");
        // An empty stored id clears nothing. Example: stored "a" and new "b" clears the caches,
        // while stored "" and new "b" only saves "b".
        if (!StringUtils.isEmpty(oldUserId)) {
            if (!oldUserId.equals(userId)) {
                clearPatientCache();
                DbManager.getInstance().getFileStore().clearHospital();
            }
        }
        // The id is saved on every call, and apply writes it asynchronously.
        editor.putString("userId", userId);
        editor.apply();
    }

    public void logout2() {
        // Caches are cleared before the logout request is sent, so they are gone even when the SDK
        // reports an error.
        clearCaches();
        TIMManager.getInstance().logout(new TIMCallBack() {

            @Override
            public void onSuccess() {
                ToastUtils.showShortToast("登出成功！");


            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.logText("登出失败！");
                Logger.logText("错误码 = " + errorCode + "描述 = " + errorMsg);
            }
        });
    }

    /**
     * 清除缓存
     * 1.ImMessageHandler清楚回调缓存
     * 2.数据库缓存
     * 3.DataManager （静态全局变量数据清除)
     */
    private void clearCaches() {
        // 取消所有的消息回调中的内容
        IMMessageHandler.getInstance().unregisterListeners();

        // 清理数据库缓存
        DbManager.getInstance().release();
        DataManager.getInstance().reset();
    }

    private static void clearPatientCache() {
        SharedPreferences sp = CCPApplication.getInstance()
                .getSharedPreferences("patientBean", Context.MODE_PRIVATE);
        // Removes only the "patientBean" key from the "patientBean" preferences file.
        sp.edit().remove("patientBean").apply();
    }

}
