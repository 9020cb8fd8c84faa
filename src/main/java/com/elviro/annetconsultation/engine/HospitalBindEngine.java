/*
 * Binds a user's hospital data account in three steps. The native DcmtkJni library checks the
 * account against the hospital data centre and returns the doctor's details. The user's profile
 * and account are then posted to the backend, and the native library also changes the account
 * password. Every method reports through one ResultCallback: onResult(Object) carries success data
 * and onResult(String) carries a failure message. That is why success values that are Strings are
 * cast to Object. Only bindCdsAccount runs on its own thread; the other methods call back on the
 * caller's thread or from the network client.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院数据账号绑定：在医院数据中心(CDS)校验数据账号，在后台(BS)保存数据账号，修改数据账号密码。
 */
public class HospitalBindEngine {

    /**
     * Stateless singleton, created when the class loads.
     */
    private static final HospitalBindEngine instance = new HospitalBindEngine();

    public static HospitalBindEngine getInstance() {
        return instance;
    }

    /**
     * 在CDS校验（并可绑定）数据账号，成功时结果为该账号的 DoctorBean，失败时为错误码文字
     */
    public void bindCdsAccount(final String dataAccount, final String password, final String cdsIp, final int cdsPort,
                               final boolean isNeedBind, final Boolean isThirdPartyValidation, final ResultCallback callback) {
        // The native verification blocks, so it runs on a new thread, and the callback is invoked
        // from that thread, not the UI thread.
        new Thread(() -> {
            DcmtkJni jni = new DcmtkJni();
            // One-element array used as an out parameter that the native call fills with its error
            // code; 0 means success.
            int[] errorCode = new int[1];
            String ctime = System.currentTimeMillis() + "";
            // The MAC input is the account, a semicolon, the md5Upper of the password and a
            // trailing semicolon, and the whole string is then passed through md5Upper again.
            String mac = StringUtils.md5Upper(dataAccount + ";" + StringUtils.md5Upper(password) + ";");
            String result;
            // A null Boolean counts as false, so only an explicit true selects the variant that
            // also sends the plain password.
            if (isThirdPartyValidation != null && isThirdPartyValidation) {
                result = jni.VerifyDataTokenD(24567, cdsIp, cdsPort, mac, ctime, UserSession.getUserId(),
                        dataAccount, password, isNeedBind, errorCode);
            } else {
                result = jni.VerifyDataTokenB(24567, cdsIp, cdsPort, mac, ctime, UserSession.getUserId(),
                        dataAccount, isNeedBind, errorCode);
            }
            // The result is parsed only when the error code is 0; otherwise infos stays null and
            // the failure branch runs.
            List<DataAccountBaseInfoBean> infos = errorCode[0] == 0 ? BeanJsonParser.parseDataAccountList(result) : null;
            if (infos == null || infos.isEmpty()) {
                Logger.logText("VerifyDataToken错误码：" + errorCode[0]);
                // The failure text is the error message with the numeric code appended; for
                // example, code 5 yields getErrorMessage(5) followed by "5". A 0 code with an
                // empty list ends up here too, with "0" appended.
                callback.onResult(StringUtils.getErrorMessage(errorCode[0]) + errorCode[0]);
                return;
            }
            // Only the first account record is used, even if several are returned.
            DataAccountBaseInfoBean info = infos.get(0);
            callback.onResult(new DoctorBean("", "", info.getIdNum(), info.getPhysLicence(), info.getName(),
                    info.getOffice(), info.getOfficeName(), "", info.getRole()));
        }).start();
    }

    /**
     * 数据账号密码强度，中等及以上为通过
     */
    public void checkPasswordStrength(String password, ResultCallback callback) {
        // Any level of 1 or more passes and is returned as the success result; below 1 yields a
        // failure message.
        int level = new DcmtkJni().CheckPasswordSafetyLevel(password);
        if (level < 1) {
            callback.onResult("密码强度弱，请修改密码");
        } else {
            // The cast sends the boxed level to the success overload instead of the failure
            // overload.
            callback.onResult((Object) level);
        }
    }

    /**
     * 在CDS修改数据账号密码，成功时结果为新密码，失败时为错误码
     */
    public void changePassword(NewHospitalBean hospital, String currentPassword, String newPassword,
                               boolean isBindModify, ResultCallback callback) {
        // Both passwords pass through md5Upper before going to the native call; the last argument
        // is "1" when the change is part of binding and "0" otherwise.
        int code = new DcmtkJni().ModifyUserPassword(hospital.getUserDataAccount().getDataAccount(), 0,
                hospital.getOrgCode(), StringUtils.md5Upper(currentPassword), StringUtils.md5Upper(newPassword),
                "android", isBindModify ? "1" : "0");
        if (code == 0) {
            // Without the Object cast this String would be routed to onResult(String) and read as
            // a failure.
            callback.onResult((Object) newPassword);
        } else {
            callback.onResult(String.valueOf(code));
        }
    }

    /**
     * 在后台保存数据账号及医生信息；dataToken 为 null 时沿用已保存的令牌
     */
    public void bindHospitalAccount(NewHospitalBean hospital, DoctorBean doctor, String dataAccount, String dataToken,
                                    ResultCallback callback) {
        // Passing null as the phone means no phone parameter is sent.
        bindBsAccount(hospital, doctor, dataAccount, dataToken, null, callback);
    }

    /**
     * 在后台保存数据账号、医生信息及手机号
     */
    public void bindBsAccount(NewHospitalBean hospital, DoctorBean doctor, String dataAccount, String dataToken,
                              String phone, final ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("orgCode", hospital.getOrgCode());
        params.put("orgName", hospital.getOrgName());
        params.put("dataAccount", dataAccount);
        // A null dataToken reuses the token already stored on the hospital as is; a given token is
        // first passed through md5Upper.
        params.put("dataToken", dataToken == null ? hospital.getUserDataAccount().getDataToken() : StringUtils.md5Upper(dataToken));
        params.put("gender", doctor.getGender());
        params.put("name", doctor.getName());
        params.put("deptCode", doctor.getOffice());
        params.put("deptName", doctor.getOfficeName());
        // The backend's office field receives the doctor's role (title level); department code and
        // name go under deptCode and deptName.
        params.put("office", doctor.getRole());
        params.put("goodAt", doctor.getGoodAt());
        params.put("idNumber", doctor.getIdNumber());
        params.put("licenceNo", doctor.getLicenceNo());
        if (phone != null) {
            params.put("phone", phone);
        }
        NetworkClient.getInstance().postMap("https://app.example/v3/users/addDataAccount", response -> {
            Logger.logText(response.toString());
            // Success requires both code "OK" and message "success"; the data string then goes to
            // the success overload, while any other response passes its message to the failure
            // overload.
            if ("OK".equals(response.optString("code")) && "success".equals(response.optString("message"))) {
                callback.onResult((Object) response.optString("data"));
            } else {
                callback.onResult(response.optString("message"));
            }
        }, error -> callback.onResult(error.getMessage()), params);
    }
}
