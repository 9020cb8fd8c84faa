/*
 * Links a doctor's login data from the business server to the IM SDK, local storage and a hospital
 * data account. onDoctorLogin resets and re-initialises the IM SDK, stores the user id and
 * profile, calls DbManager.initAll and then requests an IM signature. verifyAndBind checks whether
 * the doctor's orgCode is among the user's hospitals. If it is, verifyAndBind reports success and
 * refreshes the stored phone. If not, it runs an asynchronous chain: hospital config, long
 * connection, CDS binding and then BS binding. Each callback object in that chain holds the one
 * before it, so the last step can still reach the original data and caller. onResult(Object)
 * carries success, and onResult(String) carries an error message that is forwarded to the caller.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.event.HospitalChangedEvent;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.qalsdk.QALSDKManager;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 根据业务服务器返回的医生数据，进行账户登录的业务关联，包括
 * 1、IM初始化
 * 2、医生基础信息
 * 3、医院数据账号绑定
 */
public class DoctorAccountBinder {
    public static void initImSdk() {
        Logger.logText("TIMSDK版本：" + TIMManager.getInstance().getVersion());
        Logger.logText("AvSDK版本：" + AVContext.getVersion());
        // 禁用崩溃上报
        TIMManager.getInstance().disableCrashReport();
        // Any current session is logged out before init; after init, logging is switched off and
        // environment 0 is set on both the TIM and QAL managers.
        TIMManager.getInstance().logout();
        // 设置日志打印级别
        TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
        //初始化SDK
        TIMManager.getInstance().init(CCPApplication.getInstance());
        TIMManager.getInstance().initLogSettings(false, null);
        TIMManager.getInstance().setLogPrintEnable(false);
        // 设置环境
        TIMManager.getInstance().setEnv(0);
        QALSDKManager.getInstance().setEnv(0);
        // 初始化离线推送
        initOfflinePush();
    }

    private static void initOfflinePush() {
        // The offline push listener is registered only in the main process.
        if (MsfSdkUtils.isMainProcess(CCPApplication.getInstance())) {
            TIMManager.getInstance().setOfflinePushListener(notification -> {
                // launchCount is a shared static counter; it is incremented on each push and
                // passed along with the notification.
                CCPApplication.launchCount++;
                Logger.logText(notification.toString());
                UiHelper.showPushNotification(CCPApplication.getInstance(), notification, CCPApplication.launchCount);
            });
        }
    }

    /**
     * 医生登录后验证数据账号是否存在，不存在则绑定操作，存在则更新数据账号手机号
     */
    public static void verifyAndBind(DoctorData data, ResultCallback callback) {
        if(data == null) {
            // A String literal resolves to the onResult(String) overload, the error path, and
            // nothing after it runs.
            callback.onResult("获取到的userId封装医生对象不能为空！");
            return;
        }
        String userId = data.getUserId();
        if(StringUtils.isEmpty(userId)) {
            callback.onResult("获取到的userId不能为空！");
            return;
        }
        String orgCode = data.getOrgCode();
        if(StringUtils.isEmpty(orgCode)) {
            callback.onResult("获取到的orgCode不能为空！");
            return;
        }
        // The decision happens inside this remote callback, so verifyAndBind returns before any
        // result.
        HospitalRepository.getInstance().getHospitalList(userId, new ResultCallback() {
            @Override
            public void onResult(Object arg) {
                // A success result that is not a List is ignored, and the caller's callback is not
                // called.
                if(arg instanceof List) {
                    List<NewHospitalBean> newHospitalBeans = (List<NewHospitalBean>)arg;
                    // r becomes true if any hospital in the list has this orgCode; an empty list
                    // leaves it false and leads to a full binding.
                    boolean r = false;
                    if(newHospitalBeans.size() > 0) {
                        for(NewHospitalBean bean: newHospitalBeans)
                            if(orgCode.equals(bean.getOrgCode()))
                                r = true;
                    }
                    if(!r) {
                        Logger.logText("数据账号未做绑定，即将进行绑定操作");
                        fetchHospitalConfig(data, callback);
                    } else {
                        // The (Object) cast selects the success overload. Success is reported
                        // before bindDataAccount starts, and that update's outcome is only logged.
                        callback.onResult((Object) "数据账号已经绑定，直接进入主界面");
                        bindDataAccount(data);
                    }
                }
            }

            @Override
            public void onResult(String arg) {
                // A failed lookup is treated as not bound and starts a full binding instead of
                // reporting the error.
                Logger.logText("数据账号未做绑定，即将进行绑定操作：" + arg);
                fetchHospitalConfig(data, callback);
            }
        });
    }

    /**
     * Failures in initAll are logged and swallowed, so the login steps after it still run; the
     * IMMessageHandler instance returned next is discarded.
     */
    private static void clearSessions() {
        try {
            DbManager.getInstance().initAll();
        } catch (Exception e) {
            Logger.logException(e);
        }
        IMMessageHandler.getInstance();
    }

    private static void bindDataAccount(DoctorData data) {
        HospitalRepository.getInstance().queryUserHospital(data.getOrgCode(), data.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object arg) {
                if(arg instanceof NewHospitalBean) {
                    NewHospitalBean newHospitalBean = (NewHospitalBean)arg;
                    String newDataAccount = data.getDataAccount();
                    String oldPhone = newHospitalBean.getUserDataAccount().getPhone();
                    // The BS account is rebound only when the stored phone is empty or differs
                    // from the mobile number; if they match, the method only logs.
                    if(StringUtils.isEmpty(oldPhone) || !oldPhone.equals(data.getMobileNo())) {
                        DoctorBean doctorBean = new DoctorBean(data);

                        HospitalBindEngine.getInstance().bindBsAccount(newHospitalBean, doctorBean, newDataAccount, newDataAccount, data.getMobileNo(), new ResultCallback() {
                            @Override
                            public void onResult(Object arg) {
                                Logger.logText("App跳转启动，更新BS后台数据账号成功！");
                                // On success, the same closing steps as BsBindCallback run:
                                // features are registered, HospitalChangedEvent is posted, and
                                // activities that ActivityStack does not keep are closed.
                                FeatureRegistry.register(newHospitalBean.getOrgCode());
                                EventBus.getDefault().post(new HospitalChangedEvent(newHospitalBean));
                                ActivityStack.getInstance().finishActivitiesExceptKept();
                            }

                            @Override
                            public void onResult(String arg) {
                                Logger.logText(arg);
                            }
                        });
                    } else {
                        Logger.logText("数据账号手机号一致，不做更新！");
                    }
                } else {
                    Logger.logText("更新数据账号手机号失败，获取的数据账号类型错误");
                }
            }

            @Override
            public void onResult(String arg) {
                Logger.logText(arg);
            }
        });
    }

    private static void fetchHospitalConfig(DoctorData data, ResultCallback callback) {
        // Starts the full binding chain; the caller's callback travels inside
        // HospitalConfigCallback through every later step.
        HospitalRepository.getInstance().queryHospitalConfig(data.getOrgCode(), new HospitalConfigCallback(data, callback));
    }

    /**
     * First link: receives the hospital config and keeps data and the caller's callback, which
     * later links reach through their config field.
     */
    static final class HospitalConfigCallback implements ResultCallback {
        final DoctorData data;
        final ResultCallback callback;

        HospitalConfigCallback(DoctorData data, ResultCallback callback) {
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void onResult(Object arg) {
            if (arg instanceof NewHospitalBean) {
                NewHospitalBean newHospitalBean = (NewHospitalBean)arg;
                String newDataAccount = data.getDataAccount();
                // For an account "A", the token is md5Upper("A;" + md5Upper("A") + ";").
                String token = StringUtils.md5Upper(newDataAccount + ";" + StringUtils.md5Upper(newDataAccount) + ";");
                // The account and token are written onto the bean before it goes to
                // openLongConnectionForHospital; the same bean is later used for the BS binding
                // and the change event.
                newHospitalBean.getUserDataAccount().setDataAccount(newDataAccount);
                newHospitalBean.getUserDataAccount().setDataToken(token);

                NewHospitalBean.OrganizationConfigBean organizationConfigBean = newHospitalBean.getOrganizationConfig();
                // The CDS address and port are read now and carried forward for the CDS binding,
                // which runs once the connection opens.
                String cdsIp = organizationConfigBean.getCdsIp();
                int cdsPort = organizationConfigBean.getCdsPort();
                // 打开长连接
                ConsultationRemoteApi.openLongConnectionForHospital(newHospitalBean, new LongConnectionCallback(this, newDataAccount, cdsIp, cdsPort, newHospitalBean));
            } else {
                callback.onResult("App跳转启动医院对象类型出错！");
            }
        }

        @Override
        public void onResult(String arg) {
            Logger.logText(arg);
            callback.onResult(arg);
        }
    }

    /**
     * Second link: once the long connection is up, it binds the CDS account, passing the data
     * account for both account arguments.
     */
    static class LongConnectionCallback implements ResultCallback {
        final HospitalConfigCallback config;
        final String dataAccount;
        final NewHospitalBean bean;
        final String cdsIp;
        final int cdsPort;

        LongConnectionCallback(HospitalConfigCallback config, String dataAccount, String cdsIp, int cdsPort, NewHospitalBean newHospitalBean) {
            this.config = config;
            this.dataAccount = dataAccount;
            this.cdsIp = cdsIp;
            this.cdsPort = cdsPort;
            this.bean = newHospitalBean;
        }

        @Override
        public void onResult(Object arg) {
            Logger.logText("App跳转启动，长连接切换成功！");
            HospitalBindEngine.getInstance().bindCdsAccount(dataAccount, dataAccount, cdsIp, cdsPort, true, false, new CdsBindCallback(this));
        }
        @Override
        public void onResult(String arg) {
            config.callback.onResult(arg);
        }
    }

    /**
     * Third link: expects the CDS binding to return a DoctorBean, which it passes to the BS
     * binding along with the bean, data account and mobile number held earlier in the chain.
     */
    static class CdsBindCallback implements ResultCallback {
        final LongConnectionCallback longConnection;

        CdsBindCallback(LongConnectionCallback longConnectionCallback) {
            this.longConnection = longConnectionCallback;
        }

        @Override
        public void onResult(Object arg) {
            if(arg instanceof DoctorBean) {
                DoctorBean doctorBean = (DoctorBean)arg;
                Logger.logText("App跳转启动，绑定CDS后台成功！");
                HospitalBindEngine.getInstance().bindBsAccount(longConnection.bean, doctorBean, longConnection.dataAccount, longConnection.dataAccount, longConnection.config.data.getMobileNo(), new BsBindCallback(this));
            } else {
                longConnection.config.callback.onResult("App跳转，绑定CDS账号失败，返回数据权限账号数据类型错误！");
            }
        }
        @Override
        public void onResult(String arg) {
            longConnection.config.callback.onResult(arg);
        }
    }

    /**
     * Last link: reports success to the caller first, then registers features, posts
     * HospitalChangedEvent and closes the activities that are not kept. An error at any link goes
     * straight to the caller's onResult(String).
     */
    static class BsBindCallback implements ResultCallback {
        final CdsBindCallback cdsCallback;

        BsBindCallback(CdsBindCallback cdsBindCallback) {
            this.cdsCallback = cdsBindCallback;
        }

        @Override
        public void onResult(Object o) {
            Logger.logText("App跳转启动，绑定BS后台成功！");
            cdsCallback.longConnection.config.callback.onResult((Object) "绑定CDS和BS后台成功！");
            FeatureRegistry.register(cdsCallback.longConnection.bean.getOrgCode());
            EventBus.getDefault().post(new HospitalChangedEvent(cdsCallback.longConnection.bean));
            ActivityStack.getInstance().finishActivitiesExceptKept();
        }

        @Override
        public void onResult(String arg) {
            cdsCallback.longConnection.config.callback.onResult(arg);
        }
    }

    /**
     * With no callback here, failures are only logged, and orgCode is not required.
     */
    public static void onDoctorLogin(DoctorData data) {
        if(data == null) {
            Logger.logText("获取到的userId封装医生对象不能为空！");
            return;
        }
        String userId = data.getUserId();
        if(StringUtils.isEmpty(userId)) {
            Logger.logText("获取到的userId不能为空！");
            return;
        }
        /*
         * 清除该设备曾经登录账号的缓存数据
         */
        TencentImManager.clearLocalData();
        // Local IM data is cleared before the SDK is re-initialised, and the user id is stored
        // only after that.
        initImSdk();
        /* 设置当前登录用户id
         */
        UserSession.setUserId(userId);
        /*
         * 插入当前用户的认证信息
         */
        UserCertificationBean bean = new UserCertificationBean();
        bean.setUserId(userId);
        DataManager.getInstance().getCertificationDao().saveCertification(bean);
        /*
         * 保存用户登录返回的数据，用户信息
         */
        UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
        userBaseInfoBean.setUserId(userId);
        userBaseInfoBean.setName(data.getDoctorName());
        userBaseInfoBean.setNickName(data.getDoctorName());
        DataManager.getInstance().getUserInfoDao().saveUser(userBaseInfoBean);
        // clearSessions runs after the user rows are saved, and fetchSignature comes last.
        clearSessions();
        IMSessionManager.getInstance().fetchSignature();
    }
}
