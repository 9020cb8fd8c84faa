/*
 * Converts JSON text from the server, the speech recognizer and local storage into the app's
 * beans, and turns beans, attachments and behavior logs back into JSON text. Two styles run side
 * by side: org.json methods read or write named keys one by one, while the Gson-based methods map
 * whole objects through a String adapter that turns JSON null into an empty string. The class
 * holds no static state; every Gson-based method builds its own Gson instance per call. Most
 * methods catch their own exceptions and return a fallback such as null, an empty list, an empty
 * string or false, so callers must check the result rather than expect an exception. The last
 * three methods store, load and clear one Gson-serialized object in a SharedPreferences file named
 * after its key.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TargetPointBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBehavior;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.bean.WeChatUserBean;
import com.elviro.annetconsultation.engine.CdsOperationService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json数据转换工具类
 */
public class BeanJsonParser {

    /**
     * 用户信息
     *
     * @param jsonObject
     * @return
     */
    public static UserInfoBean parseUserInfo(JSONObject jsonObject) {
        // The returned bean is never null; when the input is null, or "data" is missing or empty,
        // it comes back without base info set.
        UserInfoBean userInfoBean = new UserInfoBean();
        if (jsonObject != null) {
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            try {
                // optString gives the nested object's JSON text, so parseBean can map it; a
                // missing key gives an empty string and takes the logging branch.
                String jsonUserBaseInfo = jsonObject.optString("data");
                if (!StringUtils.isEmpty(jsonUserBaseInfo)) {
                    // parseBean returns null on a syntax error, so the bean can end up holding a
                    // null base info even on this branch.
                    userBaseInfoBean = BeanJsonParser.parseBean(jsonUserBaseInfo, UserBaseInfoBean.class);
                    userInfoBean.setUserBaseInfoBean(userBaseInfoBean);
                } else {
                    Logger.logClassMessage(BeanJsonParser.class, "getUserInfo-->传入的解析Json为空，解析错误！");
                }
            } catch (Exception e) { // 包括空指针
                e.printStackTrace();
            }
        }
        return userInfoBean;
    }

    /**
     * 会诊申请对象
     *
     * @param json
     * @param applyBean
     * @return
     */
    public static Consultation parseConsultation(String json, Consultation applyBean) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                // applyUserId is written after userId into the same setter, so the bean keeps
                // applyUserId; an absent applyUserId still overwrites with the empty string
                // optString returns.
                applyBean.setApplicant(jo.optString("userId"));
                applyBean.setApplicant(jo.optString("applyUserId"));
                applyBean.setOrgCode(jo.optString("applyOrgCode"));
                applyBean.setOrgName(jo.optString("applyOrgName"));
                applyBean.setDepartmentNo(jo.optString("applyDepartmentNo"));
                applyBean.setPatientHospital(jo.optString("patientOrgName"));
                applyBean.setPatientDepartment(jo.optString("patientDepartmentName"));
                applyBean.setPurpose(jo.optString("referralPurpose"));
                applyBean.setMemberInfo(jo.optString("members"));
                applyBean.setTransConsultationId(jo.optString("referralId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logClassMessage(BeanJsonParser.class, "getPhoneIdentify-->传入的解析Json为空！");
        }
        // The same instance that was passed in is returned, modified in place; on bad JSON it
        // comes back with whatever setters ran before the exception.
        return applyBean;
    }

    /**
     * 专家列表
     *
     * @param json
     * @return
     */
    public static List<ExpertBean> parseExpertList(String json) {
        List<ExpertBean> objList;
        // Empty input gives null, while input that fails to parse gives an empty list from
        // parseBeanArray, so callers can tell the two apart.
        if (StringUtils.isEmpty(json)) {
            Logger.logClassMessage(BeanJsonParser.class, "getExpertList-->传入解析Json为空！");
            objList = null;
        } else {
            objList = parseBeanArray(json, ExpertBean[].class);
        }
        return objList;
    }

    /**
     * 医院详细信息
     *
     * @param json
     * @return
     */
    public static NewHospitalBean parseHospitalDetail(String json) {
        try {
            // Null or malformed text throws JSONException here, and the method ends by returning
            // null.
            JSONObject jsonObject = new JSONObject(json);

            // User account and organization fields are read from the top level, and only the
            // config and the center are nested objects. Keys missing at the top level become empty
            // strings.
            NewHospitalBean hospitalBean = new NewHospitalBean();
            // 用户数据账号
            hospitalBean.getUserDataAccount().setUserId(jsonObject.optString("userId"));
            hospitalBean.getUserDataAccount().setPhone(jsonObject.optString("phone"));
            hospitalBean.getUserDataAccount().setDataAccount(jsonObject.optString("dataAccount"));
            hospitalBean.getUserDataAccount().setDataToken(jsonObject.optString("dataToken"));
            hospitalBean.getUserDataAccount().setGender(jsonObject.optString("gender"));
            hospitalBean.getUserDataAccount().setName(jsonObject.optString("name"));
            hospitalBean.getUserDataAccount().setDeptName(jsonObject.optString("deptName"));
            hospitalBean.getUserDataAccount().setDepCode(jsonObject.optString("deptCode"));
            hospitalBean.getUserDataAccount().setIdNumber(jsonObject.optString("idNumber"));
            hospitalBean.getUserDataAccount().setLicenceNo(jsonObject.optString("licenceNo"));
            hospitalBean.getUserDataAccount().setOffice(jsonObject.optString("office"));
            // 机构信息
            hospitalBean.setOrgCode(jsonObject.optString("orgCode"));
            hospitalBean.setOrgName(jsonObject.optString("orgName"));
            hospitalBean.setProvince(jsonObject.optString("province"));
            hospitalBean.setCity(jsonObject.optString("city"));
            hospitalBean.setCountry(jsonObject.optString("country"));
            hospitalBean.setLevel(jsonObject.optString("level"));
            hospitalBean.setInfo(jsonObject.optString("info"));
            hospitalBean.setLogoUrl(jsonObject.optString("logoUrl"));
            hospitalBean.setCreateTime(jsonObject.optString("createTime"));
            // 机构配置
            JSONObject oc = jsonObject.optJSONObject("organizationConfig");
            // When "organizationConfig" is absent, oc is null and this call throws a
            // NullPointerException, caught by the generic handler below, so the whole result is
            // null.
            hospitalBean.getOrganizationConfig().setCdsIp(oc.optString("cdsIp"));
            hospitalBean.getOrganizationConfig().setCdsPort(oc.optString("cdsPort"));
            hospitalBean.getOrganizationConfig().setCdsWebSocketPort(oc.optString("cdsWebSocketPort"));
            hospitalBean.getOrganizationConfig().setIsVpn(oc.optString("isVpn"));
            hospitalBean.getOrganizationConfig().setDisclaimer(oc.optString("disclaimer"));
            hospitalBean.getOrganizationConfig().setCloudImageConfig(oc.optString("cloudImageConfig"));
            hospitalBean.getOrganizationConfig().setAccountDataTimeout(oc.optString("accountDataTimeout"));
            hospitalBean.getOrganizationConfig().setIsThirdPartyValidation(oc.optString("isThirdPartyValidation"));
            hospitalBean.getOrganizationConfig().setDisableDataAccountPermissions(oc.optString("disableDataAccountPermissions"));
            hospitalBean.getOrganizationConfig().setCdsVersion(oc.optString("cdsVersion"));

            hospitalBean.getOrganizationConfig().setVpnIp(oc.optString("vpnIp"));
            hospitalBean.getOrganizationConfig().setVpnPort(oc.optString("vpnPort"));
            hospitalBean.getOrganizationConfig().setVpnUsername(oc.optString("vpnUsername"));
            hospitalBean.getOrganizationConfig().setVpnPassword(oc.optString("vpnPassword"));
            hospitalBean.getOrganizationConfig().setIsGaoPaiYi(oc.optString("isGaoPaiYi"));
            hospitalBean.getOrganizationConfig().setGaoPaiyiAddress(oc.optString("gaoPaiYiAddress"));
            hospitalBean.getOrganizationConfig().setGetPatientListNeedForceFlush(oc.optString("getPatientListNeedForceFlush"));

            //中心
            JSONObject consultationCenterj = jsonObject.optJSONObject("consultationCenter");
            // Same rule for "consultationCenter": if it is missing the method returns null, even
            // though the other fields were already filled.
            hospitalBean.getConsultationCenter().setOrgCode(consultationCenterj.optString("orgCode"));
            hospitalBean.getConsultationCenter().setName(consultationCenterj.optString("name"));
            hospitalBean.getConsultationCenter().setPreControl(consultationCenterj.optString("preControl"));
            hospitalBean.getConsultationCenter().setAfterControl(consultationCenterj.optString("afterControl"));

            return hospitalBean;
        } catch (JSONException e) {
            // Only the message is logged here; the caller sees just the null return.
            String message = e.getMessage();
            Logger.logClassMessage(CdsOperationService.class, "getHospitalList()：" + message);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 医院详细信息  从organization节点 解析
     *
     * @link  NewHospitalBean parseHospitalDetail(String json)
     * @param json
     * @return
     */
    public static NewHospitalBean parseHospitalWithOrganization(String json) {
        // Unlike parseHospitalDetail, organization data is read from a nested "organization"
        // object, and the config sits inside that object.
        try {
            JSONObject jsonObject = new JSONObject(json);

            NewHospitalBean hospitalBean = new NewHospitalBean();
            // 用户数据账号
            hospitalBean.getUserDataAccount().setUserId(jsonObject.optString("userId"));
            hospitalBean.getUserDataAccount().setPhone(jsonObject.optString("phone"));
            hospitalBean.getUserDataAccount().setDataAccount(jsonObject.optString("dataAccount"));
            hospitalBean.getUserDataAccount().setDataToken(jsonObject.optString("dataToken"));
            hospitalBean.getUserDataAccount().setGender(jsonObject.optString("gender"));
            hospitalBean.getUserDataAccount().setName(jsonObject.optString("name"));
            hospitalBean.getUserDataAccount().setDeptName(jsonObject.optString("deptName"));
            hospitalBean.getUserDataAccount().setDepCode(jsonObject.optString("deptCode"));
            hospitalBean.getUserDataAccount().setIdNumber(jsonObject.optString("idNumber"));
            hospitalBean.getUserDataAccount().setLicenceNo(jsonObject.optString("licenceNo"));
            hospitalBean.getUserDataAccount().setOffice(jsonObject.optString("office"));
            // 机构信息
            JSONObject oj = jsonObject.optJSONObject("organization");
            // A missing organization or config ends the method with null before any exception; a
            // missing center does not.
            if(oj == null){
                Logger.logText("organizationJson == null");
                return null;
            }
            hospitalBean.setOrgCode(oj.optString("orgCode"));
            hospitalBean.setOrgName(oj.optString("orgName"));
            hospitalBean.setProvince(oj.optString("province"));
            hospitalBean.setCity(oj.optString("city"));
            hospitalBean.setCountry(oj.optString("country"));
            hospitalBean.setLevel(oj.optString("level"));
            hospitalBean.setInfo(oj.optString("info"));
            hospitalBean.setLogoUrl(oj.optString("logoUrl"));
            hospitalBean.setCreateTime(oj.optString("createTime"));
            // 机构配置
            JSONObject oc = oj.optJSONObject("organizationConfig");
            if(oc == null){
                Logger.logText("organizationConfig == null");
                return null;
            }
            hospitalBean.getOrganizationConfig().setCdsIp(oc.optString("cdsIp"));
            hospitalBean.getOrganizationConfig().setCdsPort(oc.optString("cdsPort"));
            hospitalBean.getOrganizationConfig().setCdsWebSocketPort(oc.optString("cdsWebSocketPort"));
            hospitalBean.getOrganizationConfig().setIsVpn(oc.optString("isVpn"));
            hospitalBean.getOrganizationConfig().setVpnIp(oc.optString("vpnIp"));
            hospitalBean.getOrganizationConfig().setVpnPort(oc.optString("vpnPort"));
            hospitalBean.getOrganizationConfig().setVpnUsername(oc.optString("vpnUsername"));
            hospitalBean.getOrganizationConfig().setVpnPassword(oc.optString("vpnPassword"));

            hospitalBean.getOrganizationConfig().setDisclaimer(oc.optString("disclaimer"));
            hospitalBean.getOrganizationConfig().setCloudImageConfig(oc.optString("cloudImageConfig"));
            hospitalBean.getOrganizationConfig().setAccountDataTimeout(oc.optString("accountDataTimeout"));
            hospitalBean.getOrganizationConfig().setIsThirdPartyValidation(oc.optString("isThirdPartyValidation"));
            hospitalBean.getOrganizationConfig().setDisableDataAccountPermissions(oc.optString("disableDataAccountPermissions"));
            hospitalBean.getOrganizationConfig().setCdsVersion(oc.optString("cdsVersion"));

            hospitalBean.getOrganizationConfig().setIsGaoPaiYi(oc.optString("isGaoPaiYi"));
            hospitalBean.getOrganizationConfig().setGaoPaiyiAddress(oc.optString("gaoPaiYiAddress"));
            hospitalBean.getOrganizationConfig().setGetPatientListNeedForceFlush(oc.optString("getPatientListNeedForceFlush"));

            //医联体的配置
            JSONObject consultationCenterj = oj.optJSONObject("consultationCenter");
            // With no center object, the bean keeps whatever its consultation center holds when
            // created, and the method still succeeds.
            if(consultationCenterj != null){
                hospitalBean.getConsultationCenter().setOrgCode(consultationCenterj.optString("orgCode"));
                hospitalBean.getConsultationCenter().setName(consultationCenterj.optString("name"));
                hospitalBean.getConsultationCenter().setPreControl(consultationCenterj.optString("preControl"));
                hospitalBean.getConsultationCenter().setAfterControl(consultationCenterj.optString("afterControl"));
            }else {
                Logger.logText("consultationCenter != null");
            }
            return hospitalBean;
        } catch (JSONException e) {
            String message = e.getMessage();
            Logger.logClassMessage(CdsOperationService.class, "getHospitalList()：" + message);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 医院列表
     *
     * @param json
     * @return
     */
    public static List<NewHospitalBean> parseHospitalList(String json) {
        // The list is never null: bad input, an empty array or all-failing elements each give an
        // empty list.
        List<NewHospitalBean> hospitals = new ArrayList<>();
        JSONArray array;
        try {
            // Each element is expected to have the shape read by parseHospitalWithOrganization,
            // user fields at the top and organization nested.
            array = new JSONArray(json);

            // The empty-array check only returns early; the loop below would give the same empty
            // list.
            if (array.length() < 1) {
                Logger.logClassMessage(BeanJsonParser.class, "getHospitalList ---- array.length() < 1");
                return hospitals;
            }

            for (int i = 0; i < array.length(); i++) {
                // This inner try makes failures per element: an element that is not an object, or
                // lacks organization, config or center, is logged and skipped while the rest are
                // kept. For example, with three elements where the second has no "organization",
                // the list holds the first and third.
                try {
                    JSONObject jsonObject = (JSONObject) array.get(i);

                    NewHospitalBean hospitalBean = new NewHospitalBean();
                    // 用户数据账号
                    hospitalBean.getUserDataAccount().setUserId(jsonObject.optString("userId"));
                    hospitalBean.getUserDataAccount().setPhone(jsonObject.optString("phone"));
                    hospitalBean.getUserDataAccount().setDataAccount(jsonObject.optString("dataAccount"));
                    hospitalBean.getUserDataAccount().setDataToken(jsonObject.optString("dataToken"));
                    hospitalBean.getUserDataAccount().setGender(jsonObject.optString("gender"));
                    hospitalBean.getUserDataAccount().setName(jsonObject.optString("name"));
                    hospitalBean.getUserDataAccount().setDeptName(jsonObject.optString("deptName"));
                    hospitalBean.getUserDataAccount().setDepCode(jsonObject.optString("deptCode"));
                    hospitalBean.getUserDataAccount().setIdNumber(jsonObject.optString("idNumber"));
                    hospitalBean.getUserDataAccount().setLicenceNo(jsonObject.optString("licenceNo"));
                    hospitalBean.getUserDataAccount().setOffice(jsonObject.optString("office"));
                    // isReadDisclaimer, disclaimerContent, isDoctorAdvice, isWatermark and
                    // waterMarkConfig are read only in this list parser, not in the two
                    // single-hospital parsers, so a new field must be added in each place it is
                    // needed.
                    hospitalBean.getUserDataAccount().setIsReadDisclaimer(jsonObject.optString("isReadDisclaimer"));
                    // 机构信息
                    JSONObject oj = jsonObject.optJSONObject("organization");
                    // oj, oc and cj are not null-checked; a missing one raises a
                    // NullPointerException that the inner catch turns into a skipped element.
                    hospitalBean.setOrgCode(oj.optString("orgCode"));
                    hospitalBean.setOrgName(oj.optString("orgName"));
                    hospitalBean.setProvince(oj.optString("province"));
                    hospitalBean.setCity(oj.optString("city"));
                    hospitalBean.setCountry(oj.optString("country"));
                    hospitalBean.setLevel(oj.optString("level"));
                    hospitalBean.setInfo(oj.optString("info"));
                    hospitalBean.setLogoUrl(oj.optString("logoUrl"));
                    hospitalBean.setCreateTime(oj.optString("createTime"));
                    // 机构配置
                    JSONObject oc = oj.optJSONObject("organizationConfig");
                    hospitalBean.getOrganizationConfig().setCdsIp(oc.optString("cdsIp"));
                    hospitalBean.getOrganizationConfig().setCdsPort(oc.optString("cdsPort"));
                    hospitalBean.getOrganizationConfig().setCdsWebSocketPort(oc.optString("cdsWebSocketPort"));
                    hospitalBean.getOrganizationConfig().setIsVpn(oc.optString("isVpn"));
                    hospitalBean.getOrganizationConfig().setVpnIp(oc.optString("vpnIp"));
                    hospitalBean.getOrganizationConfig().setVpnPort(oc.optString("vpnPort"));
                    hospitalBean.getOrganizationConfig().setVpnUsername(oc.optString("vpnUsername"));
                    hospitalBean.getOrganizationConfig().setVpnPassword(oc.optString("vpnPassword"));

                    hospitalBean.getOrganizationConfig().setDisclaimer(oc.optString("disclaimer"));
                    hospitalBean.getOrganizationConfig().setDisclaimerContent(oc.optString("disclaimerContent"));

                    hospitalBean.getOrganizationConfig().setCloudImageConfig(oc.optString("cloudImageConfig"));
                    hospitalBean.getOrganizationConfig().setAccountDataTimeout(oc.optString("accountDataTimeout"));
                    hospitalBean.getOrganizationConfig().setIsThirdPartyValidation(oc.optString("isThirdPartyValidation"));
                    hospitalBean.getOrganizationConfig().setDisableDataAccountPermissions(oc.optString("disableDataAccountPermissions"));
                    hospitalBean.getOrganizationConfig().setCdsVersion(oc.optString("cdsVersion"));
                    hospitalBean.getOrganizationConfig().setIsDoctorAdvice(oc.optString("isDoctorAdvice"));
                    hospitalBean.getOrganizationConfig().setIsWatermark(oc.optString("isWatermark"));

                    hospitalBean.getOrganizationConfig().setIsGaoPaiYi(oc.optString("isGaoPaiYi"));
                    hospitalBean.getOrganizationConfig().setGaoPaiyiAddress(oc.optString("gaoPaiYiAddress"));
                    hospitalBean.getOrganizationConfig().setGetPatientListNeedForceFlush(oc.optString("getPatientListNeedForceFlush"));
                    hospitalBean.getOrganizationConfig().setWaterMarkConfig(oc.optString("waterMarkConfig"));

                    //中心
                    JSONObject cj = oj.optJSONObject("consultationCenter");
                    hospitalBean.getConsultationCenter().setOrgCode(cj.optString("orgCode"));
                    hospitalBean.getConsultationCenter().setName(cj.optString("name"));
                    hospitalBean.getConsultationCenter().setPreControl(cj.optString("preControl"));
                    hospitalBean.getConsultationCenter().setAfterControl(cj.optString("afterControl"));

                    // The bean is added only after every field was read, so a partly read element
                    // never reaches the list.
                    hospitals.add(hospitalBean);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
        return hospitals;
    }

    /**
     * Builds an ordered map from ICD code to disease name, keeping the order of the array.
     */
    public static LinkedHashMap<String, String> parseIcdNameMap(String jsonStr) {
        LinkedHashMap<String, String> diseasesMap = new LinkedHashMap<>();
        JSONArray array;
        try {
            array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = (JSONObject) array.get(i);
                String icdCode = jsonObject.optString("icdCode");
                String name = jsonObject.optString("name");
                // A repeated icdCode replaces the earlier name but keeps its first position, since
                // LinkedHashMap order is unchanged by re-insertion; a missing code becomes an
                // empty-string key.
                diseasesMap.put(icdCode, name);
            }
        } catch (JSONException e) {
            // On a JSON error the entries added before it are returned. A non-object element
            // throws ClassCastException from the cast, which this catch does not handle and which
            // reaches the caller.
            e.printStackTrace();
        }

        return diseasesMap;
    }

    /**
     * 获取短信校验码
     *
     * @param json
     * @return
     */
    public static String parseSecurityCode(String json) {
        // The result is an empty string on empty input, on a non-success status, or when any
        // required key is missing.
        String securityCode = "";
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                // getString, unlike optString, throws when the key is absent, which lands in the
                // catch and keeps the empty result.
                String statusCode = jo.getString("statusCode");
                String statusMsg = jo.getString("statusMsg");
                // Both checks must pass: statusCode "0000" with statusMsg "success" reads the
                // code, while "0000" with any other message does not.
                if ("0000".equals(statusCode) && "success".equals(statusMsg)) {
                    String data = jo.getString("data");
                    // "data" is read as text and parsed again, which works whether the server sent
                    // it as a nested object or as a JSON string holding one.
                    JSONObject dataJson = new JSONObject(data);
                    securityCode = dataJson.getString("securityCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logClassMessage(BeanJsonParser.class, "getPhoneIdentify-->传入的解析Json为空！");
        }
        return securityCode;
    }

    public static RequestNetDataBean parseRequestNetDataBean(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                // All three keys are required; if any is missing, getString throws and the method
                // returns null instead of a partly filled bean.
                String statusCode = jo.getString("statusCode");
                String data = jo.getString("data");
                String statusMsg = jo.getString("statusMsg");
                return new RequestNetDataBean(statusCode, data, statusMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logClassMessage(BeanJsonParser.class, "getRequestNetDataBean-->传入的解析Json为空！");
        }
        return null;
    }

    public static Boolean parseCertificationResult(String json) {
        // False covers empty input, bad JSON, missing keys and any status other than "0000" with
        // "success".
        Boolean certificationResult = false;
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                String statusCode = jo.getString("statusCode");
                String statusMsg = jo.getString("statusMsg");
                if ("0000".equals(statusCode) && "success".equals(statusMsg)) {
                    certificationResult = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logClassMessage(BeanJsonParser.class, "modifyCertification-->传入的解析Json为空！");
        }
        return certificationResult;
    }

    /**
     * 解析备注信息
     *
     * @param result
     * @return
     */
    public static List<NoteBean> parseNoteList(String result) {
        // Null is returned only for empty input here; parseBeanList returns a list and throws
        // rather than returning null.
        if (StringUtils.isEmpty(result)) {
            Logger.logClassMessage(BeanJsonParser.class, "parseHistoryNote ---- StringUtil.StringisEmpty(result)");
            return null;
        }

        // Text that is not a JSON array makes parseBeanList throw, and nothing here catches it.
        List<NoteBean> noteBeans = parseBeanList(result, NoteBean.class);
        if (noteBeans == null) {
            Logger.logClassMessage(BeanJsonParser.class, "parseHistoryNote ---- noteBeans == null");
            return null;
        }

        // An empty list is handed on as it is: no notes, not a failure.

        return noteBeans;
    }

    /**
     * 解析听写后的文本
     *
     * @param json
     * @return
     */
    public static String parseRecognizedText(String json) {
        // Input is expected to hold a "ws" array whose entries each have a "cw" array of candidate
        // words with a "w" text.
        StringBuffer s = new StringBuffer();
        try {
            JSONTokener jsonTokener = new JSONTokener(json);
            JSONObject jsonObject = new JSONObject(jsonTokener);
            // Only the first candidate of each entry is used, joined without separators: ws
            // [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives "ab".
            JSONArray array = jsonObject.getJSONArray("ws");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray ja = object.getJSONArray("cw");
                String result = ja.getJSONObject(0).getString("w");
                s.append(result);
            }
        } catch (Exception e) {
            // On any failure the words appended so far are returned; a failure on the first entry
            // gives an empty string.
            e.printStackTrace();
        }
        return s.toString();
    }

    /**
     * 看是否登录成功
     *
     * @param result
     * @return
     */
    public static boolean parseLoginSuccess(String result) {
        if (StringUtils.isEmpty(result)) {
            Logger.logClassMessage(BeanJsonParser.class, "parseLoginInfo ---- StringUtil.StringisEmpty(result)");
            return false;
        }

        String statusMsg = "";
        try {
            JSONObject object = new JSONObject(result);
            // Only statusMsg is looked at; statusCode is ignored, unlike parseSecurityCode and
            // parseCertificationResult.
            statusMsg = object.optString("statusMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The comparison is exact and case-sensitive, and a missing key or bad JSON leaves the
        // empty string, so the result is false.
        return statusMsg.equals("success");
    }


    public static NoteBean parseNoteBean(String result) {
        if (StringUtils.isEmpty(result)) {
            Logger.logClassMessage(BeanJsonParser.class, "parseMessage ---- StringUtil.StringisEmpty(result)");
            return null;
        }
        // parseBean gives null on a JSON syntax error, which lands in this branch.
        NoteBean noteBean = parseBean(result, NoteBean.class);
        if (noteBean == null) {
            Logger.logClassMessage(BeanJsonParser.class, "parseMessage ---- noteBean == null");
            return null;
        }
        return noteBean;
    }

    public static WeChatUserBean parseWeChatUser(String json) {
        // Empty input gives a new empty bean, but malformed JSON gives null from parseBean, so the
        // result may still be null.
        WeChatUserBean weChatUserBean = new WeChatUserBean();
        if (!StringUtils.isEmpty(json)) {
            weChatUserBean = parseBean(json, WeChatUserBean.class);
        }
        return weChatUserBean;
    }

    /**
     * 获取Json字符串
     *
     * @param json
     * @param key
     * @return
     */
    public static String getJsonString(String json, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws for a missing key, so absent keys and bad JSON both give an empty
            // string.
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static List<DataAccountBaseInfoBean> parseDataAccountList(String json) {
        List<DataAccountBaseInfoBean> list = new ArrayList<>();
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject dataJsonObject = new JSONObject(json);
                // "data" is expected to be an array; optString returns its JSON text, which
                // parseBeanArray parses into beans.
                String data = dataJsonObject.optString("data");
                // A missing "data" gives an empty string, which Gson reads as null, so the list is
                // empty rather than null. A successful parse gives a fixed-size list from
                // Arrays.asList.
                list = parseBeanArray(data, DataAccountBaseInfoBean[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.logClassMessage(BeanJsonParser.class, "getUserBaseInfos-->传入的解析Json为空！");
        }
        return list;
    }

    /**
     * 附件转化为Json字符串
     *
     * @param attachmentBeans
     * @return
     */
    public static String attachmentsToJsonString(List<Attachment> attachmentBeans) {
        try {
            // Each attachment becomes an object with the keys Attribute, Type, Url, Owner and
            // Flag, in a plain JSON array.
            JSONArray attachmentArray = new JSONArray();
            JSONObject attachments = new JSONObject();
            int size = attachmentBeans.size();
            for (int i = 0; i < size; i++) {
                Attachment bean = attachmentBeans.get(i);
                String attachmentAttribute = bean.getAttachmentAttribute();
                String attachmentType = bean.getAttachmentType();
                String attachmentUrl = bean.getAttachmentUrl();
                String attachmentOwner = bean.getAttachmentOwner();
                String flag = bean.getFlag();
                JSONObject attachment = new JSONObject();
                // org.json put with a null value removes the key, so null attachment fields are
                // left out of that object rather than written as null.
                attachment.put("Attribute", attachmentAttribute);
                attachment.put("Type", attachmentType);
                attachment.put("Url", attachmentUrl);
                attachment.put("Owner", attachmentOwner);
                attachment.put("Flag", flag);
                attachmentArray.put(attachment);
            }
            attachments.put("attachment", attachmentArray);
            // Wrapping the array in an object and reading it back as a string yields the array's
            // JSON text, for example [{"Type":"1","Url":"a.jpg"}] for one attachment with only
            // those two fields set. An empty list gives "[]", while a null list throws
            // NullPointerException, which is not caught.
            return attachments.getString("attachment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用Json字符串转化为Bean
     *
     * @param json
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T parseBean(String json, Class<T> tClass) {
        // Returns null for malformed JSON and also for null or empty text, which Gson maps to
        // null.
        T t = null;
        try {
            // The String adapter factory makes every JSON null on a String field come back as "",
            // so parsed beans hold empty strings there instead of null.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory<String>()).create();
            // Only JsonSyntaxException is caught; other runtime errors from the mapping reach the
            // caller.
            t = gson.fromJson(json, tClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 解析在线价格
     *
     * @param json
     * @return
     */
    public static int parseOnlinePrice(String json) {
        // Zero is returned on bad JSON or a missing key, which callers cannot tell apart from a
        // real price of zero.
        int price = 0;
        try {
            // getInt accepts a number or numeric string and truncates fractions, so 12.7 or "12.7"
            // gives 12.
            price = (new JSONObject(json)).getInt("onlinePrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 将Object转成Json字符串
     *
     * @param object
     * @return
     */
    public static String toJsonString(Object object) {
        String json = "";
        try {
            // serializeNulls writes null fields as null instead of omitting them, so the output
            // always lists every serialized field.
            Gson gson = new GsonBuilder().serializeNulls().create();
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 解析申请人和会议成员
     *
     * @param json
     * @param applyBean
     * @return
     */
    public static Consultation parseApplicantInfo(String json, Consultation applyBean) {

        // applyBean must be non-null when json is non-empty; a null bean throws
        // NullPointerException, which the JSONException catch does not handle.
        if (!StringUtils.isEmpty(json)) {
            try {
                // Only the applicant and the member info are set; the bean's other fields are left
                // as they were.
                JSONObject jo = new JSONObject(json);
                applyBean.setApplicant(jo.optString("userId"));
                applyBean.setMemberInfo(jo.optString("members"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logClassMessage(BeanJsonParser.class, "getPhoneIdentify-->传入的解析Json为空！");
        }
        return applyBean;
    }


    /**
     * 会诊列表转转对象
     *
     * @param json
     * @param applies
     * @return
     */
    public static ArrayList<Consultation> parseConsultationList(String json, ArrayList<Consultation> applies) {
        // Updates the given beans in place by position: array element i is written into
        // applies.get(i).
        JSONArray array;
        try {
            array = new JSONArray(json);
            // An empty array returns null, not the unchanged list.
            if (array.length() < 1) {
                return null;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = (JSONObject) array.get(i);
                // applies must hold at least as many beans as the array has elements; otherwise
                // get throws IndexOutOfBoundsException, which is not caught here.
                Consultation applyBean = applies.get(i);
                applyBean.setApplicant(jo.optString("userId"));
                applyBean.setApplicant(jo.optString("applyUserId"));
                applyBean.setOrgCode(jo.optString("applyOrgCode"));
                applyBean.setOrgName(jo.optString("applyOrgName"));
                applyBean.setDepartmentNo(jo.optString("applyDepartmentNo"));
                applyBean.setPatientHospital(jo.optString("patientOrgName"));
                applyBean.setPatientDepartment(jo.optString("patientDepartmentName"));
                applyBean.setPurpose(jo.optString("referralPurpose"));
                applyBean.setMemberInfo(jo.optString("members"));
                applyBean.setTransConsultationId(jo.optString("referralId"));
                applyBean.setTransConsultationType(jo.optString("referralType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null on a JSON error, though beans before the failing element have already
            // been changed.
            return null;
        }
        return applies;
    }

    /**
     * 解析返回的消息
     *
     * @param jsonObject
     * @param resultType
     * @return
     */
    public static ResponseMessage parseResponseMessage(JSONObject jsonObject, Type resultType) {
        // jsonObject must be non-null; there is no check for it.
        String message = jsonObject.optString("message");
        if (StringUtils.isEmpty(message)) {
            return new ResponseMessage("failed", "数据解析错误，请稍后重试！");
        }
        // Only an exact "success" goes on to full parsing; any other non-empty message becomes a
        // failed response carrying the server's text.
        if (!"success".equals(message)) {

            return new ResponseMessage("failed", message);
        }

        // This fallback is returned if Gson fails below, so a failed parse gives a "failed" status
        // with the message "success".
        ResponseMessage responseMessage = new ResponseMessage("failed", message);
        try {
            Gson gson = new Gson();
            // resultType must be ResponseMessage or a subtype, or the cast throws and the fallback
            // is kept. This plain Gson has no String adapter, so JSON nulls stay null here.
            responseMessage = (ResponseMessage) gson.fromJson(jsonObject.toString(), resultType);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return responseMessage;
    }

    /**
     * 根据DeviceID，用户ID，操作列表生成Json
     *
     * @param targetPointBean
     * @return
     */
    public static String buildOperationJson(TargetPointBean targetPointBean) {
        // Null is returned when there is no target or no operations, so callers must not send a
        // request body in that case.
        if (targetPointBean == null) {
            return null;
        }

        List<UserBehavior> userBehaviorBeen = targetPointBean.getOperationList();
        if (userBehaviorBeen == null || userBehaviorBeen.size() == 0) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("deviceId", targetPointBean.getDeviceId());
            jo.put("systemType", targetPointBean.getSystemType());
            jo.put("systemVersion", targetPointBean.getSystemVersion());
            jo.put("appVersionName", targetPointBean.getAppVersionName());
            jo.put("appVersionCode", targetPointBean.getAppVersionCode());
            jo.put("userId", targetPointBean.getUserId());
            JSONArray operationJA = new JSONArray();
            for (int i = 0; i < userBehaviorBeen.size(); i++) {
                UserBehavior userBehavior = userBehaviorBeen.get(i);
                JSONObject operationJo = new JSONObject();
                // operationId and timeStamp are turned into strings by concatenation, so an id 3
                // and a time stamp 1234 are sent as "3" and "1234". A null context is left out of
                // the object by put.
                operationJo.put("operationId", "" + userBehavior.getOperationId());
                operationJo.put("context", userBehavior.getContext());
                operationJo.put("timeStamp", "" + userBehavior.getTimeStamp());
                operationJA.put(operationJo);
            }
            jo.put("operationList", operationJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException the text of whatever was put before the failure is returned.
        return jo.toString();
    }

    /**
     * 将Json转成Bean的List
     *
     * @param result
     * @param resultType
     * @param <T>
     * @return
     */
    public static <T> List<T> parseBeanArray(String result, Type resultType) {
        // resultType must describe an array type such as ExpertBean[].class, since the result is
        // assigned to T[].
        T[] objs = null;
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
        try {
            // Null or empty input makes Gson return null, which leads to the empty list below.
            objs = gson.fromJson(result, resultType);
        } catch (JsonSyntaxException e) {
            String message = e.getMessage();
            Logger.logClassMessage(BeanJsonParser.class, "jsons2Beans ---- " + message);
            e.printStackTrace();
        }
        List<T> objList = new ArrayList<>();
        // The non-empty result comes from Arrays.asList and is fixed-size: callers that call add
        // or remove on it get UnsupportedOperationException.
        return objs != null ? Arrays.asList(objs) : objList;
    }

    /**
     * 解析Json的List
     *
     * @param result
     * @param resultType
     * @param <T>
     * @return
     */
    public static <T> List<T> parseBeanList(String result, Class<T> resultType) {
        // This tree parse sits outside the try, so malformed text throws JsonSyntaxException to
        // the caller, and valid JSON that is not an array throws IllegalStateException from
        // getAsJsonArray.
        JsonArray array = new JsonParser().parse(result).getAsJsonArray();
        List<T> objs = new ArrayList<>();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
        try {
            // Elements are mapped one by one, so when one fails the loop stops and the elements
            // mapped before it are returned.
            for (JsonElement jsonElement : array)
                objs.add((gson.fromJson(jsonElement, resultType)));
        } catch (JsonSyntaxException e) {
            String message = e.getMessage();
            Logger.logClassMessage(BeanJsonParser.class, "jsonStr2Beans ---- " + message);
            e.printStackTrace();
        }
        // A JSON null element maps to null and is added to the list as null.
        return objs;
    }

    /**
     * 将Json中为null的字符串解析为空字符串
     */
    public static class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

        /**
         * Returns the String adapter only for type tokens whose raw type is exactly String;
         * returning null lets Gson fall back to its own adapters for every other type.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }

    /**
     * Reads JSON null as an empty string and writes a null String as JSON null; it is applied only
     * where a Gson instance registers the factory.
     */
    public static class StringTypeAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // Writing does not mirror reading: a null field serializes as null, not as "".
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // The adapter only runs for keys present in the JSON; an absent key leaves the field
            // at its initial value, which may still be null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return "";
            }
            // nextString also accepts numbers, so 12 gives "12", but a boolean or object token
            // throws, which Gson reports as a JsonSyntaxException.
            return in.nextString();
        }
    }

    /**
     * 清空附件的部分字段后转为Json字符串
     *
     * @param attachments
     * @return
     */
    public static String attachmentsToJsonSimple(List<Attachment> attachments) {
        // The five fields are cleared on the caller's own Attachment objects, since the new list
        // holds the same references, so the caller's attachments lose those values too.
        Gson gson = new Gson();
        List<Attachment> attachmentSimples = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            attachment.setVoiceTime(null);
            attachment.setAttachmentLocal(null);
            attachment.setConsultationAttachmentId(null);
            attachment.setConsultationId(null);
            attachment.setIsMyVoice(null);
            attachmentSimples.add(attachment);
        }
        // This plain Gson skips null fields, so the cleared fields are left out of the output
        // entirely.
        return gson.toJson(attachmentSimples);
    }

    /**
     * 保存对象到key-SP
     *
     * @param key
     * @param obj
     */
    public static void saveObjectToPrefs(String key, Object obj) {
        try {
            // The key names both the preferences file and the entry in it, so each key has its own
            // file holding one JSON value.
            SharedPreferences sp = CCPApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String objectJson = new GsonBuilder().serializeNulls().create().toJson(obj);
            editor.putString(key, objectJson);
            // apply writes to disk in the background; an immediate load in the same process reads
            // the in-memory value.
            editor.apply();
        } catch (Exception e) {
            Logger.logClassMessage(BeanJsonParser.class, "保存对象到SP异常");
        }
    }

    /**
     * 读取key-SP
     *
     * @param key
     * @return
     */
    public static <T> T loadObjectFromPrefs(String key, Class<T> clazz) {
        try {
            // Returns null on any failure, including a missing application instance or JSON that
            // does not match clazz.
            SharedPreferences sp = CCPApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
            // When nothing was saved, the fallback text is not a JSON object, so Gson throws for a
            // bean class and the method returns null.
            String json = sp.getString(key, "默认值");
            Gson gson = new GsonBuilder().serializeNulls().create();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 清理对应key
     *
     * @param key
     */
    public static void clearPrefs(String key) {
        // Clears every entry in the file named by the key, which is the one entry
        // saveObjectToPrefs wrote there; the write happens in the background through apply.
        SharedPreferences sp = CCPApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }
}
