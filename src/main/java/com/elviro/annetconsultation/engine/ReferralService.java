/*
 * Sends the referral requests. These list referrals by organization or by initiator, create or
 * modify a referral from a Consultation, upload an opinion, attach files, read one referral and
 * delete one. Each request ends in a NetworkClient call that takes a URL, plus a form map or an
 * object for writes, along with a success lambda and an error lambda. The success lambda parses
 * the envelope through BeanJsonParser with a TypeToken subclass and counts only code "OK" with
 * message "success" as success. The error lambda forwards the error's message. Results reach the
 * caller through ResultCallback, and the value passed on success differs per method (a list, a
 * Consultation, a referralId, null or an empty String), so callers must know which one to expect.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferralService {

    private ReferralService() {

    }

    /**
     * Created eagerly at class load; the private constructor makes this the only instance that
     * getInstance hands out.
     */
    static ReferralService INSTANCE = new ReferralService();

    public static ReferralService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取某个院区的转诊相关的会诊
     *
     * @param referralOrgCode 转诊机构
     * @param pageNo          第几页
     * @param pageSize        一页中的数据数量
     */
    public void getPatientReferral(String referralOrgCode, String userId, int pageNo, int pageSize, ResultCallback callback) {
        // Delegates as referral type 1 with state 0; userId goes into the targetOrgCode slot, so
        // ("A01", "u9", 1, 20) requests the path segments A01/u9/1/20.
        fetchReferral(1, referralOrgCode, pageNo, pageSize, 0, userId, callback);
    }

    /**
     * @param userId 发起转诊的userId
     */
    public void getMedicalReferral(String userId, int pageNo, int pageSize, ResultCallback callback) {
        // Delegates as type 2: userId fills the referralOrgCode slot and targetOrgCode is empty,
        // giving the segments userId/pageNo/pageSize.
        fetchReferral(2, userId, pageNo, pageSize, 0, "", callback);
    }

    /**
     * 获取转诊信息
     */
    public void fetchReferral(int referralType, String referralOrgCode, int pageNo, int pageSize, int state, String targetOrgCode, ResultCallback callback) {
        String finalUrl = "";
        // referralType picks the endpoint: 0 lists one organization's referrals by state, 1 lists
        // its patient referrals toward a target organization, and 2 lists the referrals of one
        // initiator.
        switch (referralType) {
            case 0:
                // For type 0 the state becomes a path word, 0 giving "create" and 1 giving
                // "invited"; finalUrl holds that word first and is then overwritten with the full
                // URL.
                if (state == 0) {
                    finalUrl = "create";
                } else if (state == 1) {
                    finalUrl = "invited";
                }
                finalUrl = "https://app.consult-platform.example/v3/referral/getReferral/" + referralOrgCode + "/" + finalUrl + "/" + pageNo + "/" + pageSize;
                break;
            case 1:
                finalUrl = "https://app.consult-platform.example/v3/referral/getPatientReferral/" + referralOrgCode + "/" + targetOrgCode + "/" + pageNo + "/" + pageSize;
                break;
            case 2:
                finalUrl = "https://app.consult-platform.example/v3/referral/getMedicalReferral/" + referralOrgCode + "/" + pageNo + "/" + pageSize;
                break;
        }
        NetworkClient.getInstance().postJson(finalUrl, responseString -> {
            Logger.logDebug(responseString.toString());
            // The envelope is parsed with Object data only to check the code and message; the list
            // itself is read again from the raw JSON below.
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new ReferralListResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                ArrayList<Consultation> consultations;
                // optString returns "" when data is absent, and Gson then returns null for that
                // empty text, which is passed on as is.
                String dataString = responseString.optString("data");
                Gson gson = new Gson();
                consultations = gson.fromJson(dataString, new ConsultationListType(this).getType());
                // Only a non-empty list goes through BeanJsonParser.parseConsultationList, which
                // also receives the raw text; its result replaces the list.
                if (consultations != null && consultations.size() != 0) {
                    consultations = BeanJsonParser.parseConsultationList(dataString, consultations);
                }
                // On success the callback gets an ArrayList<Consultation>, which may be empty or
                // null; on failure it gets the server message String.
                callback.onResult(consultations);
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logError(error);
        });
    }

    /**
     * 创建会诊/转诊
     */
    public void createReferral(Consultation consultation, ResultCallback callback) {
        // A raw HashMap, so values of any type from the Consultation getters go in unchanged.
        HashMap params = new HashMap<>();
        params.put("applyUserId", consultation.getUserId());
        params.put("applyName", consultation.getMemberNames());
        params.put("applyOrgCode", consultation.getOrgCode());
        params.put("applyOrgName", consultation.getOrgName());
        params.put("applyDepartmentNo", consultation.getDepartmentNo());
        params.put("applyDepartmentName", consultation.getDepartmentName());
        params.put("patientDepartmentName", consultation.getPatientDepartment());
        // The patient department number, organization code and organization name reuse the
        // applicant's getters; only the patient department name has its own getter.
        params.put("patientDepartmentNo", consultation.getDepartmentNo());
        params.put("patientOrgCode", consultation.getOrgCode());
        params.put("patientOrgName", consultation.getOrgName());
        params.put("patientName", consultation.getPatientName());
        params.put("patientGender", consultation.getPatientGender());
        params.put("patientAge", consultation.getPatientAge());
        params.put("patientBedNo", consultation.getPatientBedNo());
        params.put("patientSno", consultation.getPatientSno());
        params.put("patientSnoType", consultation.getPatientSnoType());
        params.put("patientNo", consultation.getPatientNo());
        params.put("referralId", consultation.getTransConsultationId());
        params.put("referralOrgCode", consultation.getReferralOrgCode());
        params.put("referralOrgName", consultation.getReferralOrgName());
        params.put("referralDepartmentNo", consultation.getReferralDepartmentNo());
        params.put("referralDepartmentName", consultation.getReferralDepartmentName());
        params.put("referralPurpose", consultation.getPurpose());
        params.put("transCode", consultation.getTransCode());
        params.put("referralType", consultation.getTransConsultationType());
        params.put("sessionId", consultation.getSessionId());
        params.put("token", consultation.getToken());
        params.put("remark", consultation.getRemark());
        params.put("diagnosis", consultation.getDiagnosis());
        // The title is derived from the patient name: a name X gives "X的转诊".
        params.put("tittle", consultation.getPatientName() + "的转诊");
        // Fixed values for a new referral: consultationType "1", an empty appointmentTime and
        // state "0".
        params.put("consultationType", "1");
        params.put("appointmentTime", "");
        params.put("state", "0");
        // 日志中不输出会话凭证
        HashMap logParams = new HashMap<>(params);
        logParams.remove("token");
        logParams.remove("sessionId");
        Logger.logDebug("创建的会诊的信息：" + logParams.toString());
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/referral/createReferral", responseString -> {
            Logger.logDebug(responseString.toString());
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new CreateReferralResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // The new referralId is read from the raw data object; when data is absent the
                // method returns without calling the callback.
                JSONObject dataObj = responseString.optJSONObject("data");
                if (dataObj == null) {
                    return;
                }
                callback.onResult((Object) dataObj.optString("referralId"));
            } else {
                // Failure passes an empty String and shows a toast. optString also yields "" when
                // referralId is missing, so an empty result can mean either case.
                callback.onResult("");
                ToastUtils.showShortToast("转诊创建失败");
            }

        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logError(error);
        }, params);
    }

    /**
     * 修改会诊/转诊
     */
    public void modifyReferral(Consultation consultation, ResultCallback callback) {
        HashMap params = new HashMap<>();
        params.put("applyUserId", consultation.getUserId());
        // Unlike createReferral, applyName is taken from the patient name and patientOrgName from
        // getPatientHospital.
        params.put("applyName", consultation.getPatientName());
        params.put("applyOrgCode", consultation.getOrgCode());
        params.put("applyOrgName", consultation.getOrgName());
        params.put("applyDepartmentNo", consultation.getDepartmentNo());
        params.put("applyDepartmentName", consultation.getDepartmentName());
        params.put("patientDepartmentName", consultation.getPatientDepartment());
        params.put("patientDepartmentNo", consultation.getDepartmentNo());
        params.put("patientOrgCode", consultation.getOrgCode());
        params.put("patientOrgName", consultation.getPatientHospital());
        params.put("patientName", consultation.getPatientName());
        params.put("patientGender", consultation.getPatientGender());
        params.put("patientAge", consultation.getPatientAge());
        params.put("patientBedNo", consultation.getPatientBedNo());
        params.put("patientSno", consultation.getPatientSno());
        params.put("patientSnoType", consultation.getPatientSnoType());
        params.put("patientNo", consultation.getPatientNo());
        params.put("referralId", consultation.getTransConsultationId());
        params.put("referralOrgCode", consultation.getReferralOrgCode());
        params.put("referralOrgName", consultation.getReferralOrgName());
        params.put("referralDepartmentNo", consultation.getReferralDepartmentNo());
        params.put("referralDepartmentName", consultation.getReferralDepartmentName());
        params.put("referralPurpose", consultation.getPurpose());
        params.put("transCode", consultation.getTransCode());
        params.put("referralType", consultation.getTransConsultationType());
        params.put("sessionId", consultation.getSessionId());
        params.put("token", consultation.getToken());
        params.put("remark", consultation.getRemark());
        params.put("diagnosis", consultation.getDiagnosis());
        // Member count, members, referral center, title, state and ignoreController are sent only
        // by this method, not by createReferral.
        params.put("memberCount", consultation.getMemberCount());
        params.put("members", consultation.getMembers());
        params.put("referralBelongs", consultation.getReferralCenterBelongs());
        params.put("referralPurpose", consultation.getPurpose());
        params.put("title", consultation.getTitle());
        params.put("consultationType", "1");
        // appointmentTime is stamped with the current time, formatted to seconds by DateUtils,
        // instead of being read from the Consultation.
        params.put("appointmentTime", DateUtils.formatDateSecond(System.currentTimeMillis()));
        params.put("state", consultation.getState());
        params.put("ignoreController", consultation.getIgnoreController());
        // 日志中不输出会话凭证
        HashMap logParams = new HashMap<>(params);
        logParams.remove("token");
        logParams.remove("sessionId");
        Logger.logDebug("修改的转诊的信息：" + logParams.toString());
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/referral/modifyReferral", responseString -> {
            Logger.logDebug(responseString.toString());
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new ModifyReferralResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // Success shows the toast, then passes null; failure passes an empty String.
                ToastUtils.showShortToast("转诊创建成功");
                callback.onResult((Object) null);
            } else {
                callback.onResult("");
                ToastUtils.showShortToast("转诊创建失败");
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logError(error);
        }, params);
    }

    /**
     * 上传意见
     *
     * @param referralId     转诊Id
     * @param userId         上传者ID
     * @param referralOpinion 转诊意见
     * @param state          转诊状态
     * @param callback       返回，用于可能的界面操作
     */
    public void uploadOpinion(String referralId, String userId, String referralOpinion, String state, ResultCallback callback) {
        // A null callback or referralId ends the call with no request sent and nothing reported.
        if (callback == null || referralId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("referralId", referralId);
        params.put("userId", userId);
        params.put("referralOpinion", referralOpinion);
        params.put("state", state);
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/referral/uploadOpinion", responseString -> {
            Logger.logDebug(responseString.toString());
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new UploadOpinionResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // Success passes an empty String and failure passes the server message; both are
                // Strings, so callers must check content, not type.
                callback.onResult((Object) "");
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logError(error);
        }, params);
    }

    /**
     * 添加转诊申请附件
     *
     * @param referralAttachments 参考List<Attachment>
     */
    public void addAttachments(ArrayList<Attachment> referralAttachments, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // The attachment list itself is the request body, handed to NetworkClient.postObject.
        NetworkClient.getInstance().postObject("https://app.consult-platform.example/v3/referral/addReferralAttachments",
                responseString -> {
                    Logger.logDebug(responseString.toString());
                    ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new AddAttachmentsResponseType(this).getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        // Success passes null; failure passes the server message.
                        callback.onResult((Object) null);
                    } else {
                        callback.onResult(responseMessage.getMessage());
                    }
                }, error -> {
                    callback.onResult(error.getMessage());
                    Logger.logError(error);
        }, referralAttachments);
    }

    /**
     * 获取转诊详情
     * @param referralId 转诊Id
     * @param callback 返回，用于可能的界面操作
     */
    public void getReferralInfo(String referralId, ResultCallback callback) {
        // Without a callback no request is made.
        if (callback == null) {
            return;
        }
        // referralId is appended as the last path segment; a null referralId is appended as the
        // text "null".
        String finalUrl = "https://app.consult-platform.example/v3/referral/getReferralInfo/" + referralId;
        NetworkClient.getInstance().postJson(finalUrl, responseString -> {
            // The dialog is dismissed before parsing, so it closes on every server reply.
            DialogUtils.dismissProgressDialog();
            Logger.logDebug(responseString.toString());
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new ReferralInfoResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                Consultation consultation;
                String dataString = responseString.optString("data");
                Gson gson = new Gson();
                // The Consultation is built by plain Gson from the raw data text;
                // BeanJsonParser.parseConsultation is then given both the text and that object.
                consultation = gson.fromJson(dataString, new ConsultationType(this).getType());
                BeanJsonParser.parseConsultation(dataString, consultation);
                Logger.logDebug(consultation.toString());
                // On success the callback receives a Consultation; on failure it receives the
                // server message String.
                callback.onResult(consultation);
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logError(error);
        });
    }

    /**
     * 删除会诊/转诊
     *
     * @param referralId 转诊ID
     * @param callback   返回，用于可能的界面操作
     */
    public void deleteReferral(String referralId, ResultCallback callback) {
        // No request is made when the callback or referralId is null.
        if (callback == null || referralId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("referralId", referralId);
        // Only referralId is sent, and the reply is not logged.
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/referral/deleteReferral", responseString -> {
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(responseString, new DeleteReferralResponseType(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // Success passes an empty String; failure passes the server message.
                callback.onResult((Object) "");
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logError(error);
        }, params);
    }
}
