/*
 * Wraps the consultation REST endpoints. Each public method builds a URL, and for POSTs a map or
 * bean body, then sends it through the shared NetworkClient with a response lambda and an error
 * lambda. A reply counts as success only when BeanJsonParser yields code "OK" and message
 * "success". Most methods report back through the callback package's ResultCallback, which has
 * onResult(Object) and onResult(String) overloads: casting to Object picks the success overload,
 * and a plain String picks the message overload. modifyConsultation and signConsultation use the
 * nested onSuccess/onFailure interface, and creation from a NewHospitalBean reports through
 * CreateCallback.onCreated.
 */
package com.elviro.annetconsultation.engine;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ShortNumBean;
import com.elviro.annetconsultation.bean.image.ConUserGrade;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConsultationApi {
    /**
     * Eager singleton, assigned once by the static initializer below, so every getInstance caller
     * shares this object and its two callback fields.
     */
    static ConsultationApi instance;
    /**
     * Replaced by each createConsultationRequest call that passes its null checks, so it refers
     * only to the latest caller's callback.
     */
    private CreateCallback createCallback;
    /**
     * Set at the top of modifyConsultation before the null check, so even a rejected call
     * overwrites the previous value.
     */
    private ResultCallback resultCallback;

    private ConsultationApi() {
        new ArrayList<>();
    }

    /**
     * Two-outcome callback used by modifyConsultation and signConsultation; it carries no payload,
     * unlike the callback package's ResultCallback.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Never returns null, because the class initializer creates the instance before any static
     * method can run.
     */
    public static ConsultationApi getInstance() {
        return instance;
    }

    static {
        instance = new ConsultationApi();
    }

    /**
     * 获取指定病人的会诊列表
     *
     * @param userId
     * @param patientID
     * @param pageNo
     * @param pageSize
     */
    public void getPatientConsultations(String userId, String patientID,
                                        int pageNo, int pageSize, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        // Type 1 selects the patient URL branch, which ignores source and places patientID between
        // userId and the paging segments.
        getConsultations(1, userId, pageNo, pageSize, 0, patientID, callback);
    }

    /**
     * 获取会诊中心的会诊列表
     *
     * @param userId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getMedicalConsultations(String userId, int pageNo, int pageSize, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        // Type 2 selects the consultation-centre URL branch, which uses neither source nor pactID,
        // so the passed 0 and "" have no effect.
        getConsultations(2, userId, pageNo, pageSize, 0, "", callback);
    }


    /**
     * 获取我发起或受邀参加的会诊
     *
     * @param type     0：为获取我的会诊，1：为获取指定病人的会诊列表，2：为获取会诊中心的会诊列表
     * @param userId
     * @param pageNo
     * @param pageSize
     * @param source   0：我发起的会诊，1：我受邀参加的会诊列表
     * @param pactID
     * @param callback
     */
   public void getConsultations(int type, final String userId, int pageNo, int pageSize, int source, String
            pactID, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        // The URL depends on type. Type 0 needs source to choose the "create" or "invited"
        // segment, type 1 needs pactID, and type 2 needs only userId and paging.
        String urlExtra = "";
        if (type == 0) {
            // Any source other than 0 or 1 leaves the segment empty, giving a double slash such as
            // ".../u1//1/20".
            if (source == 0) {
                urlExtra = "create";
            } else if (source == 1) {
                urlExtra = "invited";
            }
            // The segment must be picked before this line, because the same variable is then
            // overwritten with the full URL that embeds it. For example, type 0, source 1, userId
            // "u1", page 1 and size 20 give ".../getConsultation/u1/invited/1/20".
            urlExtra = "https://api.example/v3/consultation/getConsultation/" +
                    userId + "/" + urlExtra + "/" + pageNo + "/" + pageSize;
        } else if (type == 1) {
            urlExtra = "https://api.example/v3/consultation/getPatientConsultation/" +
                    userId + "/" + pactID + "/" + pageNo + "/" + pageSize;
        } else if (type == 2) {
            urlExtra = "https://api.example/v3/consultation/getMedicalConsultation/" + userId + "/" + pageNo
                    + "/" + pageSize;
        }

        NetworkClient.getInstance().get(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            // The Gson Type from ConsultationListResponseType tells the parser to build the data
            // field as an ArrayList of Consultation, which makes the unchecked cast line up.
            ResponseMessage<ArrayList<Consultation>> responseMessage = (ResponseMessage<ArrayList<Consultation>>) BeanJsonParser.parseResponseMessage(response, new ConsultationListResponseType(this).getType());

            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                // The Object cast routes the list to the success overload; the else branch sends
                // the server message as a String to the other overload.
                callback.onResult((Object) responseMessage.getData());
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            // Transport failures also reach the String overload, so callers see server rejections
            // and network errors through the same method.
            callback.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        });
    }

    /**
     * 根据会诊id获取会诊详情
     *
     * @param conId
     * @param callback
     */
    public void getConsultationInfo(final String conId, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        // With no callback the request is never sent, so a progress dialog opened by the caller is
        // not dismissed here.
        if (callback == null)
            return;
        String urlExtra = "https://api.example/v3/consultation/getConsultationInfo/" + conId;


        NetworkClient.getInstance().get(urlExtra, response -> {
            // The dialog is dismissed on both the success and error paths before the result is
            // delivered.
            DialogUtils.dismissProgressDialog();
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            // This parse serves only the code and message check; the Consultation handed to the
            // caller is rebuilt below from the raw data JSON.
            final ResponseMessage<Consultation> responseMessage = (ResponseMessage<Consultation>) BeanJsonParser.parseResponseMessage(response, new ObjectResponseTypeV3B(this).getType());
            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                // The raw "data" text is read again so Gson can map it onto a Consultation. That
                // object and the same JSON text then go to BeanJsonParser.parseConsultation before
                // delivery.
                String responseData = response.optString("data");
                final Gson gson = new Gson();
                final  Consultation consultation = gson.fromJson(responseData, new ConsultationTypeToken(this).getType());
                BeanJsonParser.parseConsultation(responseData, consultation);
                callback.onResult(consultation);
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            DialogUtils.dismissProgressDialog();
            callback.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        });



    }



    /**
     * 创建会诊
     *
     * @param newHospitalBean 会诊发起人和病人信息
     */
    public void createHospitalConsultation(final NewHospitalBean newHospitalBean, final CreateCallback callback) {

        // Only for this one organisation code, the server account role is checked before creating;
        // every other organisation goes straight to createConsultationRequest.
        if (newHospitalBean.getOrgCode().equals("12320583467170249F")) {
            //该机构发起会诊时，先判断账号权限是否可以创建会诊
            ConsultationRemoteApi.getTempDataToken(UserSession.getUserId(), new com.elviro.annetconsultation.callback.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    //判断权限
                    String responseBody = (String) result;
                    // An empty reply, an empty account list and the String failure overload all
                    // end the same way: the dialog is dismissed, a retry toast is shown and
                    // CreateCallback is not called.
                    if (!StringUtils.isEmpty(responseBody)) {
                        List<DataAccountBaseInfoBean> dataAccountList = BeanJsonParser.parseDataAccountList(responseBody);
                        if ((dataAccountList != null) && (dataAccountList.size() != 0)) {
                            // Only the first account in the list is checked; roles "1", "2" and
                            // "3" may create, and any other role gets a toast about the required
                            // doctor level.
                            String role = dataAccountList.get(0).getRole();
                            if ("1".equals(role) || "2".equals(role) || "3".equals(role)) {
                                //创建会诊
                                createConsultationRequest(newHospitalBean, callback, null);
                            } else {
                                DialogUtils.dismissProgressDialog();
                                ToastUtils.showShortToast("主治医师及或以上级别可发起会诊");
                            }
                        } else {
                            DialogUtils.dismissProgressDialog();
                            ToastUtils.showShortToast("获取会诊成员信息失败，请重试。");
                        }
                    } else {
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast("获取会诊成员信息失败，请重试。");
                    }
                }

                @Override
                public void onResult(String message) {
                    DialogUtils.dismissProgressDialog();
                    ToastUtils.showShortToast("获取会诊成员信息失败，请重试。");
                }
            });
        } else {
            //发起会诊
            createConsultationRequest(newHospitalBean, callback, null);
        }
    }

    public void createConsultationRequest(final NewHospitalBean newHospitalBean, final CreateCallback callback, Object
            params) {
        // A null callback or bean ends the call silently before the callback field is updated or
        // any request is sent.
        if (callback == null || newHospitalBean == null)
            return;
        Logger.logText("创建会诊：" + newHospitalBean.toString());
        this.createCallback = callback;


        String urlExtra = "https://api.example/v3/consultation/createConsultation";


        // The body combines initiator fields from the bean's user data account with patient fields
        // from getFocusPatient, so both must be non-null before this point.
        Map<String, Object> map = new HashMap<>();
        // 以下是会诊发起人的数据
        map.put("userId", newHospitalBean.getUserDataAccount().getUserId());
        map.put("name", newHospitalBean.getUserDataAccount().getName());
        map.put("orgCode", newHospitalBean.getOrgCode());
        map.put("orgName", newHospitalBean.getOrgName());
        map.put("departmentNo", newHospitalBean.getUserDataAccount().getDepCode());
        map.put("departmentName", newHospitalBean.getUserDataAccount().getDeptName());
        map.put("role", newHospitalBean.getUserDataAccount().getOffice());
        // The phone comes from UserSession rather than from the bean, so it is the logged-in
        // user's number.
        map.put("phone", UserSession.getPhone());
        /*--------会诊患者数据------*/
        map.put("patientHospital", newHospitalBean.getOrgName());
        map.put("patientHospitalCode", newHospitalBean.getOrgCode());
        map.put("patientDepartmentCode",
                newHospitalBean.getFocusPatient().getDeptNo());
        map.put("patientDepartment", newHospitalBean.getFocusPatient()
                .getDeptName());
        map.put("patientName", newHospitalBean.getFocusPatient()
                .getPatientName());
        map.put("patientGender", newHospitalBean.getFocusPatient()
                .getGender());
        map.put("patientAge", newHospitalBean.getFocusPatient().getAge());
        map.put("patientBedNo", newHospitalBean.getFocusPatient().getBedNo());
        map.put("patientSno", newHospitalBean.getFocusPatient().getPatientSno());
        map.put("patientNo", newHospitalBean.getFocusPatient().getPatientNo());
        map.put("patientSnoType", newHospitalBean.getFocusPatient().getTreatType());
        String diagnosis = newHospitalBean.getFocusPatient().getFirstCourse();
        // Diagnosis text is capped at 1500 characters; for example, a 1800-character first-course
        // note is sent as its first 1500 characters.
        if (diagnosis.length() > 1500) {
            diagnosis = diagnosis.substring(0, 1500);
        }
        map.put("diagnosis", diagnosis);

        /*-------会诊信息--------*/
        // 以下是会诊信息
        map.put("title", newHospitalBean.getFocusPatient()
                .getPatientName() + "的会诊");
        // New consultations always start with type "1", state "0", and an empty appointment time
        // and purpose; modifyConsultation fills these in later.
        map.put("consultationType", "1");
        map.put("appointmentTime", "");
        map.put("purpose", "");
        map.put("state", "0");

        Logger.logText("创建的会诊的信息：" + map.toString());

        // A final copy is needed because diagnosis is reassigned above, and the lambda can only
        // capture effectively final locals; it also makes the result carry the truncated text that
        // was sent.
        final String submittedDiagnosis = diagnosis;
        NetworkClient.getInstance().post(urlExtra, response -> {
            DialogUtils.dismissProgressDialog();
            Logger.logClassMessage(ConsultationApi.class, response.toString());

            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>) BeanJsonParser.parseResponseMessage(response, new ObjectResponseType(this).getType());

            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                JSONObject jsonObject = response.optJSONObject("data");
                // A success reply without a data object, or with an empty consultationId, returns
                // without calling onCreated, so the caller gets no callback at all.
                if (jsonObject == null) {
                    return;
                }
                String conId = jsonObject.optString("consultationId");
                if (!StringUtils.isEmpty(conId)) {
                    // The returned Consultation holds only the new id and the submitted diagnosis;
                    // other details need getConsultationInfo.
                    Consultation consultation = new Consultation();
                    consultation.setConsultationId(conId);
                    consultation.setDiagnosis(submittedDiagnosis);
                    callback.onCreated(consultation);
                }
            } else {
                // Server rejections and network errors are shown only as a toast; CreateCallback
                // has no failure method to call.
                ToastUtils.showShortToast("会诊创建失败");
            }
        }, error -> {
            DialogUtils.dismissProgressDialog();
            ToastUtils.showShortToast("会诊创建失败");
            Logger.logClassException(ConsultationApi.class, error);
        }, map);
    }

    /**
     * 获取mdt小组
     * @param conId
     * @param callback
     */
    public void getConsultationGroup(final String conId, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        String urlExtra = "https://api.example/v3/consultation/getGroup/" +
                conId;

        NetworkClient.getInstance().get(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>)
                    BeanJsonParser.parseResponseMessage(response, new MdtGroupListType(this).getType());
            // The constant-first equals calls stay null-safe even if the parsed code or message is
            // missing.
            if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                callback.onResult(responseMessage.getData());
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, new Response.ErrorListener() {
            // This anonymous ErrorListener does the same as the lambdas used elsewhere, except
            // that it logs only the error message text.
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logText(error.getMessage());
                callback.onResult(error.getMessage());
            }
        });
    }

    /**
     * 生成短号
     */
    public void saveShortNumber(String conId, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        String urlExtra = "https://api.example/v3/consultation/saveShortNumber";
        Map<String, Object> map = new HashMap<>();
        map.put("consultationId", conId);
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());

            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>) BeanJsonParser.parseResponseMessage(response, new ShortNumResponseType(this).getType());


            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                // Even with an OK reply, the data must have been parsed into a ShortNumBean, or
                // the caller receives an error string through the String overload.
                if (responseMessage.getData() instanceof ShortNumBean) {
                    callback.onResult(responseMessage.getData());
                } else {
                    callback.onResult("responseMessage.getData() instanceof ShortNumBean 对象转换失败！");
                }
            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        }, map);
    }

    /**
     * 删除会诊成员
     */
    public static void deleteConsultationMembers(String conId, List<String> userIds, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("consultationId", conId);
        map.put("userIds", userIds);
        String urlExtra = "https://api.example/v3/consultation/deleteConsultationMember";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<String> responseMessage = (ResponseMessage<String>) BeanJsonParser.parseResponseMessage(response,
                    new TypeToken<ResponseMessage<String>>() {
                    }.getType());
            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                // On success the server's message text is delivered through the Object overload,
                // so the caller must tell success from failure by which overload fires, not by the
                // text.
                callback.onResult((Object) responseMessage.getMessage());
            } else {
                callback.onResult(responseMessage.getMessage());
            }

        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        }, map);
    }

    /**
     * 根据病历生成会诊
     *
     * @param medicalRecordBean
     * @param callback
     */
    public void createConsultationFromRecord(MedicalRecordBean medicalRecordBean, final com.elviro.annetconsultation.callback.ResultCallback callback) {
        if (callback == null || medicalRecordBean == null) {
            return;
        }


        Map<String, Object> map = new HashMap<>();
        // 以下是会诊发起人的数据
        map.put("userId", UserSession.getUserId());
        map.put("name", UserSession.getUserName());
        map.put("orgCode", UserSession.getOrgCode());
        map.put("orgName", UserSession.getOrgName());
        map.put("departmentNo", "");
        map.put("departmentName", UserSession.getDepartmentName2());
        map.put("role", "");
        map.put("phone", UserSession.getPhone());
        // 以下是会诊患者数据
        map.put("patientHospital", medicalRecordBean.getDetail().getTreatHospital());
        map.put("patientHospitalCode", medicalRecordBean.getDetail().getTreatHospitalCode());
        map.put("patientDepartmentCode", "");
        map.put("patientDepartment", medicalRecordBean.getDetail().getTreatDepart());
        map.put("patientName", medicalRecordBean.getPatientName());
        map.put("patientGender", medicalRecordBean.getPatientGender());
        map.put("patientAge", medicalRecordBean.getPatientAge());
        map.put("patientBedNo", "");
        map.put("patientSno", medicalRecordBean.getMedicalId());
        // Record-based consultations use serial-number type "10", and the medical record id stands
        // in as the patient serial number.
        map.put("patientSnoType", "10");
        map.put("diagnosis", medicalRecordBean.getDetail().getDiagnosis());
        // 以下是会诊信息
        map.put("title", medicalRecordBean.getPatientName() + "的会诊");// 名字+"的会诊"
        map.put("consultationType", "1");
        map.put("appointmentTime", "");
        map.put("purpose", "");
        map.put("state", "0");
        Logger.logText("创建的会诊的信息：" + map.toString());

        String urlExtra = "https://api.example/v3/consultation/createConsultation";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>) BeanJsonParser.parseResponseMessage(response, new ObjectResponseType3(this).getType());

            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                String conId = jsonObject.optString("consultationId");
                if (!StringUtils.isEmpty(conId)) {
                    Consultation consultation = new Consultation();
                    consultation.setConsultationId(conId);
                    // The diagnosis comes from the record detail without the 1500-character cap
                    // that createConsultationRequest applies.
                    consultation.setDiagnosis(medicalRecordBean.getDetail().getDiagnosis());
                    callback.onResult(consultation);
                }
            } else {
                // An empty String goes to the message overload, so the caller gets a failure
                // signal as well as the toast.
                callback.onResult("");
                ToastUtils.showShortToast("会诊创建失败");
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        }, map);


    }

    /**
     * 修改mdt信息
     *
     * @param consultation 需要更新的属性重新赋值
     * @param callback     结果回调
     */
    public void modifyConsultation(final Consultation consultation, final ResultCallback callback) {
        // Unlike the other methods, the field is written before the null check.
        this.resultCallback = callback;
        if (callback == null || consultation == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Every listed property is sent whether or not it changed, so the caller must pass a fully
        // populated Consultation, with the logged-in user's id added.
        map.put("consultationId", consultation.getConsultationId());
        map.put("title", consultation.getTitle());
        map.put("consultationType", consultation.getConsultationType());
        map.put("appointmentTime", consultation.getAppointmentTime());
        // 会议目的
        map.put("purpose", consultation.getPurpose());
        map.put("diagnosis", consultation.getDiagnosis());
        map.put("memberCount", consultation.getMemberCount());// 成员数量
        map.put("sessionId", consultation.getSessionId());
        map.put("token", consultation.getToken());
        map.put("state", consultation.getState());
        map.put("members", consultation.getMembers());
        map.put("consultationBelongs",consultation.getConsultationCenterBelongs());
        map.put("ignoreController",consultation.getIgnoreController());
        map.put("userId", UserSession.getUserId());
        map.put("location",consultation.getLocation());
        map.put("consultationEntrance", consultation.getConsultationEntrance());

        String urlExtra = "https://api.example/v3/consultation/modifyConsultation";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>) BeanJsonParser.parseResponseMessage(response, new ObjectResponseType4(this).getType());

            if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                // The success toast is shown here, before onSuccess runs, for every successful
                // modification.
                ToastUtils.showShortToast("会诊创建成功");
                callback.onSuccess();
            } else {
                callback.onFailure();
            }

        }, error -> {
            Logger.logClassException(ConsultationApi.class, error);
            callback.onFailure();
        }, map);
    }

    /**
     * 会诊签到
     *
     * @param userId       签到人ID
     * @param consultation 签到的会诊
     * @param callback     返回结果
     */
    public void signConsultation(String userId, String signTime, Consultation consultation, final ResultCallback callback) {
        if (callback == null || consultation == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("consultationId", consultation.getConsultationId());
        // The signer counts as the creator when the ids match; for example, userId "u1" with
        // consultation user "u1" sends isCreated "1", and anything else sends "0". userId must not
        // be null.
        if (userId.equals(consultation.getUserId())) {
            map.put("isCreated", "1");
        } else {
            map.put("isCreated", "0");
        }
        map.put("signTime", signTime);

        String urlExtra = "https://api.example/v3/consultation/signed";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>)
                    BeanJsonParser.parseResponseMessage(response, new ObjectResponseType6(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                callback.onSuccess();
            } else {
                callback.onFailure();
                // Only server rejections are logged with code and message; transport errors are
                // logged as exceptions below.
                Logger.logText("签到失败 code" + responseMessage.getCode() + " message" + responseMessage.getMessage());
            }
        }, error -> {
            Logger.logException(error);
            callback.onFailure();
        }, map);
    }

    /**
     * 删除会诊
     *
     * @param conId    会诊标识
     * @param callback 返回结果
     */
    public void deleteConsultation(String conId, final com.elviro.annetconsultation.callback.ResultCallback callback) {

        // A null callback or null id skips the request without notice.
        if (callback == null || conId == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("consultationId", conId);
        String urlExtra = "https://api.example/v3/consultation/deleteConsultation";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>)
                    BeanJsonParser.parseResponseMessage(response, new ObjectResponseType8(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // Success carries no data: an empty String cast to Object selects the success
                // overload, while failures send the server message as a String.
                callback.onResult((Object) "");
            } else {
                callback.onResult(responseMessage.getMessage());
            }

        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        }, map);


    }

    /**
     * 接受和拒绝会诊
     *
     * @param conId    会诊ID
     * @param callback 回调
     */
    public void acceptConsultation(String conId, String userId, String isAccept, String refuseReason, final com.elviro.annetconsultation.callback.ResultCallback callback) {
        if (callback == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // This endpoint keys the consultation as "conId", unlike the "consultationId" used by the
        // other endpoints. isAccept and refuseReason are passed through unchanged.
        map.put("conId", conId);
        map.put("userId", userId);
        map.put("isAccept", isAccept);
        map.put("refuseReason", refuseReason);//拒绝理由
        String urlExtra = "https://api.example/v3/consultation/isAccept";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>)
                    BeanJsonParser.parseResponseMessage(response, new ObjectResponseTypeV3A(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                // Both outcomes deliver "", so only the overload tells them apart: the Object cast
                // means success, and the plain String on the failure and error paths means
                // failure.
                callback.onResult((Object) "");
            } else {
                callback.onResult("");
                Logger.logText("接受拒绝会诊失败 code" + responseMessage.getCode() + " message" + responseMessage.getMessage());
            }
        }, error -> {
            Logger.logException(error);
            callback.onResult("");
        }, map);
    }

    /**
     * 生成会诊支付二维码
     *
     * @param consultation 生成二维码的会诊
     */
    public void createPayQrCode(Consultation consultation, final com.elviro.annetconsultation.callback.ResultCallback callback) {
        // A null consultation is only logged, and the callback is never called.
        if (consultation == null) {
            Logger.logText("会诊信息为空，不能生成支付二维码！");
            return;
        }
        // Price, title and consultation id become the order amount, description and product id,
        // and the title is also reused as the order title.
        String totalFee = consultation.getPrice();
        String body = consultation.getTitle();   //商品描述
        String productId = consultation.getConsultationId();  //订单号
        String mchId = "YOUR_MCH_ID";
        String appId = "YOUR_WECHAT_APP_ID";
        // The consultation id is appended to the notify URL so each consultation's payment
        // notification names its own id.
        String notifyUrl = "http://pay.example/order/buySuccess/api.example:8080*v1*consultation*updatePayState*" +
                consultation.getConsultationId(); //异步通知地址
        String orderTitle = consultation.getTitle();  //订单标题
        String payKey = "YOUR_PAY_SIGN_KEY";
        String appName = "ExampleApp";
        String type = "2";
        String userId = UserSession.getUserId();

        Map<String, Object> map = new HashMap<>();
        map.put("totalFee", totalFee);
        map.put("body", body);
        map.put("productId", productId);
        map.put("mchId", mchId);
        map.put("appId", appId);
        map.put("notifyUrl", notifyUrl);
        map.put("paySignKey", payKey);
        map.put("orderTitle", orderTitle);
        map.put("appName", appName);
        map.put("type", type);
        map.put("userId", userId);

        String urlExtra = "http://pay.example/order/unifiedorderByScan";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<Object> responseMessage = (ResponseMessage<Object>) BeanJsonParser.parseResponseMessage(response, new ResponseStringTypeToken(this).getType());
            if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                Object qrCode = responseMessage.getData();
                // A successful reply must carry a non-empty String, the QR code content; otherwise
                // a fixed failure message goes to the String overload.
                if (!(qrCode instanceof String) || StringUtils.isEmpty((String) qrCode)) {
                    callback.onResult("获取付款码失败");
                    return;
                }
                // qrCode is typed Object, so this call selects the success overload.
                callback.onResult(qrCode);

            } else {
                callback.onResult(responseMessage.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logException(error);
        }, map);

    }

    /**
     * 添加会诊成员
     *
     * @param conId          会诊标识
     * @param members        成员
     * @param responseResult 返回结果
     */
    public static void addConsultationMembers(String conId, List<ConsultationMember> members, final com.elviro.annetconsultation.callback.ResultCallback
            responseResult) {

        Map<String, Object> map = new HashMap<>();
        map.put("consultationId", conId);
        // Members are sent as a nested list of ConsultationMember objects in the JSON body.
        map.put("members", members);

        String urlExtra = "https://api.example/v3/consultation/addConsultationMember";
        NetworkClient.getInstance().post(urlExtra, response -> {
            Logger.logClassMessage(ConsultationApi.class, response.toString());
            ResponseMessage<String> responseMessage = (ResponseMessage<String>)
                    BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<String>>() {
                    }.getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                responseResult.onResult((Object) responseMessage.getMessage());
            } else {
                responseResult.onResult(responseMessage.getMessage());
            }
        }, error -> {
            responseResult.onResult(error.getMessage());
            Logger.logClassException(ConsultationApi.class, error);
        }, map);

    }

    /**
     * 提交会诊评分
     *
     * @param type             0:参与会诊医师评分 1:发起会诊医师评分
     * @param conUserGrades    打分成员
     * @param responseCallback 回调结果
     */
    public void gradeMembers(int type, ArrayList<ConUserGrade> conUserGrades, final com.elviro.annetconsultation.callback.ResultCallback responseCallback) {
        String urlExtra;
        // Type 0 posts the whole grade list to the per-user endpoint, keyed by the logged-in
        // user's id in the path; any other type posts only one grade to gradeCreate.
        if (type == 0) {
            urlExtra = "https://api.example/v3/consultation/gradeMember/" + UserSession.getUserId();
            NetworkClient.getInstance().post(urlExtra, response -> {
                Logger.logClassMessage(ConsultationApi.class, response.toString());

                ResponseMessage<Object> responseMessage = (ResponseMessage<Object>) BeanJsonParser.parseResponseMessage(response, new GradeMemberResponseType(this).getType());

                if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                    responseCallback.onResult((Object) responseMessage.getMessage());
                } else {
                    responseCallback.onResult(responseMessage.getMessage());

                }
            }, error -> {
                responseCallback.onResult(error.getMessage());
                Logger.logClassException(ConsultationApi.class, error);
            }, conUserGrades);
        } else {
            urlExtra = "https://api.example/v3/consultation/gradeCreate";
            NetworkClient.getInstance().post(urlExtra, response -> {
                Logger.logClassMessage(ConsultationApi.class, response.toString());
                ResponseMessage<Object> responseMessage = (ResponseMessage<Object>)
                        BeanJsonParser.parseResponseMessage(response, new ResponseStatusType(this).getType());

                if ((responseMessage.getCode().equals("OK")) && ("success".equals(responseMessage.getMessage()))) {
                    responseCallback.onResult((Object) responseMessage.getMessage());
                } else {
                    responseCallback.onResult(responseMessage.getMessage());

                }
            }, error -> {
                responseCallback.onResult(error.getMessage());
                Logger.logClassException(ConsultationApi.class, error);
            }, conUserGrades.get(0));
        }
    }

    /**
     * 会诊创建回调接口
     */
    public interface CreateCallback {
        /**
         * 成功创建回调
         *
         * @param consultation
         */
        void onCreated(Consultation consultation);
    }
}
