/*
 * Sets up the Tencent IM and iLive SDKs, but only in the app's main process. initILive first
 * registers an IM connection listener and friendship settings. It then configures iLive's channel,
 * capture mode and log level, adds a room event handler that only logs, and finally calls initSdk.
 * The connection listener keeps IMConfig.imInitialized in step with the connection and posts each
 * new value on the default EventBus as a ValueCarton.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.content.Context;

import com.elviro.annetconsultation.engine.event.ValueCarton;
import com.elviro.annetconsultation.tencent.IMConfig;
import com.elviro.annetconsultation.util.Logger;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: 腾讯IM的初始化以及服务注册、监听等相关内容
 */

public class ILiveInitializer {
    /**
     * 腾讯IM的初始化
     *
     * @param context  传入context
     * @param sdkAppId appId
     * @param accType  账户类型
     */
    public static void initILive(Context context, int sdkAppId, int accType) {
        // Switching to the application context keeps the SDKs from holding on to a short-lived
        // Activity that may have been passed in.
        context = context.getApplicationContext();
        // In any other process nothing is initialized and only a log line is written.
        if (MsfSdkUtils.isMainProcess(context)) {//主进程初始化
            // 该函数设置SDK的底层通道是AVSDK还是IM，如果是IMSDK传入CommonConstants.E_ChannelIMSDK
            //目前只支持IMSDK，故这里均传入CommonConstants.E_ChannelIMSDK
            initImServices();
            Logger.logText("开始初始化: ILive");
            ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
            ILiveSDK.getInstance().setCaptureMode(1);
            ILiveLog.setLogLevel(ILiveLog.TILVBLogLevel.DEBUG);
            //添加事件监听-这里是一些房间事件的回调，如进出房间等等……
            ILiveSDK.getInstance().addEventHandler(new ILiveEventHandler() {
                @Override
                public void onCreateRoomSuccess(int roomId, String recordId) {
                    super.onCreateRoomSuccess(roomId, recordId);
                    Logger.logText("创建房间成功事件");
                }

                @Override
                public void onJoinRoomSuccess(int roomId, String recordId) {
                    super.onJoinRoomSuccess(roomId, recordId);
                    Logger.logText("加入房间成功事件");
                }

                @Override
                public void onRoomMemberIn(int roomId, String userId, String sdkAppId) {
                    super.onRoomMemberIn(roomId, userId, sdkAppId);
                    Logger.logText("成员进入房间事件");
                }

                @Override
                public void onRoomMemberOut(int roomId, String userId, String sdkAppId) {
                    super.onRoomMemberOut(roomId, userId, sdkAppId);
                    Logger.logText("成员离开房间事件");
                }


            });
            //初始化ILive
            ILiveSDK.getInstance().initSdk(context, sdkAppId);
        } else {
            Logger.logText("未初始化ILive" + ",原因是:" + "必须在主线程初始化ILive");
        }

    }


    /**
     * Runs at the start of initILive, so the connection listener is registered before initSdk is
     * called.
     */
    private static void initImServices() {
        //注册连接监听事件
        registerConnectionListener();
        //初始化好友关系链 群资料标签对
        initFriendshipSettings2();
    }


    /**
     * Passes the flag value 63 and two custom profile tag names to initFriendshipSettings; the tag
     * strings are used exactly as written.
     */
    private static void initFriendshipSettings2() {
        List<String> tags = new ArrayList<>();
        tags.add("Tag_Profile_Custom_1400004073_orgName");
        tags.add("Tag_Profile_Custom_1400004073_depName");
        TIMManager.getInstance().initFriendshipSettings(
                63L,
                tags);
    }


    private static void registerConnectionListener() {
        //注册连接监听事件
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                // Subscribers receive the flag inside the posted event rather than reading
                // IMConfig, so each post carries true here and false in the two callbacks below.
                IMConfig.imInitialized = true;
                Logger.logText("通讯模块连接成功");
                EventBus.getDefault().post(new ValueCarton(IMConfig.imInitialized));
            }

            @Override
            public void onDisconnected(int code, String desc) {
                IMConfig.imInitialized = false;
                Logger.logText("通讯模块断开连接");
                EventBus.getDefault().post(new ValueCarton(IMConfig.imInitialized));
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Logger.logText("WIFI 需要认证：" + name);
                // A Wi-Fi network that needs authentication is treated like a disconnect: the flag
                // becomes false and subscribers are told.
                IMConfig.imInitialized = false;
                EventBus.getDefault().post(new ValueCarton(IMConfig.imInitialized));

            }
        });
    }


}
