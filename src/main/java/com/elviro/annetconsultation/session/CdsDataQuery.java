/*
 * Fetches a patient's medical data (record lists, lab and exam results, orders, patient info,
 * files) and issues data tokens through native calls on a new DcmtkJni object per request,
 * wrapping each outcome in a CDSRequestResult. Most queries first choose credentials from
 * sourceType: 0 hashes the user's data account and data token and pairs the focused patient's org
 * code with its patient number, while 1 takes the token and patient of the current consultation.
 * Several methods store the reply through DataCacheManager under a fixed key plus the sourceType,
 * and those that set no data leave callers to read that cache. Native error codes come back
 * through a one-element int array.
 */
package com.elviro.annetconsultation.session;

import android.annotation.SuppressLint;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.XmlBeanParser;

import java.util.Calendar;
import java.util.Date;

/**
 * The singleton holds no per-request state: every method rebuilds its token, business number and
 * timestamp from the session classes at call time, so each result reflects whichever user, patient
 * and consultation are current when the call runs.
 */
@SuppressLint("SimpleDateFormat")
public class CdsDataQuery {

    /**
     * Created eagerly when the class loads; getInstance hands out this same object to every
     * caller.
     */
    private static CdsDataQuery cdsRequestMachine = new CdsDataQuery();
    /**
     * Application id passed as the first argument to most native calls; CreateDataToken is the
     * exception and takes none. It is assigned once in the static block below.
     */
    private static int appId;

    static {
        String strCDSIP = UserSession.getCdsHost();
        int port = UserSession.getCdsPort();
        // The static block runs when the class initialises, before any method of the class can
        // execute, so every method sees appId already set.
        appId = 24567;
    }

    public static CdsDataQuery getInstance() {
        return cdsRequestMachine;
    }

    /**
     * EMR历史 列表数据
     * 
     * @param sourceType
     *            数据来源 0：本医院数据 1：远程数据
     */
    public CDSRequestResult getEmrListDefault(String VisitNumber, int sourceType) {
        // Fixes type at 2, so getEmrList sends the business number without the ",PROC_GET_OUT_EMR"
        // suffix that type 1 would add.
        return getEmrList(2, VisitNumber, sourceType);
    }

    /**
     *
     * Lis 数据（归类到检验检查，也可以单独处理）
     *
     * @param sourceType
     *            数据来源 0：本医院数据 1：远程数据
     */
    public CDSRequestResult getLisData(int type, String VisitNumber, int sourceType) {
        DcmtkJni DcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        // Request timestamp: the current time in milliseconds as a decimal string, sent as the
        // time argument of the native call.
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        // Defaults to 1.0. A sourceType other than 0 or 1 keeps this default, but it also leaves
        // the token empty, so the method returns early before the version is used.
        double curVersion = 1.0;
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            // Local-source token: md5Upper over the data account and the data token, each followed
            // by a semicolon. For example, account "a" and token "b" hash the string "a;b;".
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            // Business number is the org code and patient number joined by a comma. For example,
            // org "100" and patient "P7" give "100,P7".
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            curVersion = UserSession.getCdsVersion2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
            curVersion = ConsultationSession.getCdsVersion();
        }
        CDSRequestResult result = new CDSRequestResult();
        // Also catches sourceType values other than 0 and 1, which leave the token empty. In that
        // case the result is returned without any of its fields set here.
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        // One-element array used as an out-parameter that the native call writes its error code
        // into. It stays 0 when no call is made or the call throws.
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            String strBusinessType = "PROC_OR_GETLABDETAIL";
            // Version 2.0 and above uses the B variant, which also takes the user id and data
            // account. Exactly 1.0 uses the shorter call. Any other value, such as 1.5 or 0.5,
            // makes no call, so strResult stays empty and the request is reported as failed.
            if (curVersion >= 2.0) {
                // type 1 selects the outpatient procedure name, and every other type keeps the
                // default. The same choice is repeated in the 1.0 branch.
                if (type == 1) {
                    strBusinessType = "PROC_OR_OUT_GETLABDETAIL";
                }
                strResult = DcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(),
                        UserSession.getDataAccount2(), "" + type, strBusinessNo, strBusinessType, VisitNumber, errCode);
            } else if (curVersion == 1.0) {
                if (type == 1) {
                    strBusinessType = "PROC_OR_OUT_GETLABDETAIL";
                }
                strResult = DcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo, strBusinessType, VisitNumber, errCode);
            }
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----LisDataBean耗时：" + (end - start) + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            // A thrown exception is handled exactly like an empty reply, so it ends as
            // requestSuccess false.
            strResult = "";
        }

        // Replaces each double quote with a backslash and a quote, e.g. a="1" becomes a=\"1\". The
        // marker search below still finds the quote before "><response>" because only a backslash
        // is inserted ahead of it.
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (strResult.equals("")) {
            requestSuccess = false;
        } else {
            String strResponse = "";
            try {
                // Cuts out the response element. indexOf lands on the quote, and +2 skips the
                // quote and '>'. The +11 is the length of "</response>", so for
                // ...\"><response>x</response>... the slice is <response>x</response>. If
                // substring throws, strResponse stays empty and the empty string is cached.
                strResponse = strResult.substring(strResult.indexOf("\"><response>") + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
            }
            // The lab data reaches callers only through this cache entry, under key "LIS" and the
            // sourceType; the returned result carries no data.
            DataCacheManager.getInstance().save("LIS", strResponse, sourceType);
        }

        // Only the code and the success flag are set, so a successful call still returns no data
        // field.
        result.setCode(errCode[0]);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 远程会诊 加载本地和 远程的emr列表
     * 
     * @param sourceType
     *            数据来源 0：本医院数据 1：远程数据
     */
    public CDSRequestResult getEmrList(int type, String VisitNumber, int sourceType) {
        // Same credential selection as getLisData but with no version check: GetEmrList is always
        // called and takes the user id and data account.
        DcmtkJni DcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }
        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        int[] errCode = new int[1];
        String strResult = "";
        try {
            long start = System.currentTimeMillis();
            // type 1 appends ",PROC_GET_OUT_EMR", so "100,P7" becomes "100,P7,PROC_GET_OUT_EMR".
            // Any other type sends the business number as is.
            strResult = DcmtkJni.GetEmrList(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                    type == 1 ? strBusinessNo + ",PROC_GET_OUT_EMR" : strBusinessNo, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----getNewEMRListBean耗时：" + (end - start) + "; errCode :"
                    + StringUtils.getErrorMessage(errCode[0]));
        } catch (Exception e) {
            strResult = "";
        }

        if (strResult.equals("")) {
            requestSuccess = false;
        } else {
            // The raw reply is neither quote-escaped nor sliced. It is cached under "EMRLIST" and
            // also returned as data.
            DataCacheManager.getInstance().save("EMRLIST", strResult, sourceType);
        }

        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 获取 检查 检验 cdr文档编码
     *
     * @param sourceType 1获取远程 0 本地
     */
    public CDSRequestResult getRecordByProc(int type, String strExtendType, int sourceType, String strBusinessType) {
        // Same credential and version selection as getLisData. Here the procedure name and the
        // extend argument come from the caller, and the reply is returned as data without being
        // cached.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        String strToken = "";
        String strBusinessNo = "";
        double curVersion = 1.0;
        if (sourceType == 0) {
            String userDataAccount = UserSession.getDataAccount2();
            String userDataToken = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(userDataAccount + ";" + userDataToken + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            curVersion = UserSession.getCdsVersion2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
            curVersion = ConsultationSession.getCdsVersion();
        }
        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        String strResult = "";
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // Same version rule as the other record queries: 2.0 or more uses the B call, exactly
            // 1.0 the short call, and anything else makes no call and yields an empty reply.
            if (curVersion >= 2.0) {
                strResult = dcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                        "" + type, strBusinessNo, strBusinessType, strExtendType, errCode);
            } else if (curVersion == 1.0) {
                strResult = dcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo, strBusinessType, strExtendType,
                        errCode);
            }
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----DoctorAdviceBean耗时：" + (end - start) + "; errCode :"
                    + StringUtils.getErrorMessage(errCode[0]));

        } catch (Exception e) {
            strResult = "";
        }

        // Success depends only on a non-empty reply. errCode is reported in the result but is not
        // checked.
        boolean bRequestSuccess = true;
        if (strResult.equals("")) {
            bRequestSuccess = false;
        }
        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(bRequestSuccess);
        return result;
    }

    /**
     * 详细检查数据
     */
    public CDSRequestResult getPacsReport(int type, String VisitNumber, int sourceType) {
        // Fetches exam reports with the same flow as getLisData. Only the procedure names and the
        // cache key differ.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        double curVersion = 1.0;
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            curVersion = UserSession.getCdsVersion2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
            curVersion = ConsultationSession.getCdsVersion();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // Default exam procedure; type 1 switches to the outpatient variant in both version
            // branches.
            String strBusinessType = "PROC_OR_GETEHRCOMMEXAM";
            if (curVersion >= 2.0) {
                if (type == 1) {
                    strBusinessType = "PROC_OR_OUT_GETEHRCOMMEXAM";
                }
                strResult = dcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(),
                        UserSession.getDataAccount2(), "" + type, strBusinessNo, strBusinessType, VisitNumber, errCode);
            } else if (curVersion == 1.0) {
                if (type == 1) {
                    strBusinessType = "PROC_OR_OUT_GETEHRCOMMEXAM";
                }
                strResult = dcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo, strBusinessType, VisitNumber,
                        errCode);
            }
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----PACSDetailedBean耗时：" + (end - start) + "; errCode :"
                    + StringUtils.getErrorMessage(errCode[0]));
        } catch (Exception e) {
            strResult = "";
        }
        // Same quote escaping as getLisData, so the marker slice below works the same way.
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if ("".equals(strResult)) {
            requestSuccess = false;
        } else {
            String strResponse = "";
            try {
                strResponse = strResult.substring(strResult.indexOf("\"><response>") + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
            }
            // Stored under "PACSREPORT" for the sourceType; the returned result carries only the
            // code and success flag.
            DataCacheManager.getInstance().save("PACSREPORT", strResponse, sourceType);
        }
        result.setCode(errCode[0]);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 获取个人信息
     *
     * @param sourceType
     *            0本地医院数据 1 远程CDR数据
     */
    public CDSRequestResult getPatientInfo(int type, String VisitNumber, int sourceType) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        // For sourceType 1 this method uses the consultation's token. It has no empty-token check.
        if (sourceType == 0) {
            String userDataAccount = UserSession.getDataAccount2();
            String userDataToken = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(userDataAccount + ";" + userDataToken + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }
        // Unlike the other record queries, the CDS version below is read from UserSession for both
        // source types rather than from ConsultationSession when sourceType is 1.
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();

            if (UserSession.getCdsVersion2() >= 2.0) {
                // The procedure name is chosen inline: type 1 gives the outpatient patient-info
                // procedure and any other type the default one.
                strResult = dcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                        "" + type, strBusinessNo, type == 1 ? "PROC_OR_OUT_GETPATIENTINFO" : "PROC_OR_GETPATIENTINFO", VisitNumber, errCode);
            } else if (UserSession.getCdsVersion2() == 1.0) {
                strResult = dcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo,
                        type == 1 ? "PROC_OR_OUT_GETPATIENTINFO" : "PROC_OR_GETPATIENTINFO", VisitNumber, errCode);
            }
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----PatientInfoBean耗时：" + (end - start) + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }

        // Same escaping and response slicing as getLisData.
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (strResult.equals("")) {
            requestSuccess = false;
        } else {
            String strResponse = "";
            try {
                strResponse = strResult.substring(strResult.indexOf("\"><response>") + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {

            }

            // Patient info reaches callers only through the "PATIENTINFO" cache entry for this
            // sourceType.
            DataCacheManager.getInstance().save("PATIENTINFO", strResponse, sourceType);
        }

        // The result object is created only after the call, because this method has no
        // early-return path that needs it.
        CDSRequestResult result = new CDSRequestResult();
        result.setCode(errCode[0]);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 获取病人医嘱
     */
    public CDSRequestResult getDoctorAdvice(int type, String VisitNumber, int sourceType) {
        // Fetches orders with the same flow as getLisData, using its own procedure names and cache
        // key.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        double curVersion = 1.0;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            curVersion = UserSession.getCdsVersion2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
            curVersion = ConsultationSession.getCdsVersion();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }

        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // Default is the inpatient orders procedure; type 1 switches to the outpatient recipe
            // procedure in both version branches.
            String strBusinessType = "PROC_OR_GETZYORDERS";
            if (curVersion >= 2.0) {
                if (type == 1) {
                    strBusinessType = "APP_GET_OUTPATIENT_RECIPE";
                }
                strResult = dcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                        "" + type, strBusinessNo, strBusinessType, VisitNumber, errCode);
            } else if (curVersion == 1.0) {
                if (type == 1) {
                    strBusinessType = "APP_GET_OUTPATIENT_RECIPE";
                }
                strResult = dcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo, strBusinessType, VisitNumber,
                        errCode);
            }
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----DoctorAdviceBean耗时：" + (end - start) + "; errCode :"
                    + StringUtils.getErrorMessage(errCode[0]));

        } catch (Exception e) {
            strResult = "";
        }

        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (strResult.equals("")) {
            requestSuccess = false;
        } else {
            String strResponse = "";
            try {
                strResponse = strResult.substring(strResult.indexOf("\"><response>") + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {

            }

            // Stored under "DOCTORADVICE" for the sourceType; no data is set on the result.
            DataCacheManager.getInstance().save("DOCTORADVICE", strResponse, sourceType);
        }
        result.setCode(errCode[0]);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 获取病人处方：与 getDoctorAdvice 同一查询（type 1 为 APP_GET_OUTPATIENT_RECIPE，其余为
     * PROC_OR_GETZYORDERS），存入医嘱页与 PrescriptionActivity 同读的 DOCTORADVICE 缓存
     */
    public CDSRequestResult queryPrescriptions(int type, String VisitNumber, int sourceType) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strTime = "" + System.currentTimeMillis();
        String strResult = "";
        double curVersion = 1.0;
        String strToken = "";
        String strBusinessNo = "";
        if (sourceType == 0) {
            strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            curVersion = UserSession.getCdsVersion2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
            curVersion = ConsultationSession.getCdsVersion();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }

        int[] errCode = new int[1];
        // The procedure is chosen once, before the version branches, instead of inside each one.
        // No timing is logged in this method.
        String strBusinessType = type == 1 ? "APP_GET_OUTPATIENT_RECIPE" : "PROC_OR_GETZYORDERS";
        try {
            if (curVersion >= 2.0) {
                strResult = dcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                        "" + type, strBusinessNo, strBusinessType, VisitNumber, errCode);
            } else if (curVersion == 1.0) {
                strResult = dcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo, strBusinessType, VisitNumber,
                        errCode);
            }
        } catch (Exception e) {
            strResult = "";
        }

        // Same escaping and response slicing as getLisData; the success flag is set directly in
        // each branch instead of through a local variable.
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (strResult.equals("")) {
            result.setRequestSuccess(false);
        } else {
            String strResponse = "";
            try {
                strResponse = strResult.substring(strResult.indexOf("\"><response>") + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {

            }
            DataCacheManager.getInstance().save("DOCTORADVICE", strResponse, sourceType);
            result.setRequestSuccess(true);
        }
        result.setCode(errCode[0]);
        return result;
    }

    /**
     * 获取病历（proc_emr_get_all）
     */
    public CDSRequestResult getEmr(int type, String visitNumber, int sourceType) {
        // Fetches the full record with a fixed procedure name. The type is still sent as its
        // decimal string.
        DcmtkJni DcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        double curVersion = 1.0;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            curVersion = UserSession.getCdsVersion2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
            curVersion = ConsultationSession.getCdsVersion();
        }
        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            String strBusinessType = "proc_emr_get_all";
            if (curVersion >= 2.0) {
                strResult = DcmtkJni.GetMedicalRecordB(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                        "" + type, strBusinessNo, strBusinessType, visitNumber, errCode);
            } else if (curVersion == 1.0) {
                strResult = DcmtkJni.GetMedicalRecord(appId, strToken, strTime, "" + type, strBusinessNo, strBusinessType, visitNumber,
                        errCode);
            }
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----EmrBean耗时：" + (end - start) + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }

        // Unlike the other record queries, the reply is not quote-escaped before slicing; indexOf
        // still finds the raw quote before "><response>".
        if (strResult.equals("")) {
            requestSuccess = false;
        } else {
            String strResponse = "";
            try {
                strResponse = strResult.substring(strResult.indexOf("\"><response>") + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {

            }
            // The sliced element replaces the reply, so both the "EMR" cache entry and the
            // returned data hold only the response element. A failed slice yields empty data while
            // requestSuccess stays true.
            strResult = strResponse;
            DataCacheManager.getInstance().save("EMR", strResult, sourceType);
        }

        result.setCode(errCode[0]);
        result.setRequestSuccess(requestSuccess);
        result.setData(strResult);
        return result;
    }

    /**
     * 检验列表（type 固定为 2）
     */
    public CDSRequestResult getExamineList(int sourceType) {
        // Passing 2 makes getLabList send the plain business number without the outpatient suffix.
        return getLabList(sourceType, 2);
    }

    public CDSRequestResult getPreviousEmr(String VisitNumber) {
        // Uses only the local user's credentials: there is no sourceType, no patient business
        // number and no empty-token check.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String dataAccount2 = UserSession.getDataAccount2();
        String dataToken2 = UserSession.getDataToken2();
        String strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // GetPreviousMedicalRecord gets the visit number directly as its query argument.
            strResult = dcmtkJni.GetPreviousMedicalRecord(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                    VisitNumber, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----EmrBean耗时：" + (end - start) + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }

        CDSRequestResult result = new CDSRequestResult();
        result.setCode(errCode[0]);
        // requestSuccess is never set false in this method, so a failure shows only through the
        // code or an empty data string.
        result.setRequestSuccess(requestSuccess);
        result.setData(strResult);
        return result;
    }

    /**
     * 检验列表
     *
     * @param sourceType
     *            0 本地网 1 远程
     * @param type
     *            为2以外的值时附加 PROC_OR_OUT_GETLABDETAIL
     */
    public CDSRequestResult getLabList(int sourceType, int type) {
        // No version check: GetLabList is always called, with the user id and data account.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }
        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        String strResult = "";
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            strResult = dcmtkJni.GetLabList(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                    type == 2 ? strBusinessNo : strBusinessNo + ",PROC_OR_OUT_GETLABDETAIL", errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----LisDataBean耗时：" + (end - start) + "; errCode :"
                    + StringUtils.getErrorMessage(errCode[0]));

        } catch (Exception e) {
            strResult = "";
        }

        // Success needs both a zero error code and a non-empty reply. Only then is the reply
        // cached under "EXAMINELIST"; it is returned as data either way.
        if (errCode[0] != 0) {
            requestSuccess = false;
        } else {
            if (StringUtils.isEmpty(strResult)) {
                requestSuccess = false;
            } else {
                DataCacheManager.getInstance().save("EXAMINELIST", strResult, sourceType);
            }
        }

        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 检验明细
     */
    public CDSRequestResult getExamineDetail(String VisitNumber, String doc_no_rpt, int sourceType, int type) {
        // Reuses getLabList's credential selection and type-2 suffix rule; the report number
        // doc_no_rpt is forwarded unchanged.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";

        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        int[] errCode = new int[1];
        String strResult = "";
        try {
            long start = System.currentTimeMillis();
            // GetLabContent takes the data account but not the user id. type 2 sends the plain
            // business number, and any other type appends the outpatient lab procedure.
            strResult = dcmtkJni.GetLabContent(appId, strToken, strTime, UserSession.getDataAccount2(),
                    type == 2 ? strBusinessNo : strBusinessNo + ",PROC_OR_OUT_GETLABDETAIL", VisitNumber, doc_no_rpt, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----getExamineDetailData 耗时：" + (end - start) + "; errCode :" + errCode[0]);

        } catch (Exception e) {
            strResult = "";
        }

        // Same zero-code and non-empty rule as getLabList, but the detail is only returned, never
        // cached.
        if (errCode[0] != 0) {
            requestSuccess = false;
        } else {
            if (StringUtils.isEmpty(strResult)) {
                requestSuccess = false;
            }
        }

        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 加载检验图形
     */
    public CDSRequestResult getLabGraph(String item_code, int sourceType, int type) {
        // Returns null, not an empty result, when the item code is empty, so callers must check
        // for null. Every other failure still returns a result object.
        if (StringUtils.isEmpty(item_code)) {
            return null;
        }

        DcmtkJni DcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";

        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }
        int[] errCode = new int[1];
        String strResult = "";
        try {
            long start = System.currentTimeMillis();
            // Uses the same suffix rule as getLabList and the item code as the query argument; the
            // reply is returned as data without caching.
            strResult = DcmtkJni.GetLabGraph(appId, strToken, strTime, UserSession.getDataAccount2(),
                    type == 2 ? strBusinessNo : strBusinessNo + ",PROC_OR_OUT_GETLABDETAIL", item_code, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----getExamineDetailData 耗时：" + (end - start) + "; errCode :" + errCode[0]);

        } catch (Exception e) {
            strResult = "";
        }

        if (errCode[0] != 0) {
            requestSuccess = false;
        } else {
            if (StringUtils.isEmpty(strResult)) {
                requestSuccess = false;
            }
        }

        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 获取病人文件列表
     * 
     * type 0 本地、1 远程
     */
    public CDSRequestResult getPatientFileList(int type) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        boolean requestSuccess = true;
        String strToken = "";
        String strBusinessNo = "";
        // Here type plays the role of sourceType: 0 uses the local user and focused patient, 1 the
        // consultation.
        if (type == 0) {
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
        } else if (1 == type) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }

        String strResult = "";
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // No version check; the file list is returned as data and not cached.
            strResult = dcmtkJni.GetPatientMedicalFileList(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                    strBusinessNo, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR ---- getPatientMedicalFileList 耗时：" + (end - start) + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }

        // Success needs a zero error code and a non-empty reply.
        if (errCode[0] != 0) {
            requestSuccess = false;
        } else {
            if (StringUtils.isEmpty(strResult)) {
                requestSuccess = false;
            }
        }

        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(requestSuccess);

        return result;
    }

    /**
     * 获取病人基本信息
     */
    public static void fetchBaseInfo(String argument, int type) {
        // Static and returns nothing; its only output is the "BASEINFO" cache entry stored under
        // type.
        DcmtkJni DcmtkJni = new DcmtkJni();
        String userId = UserSession.getUserId();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        String strResult = "";
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // Sends the user id where other queries send the hashed token, and forwards the
            // argument unchanged.
            strResult = DcmtkJni.GetPatientInfo(appId, userId, strTime, argument, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----Patients耗时：" + (end - start) + "; errCode :"
                    + StringUtils.getErrorMessage(errCode[0]));

        } catch (Exception e) {
            // Unlike most methods here, the exception is logged. strResult then stays empty, so
            // nothing is cached.
            Logger.logException(e);
        }

        // Caching happens only for a zero error code and a non-empty reply; in every other case
        // this call writes nothing to the cache.
        if (errCode[0] != 0) {
        } else {
            if (!StringUtils.isEmpty(strResult)) {
                DataCacheManager.getInstance().save("BASEINFO", strResult, type);
            }
        }

    }

    /**
     * 获取 医生助手 URL。
     */
    public String getDoctorNdcUrl(String sInfo) {
        DcmtkJni DcmtkJni = new DcmtkJni();
        String dataAccount2 = UserSession.getDataAccount2();
        String dataToken2 = UserSession.getDataToken2();
        // Always uses the local user's credentials; there is no source selection.
        String strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
        String strTime = "" + System.currentTimeMillis();
        int[] errCode = new int[1];
        String result = "";
        // This call is outside any try block, so an exception from the native call propagates to
        // the caller.
        result = DcmtkJni.GetDoctorNDCUrl(appId, strToken, strTime, UserSession.getDataAccount2(), sInfo, errCode);
        // An empty reply is logged with its error code, and the empty string is still passed to
        // parseUrl.
        if (StringUtils.isEmpty(result)) {
            Logger.logText("StringUtil.StringisEmpty(result) errCode = " + errCode[0]);
            result = "";
        }
        Logger.logText("result" + result);
        // Returns the parsed URL string rather than a CDSRequestResult.
        return XmlBeanParser.parseUrl(result);
    }

    /**
     * 获取 emr 内容。
     */
    public CDSRequestResult getEmrContent(String sInfo, int type) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        String strResult = "";
        boolean requestSuccess = true;
        String strBusinessNo = "";
        String strToken = "";
        // type acts as the source selector: 0 for local and 1 for consultation.
        if (type == 0) {
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
        } else if (1 == type) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }

        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // The variable named userId holds the data account, which is what GetEmrContent
            // receives.
            String userId = UserSession.getDataAccount2();
            strResult = dcmtkJni.GetEmrContent(appId, strToken, strTime, userId, strBusinessNo, sInfo, errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----EmrBean耗时：" + (end - start) + "; errCode :" + errCode[0]);

        } catch (Exception e) {
            strResult = "";
        }

        if (strResult.equals("")) {
            requestSuccess = false;
        } else {
            String strText = "";
            try {
                // Only the first text node of the reply is kept. If parsing throws, the data
                // becomes empty while requestSuccess stays true.
                strText = XmlBeanParser.parseFirstText(strResult);
            } catch (Exception e) {
            }
            strResult = strText;
        }

        // Trimmed only when non-empty, so an empty result stays the empty string.
        if (!StringUtils.isEmpty(strResult)) {
            strResult = strResult.trim();
        }
        result.setCode(errCode[0]);
        result.setData(strResult);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

    /**
     * 下载小文件
     * 
     * @param patientId
     *            患者本地id
     * @param fileId
     *            文件id
     * @param argument
     *            文件属性
     */
    public static int downloadSmallFile(String patientId, String fileId, int fileType, String argument) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String userId = UserSession.getUserId();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        // Static; sends the user id instead of a token and returns the native status code
        // directly, with no logging or exception handling.
        return dcmtkJni.DownLoadSmallFile(appId, userId, strTime, patientId, fileId, fileType, argument);
    }

    /**
     * 创建数据票据
     * 
     * @param bizType
     *            业务类型
     * @param extraToken
     *            附加参数
     * @param token
     *            为空时使用当前用户的数据账号生成
     * @param businessNo
     *            为空时使用当前患者的机构编码和患者号
     * @param validTime
     *            有效时长（毫秒），为空时使用默认有效期
     */
    public CDSRequestResult createDataToken(int bizType, String extraToken, String token, String businessNo, String validTime) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        // The calendar starts at the current time, which is the base for the expiry computed
        // below.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        String lValidTime = "";
        // With no validTime, expiry is a number of calendar months from now: 36 when the
        // application name matches one specific name, otherwise 1. It is sent as epoch
        // milliseconds in decimal.
        if (StringUtils.isEmpty(validTime)) {
            if (CCPApplication.getAppName().equals("妇幼远程通")) {
                calendar.add(Calendar.MONTH, 36);
            } else {
                calendar.add(Calendar.MONTH, 1);
            }
            lValidTime = calendar.getTimeInMillis() + "";
        } else {
            // The caller's value is parsed as a millisecond count and added to now, so "3600000"
            // gives an expiry one hour ahead. Long.parseLong runs outside the try, so non-numeric
            // text throws NumberFormatException to the caller.
            lValidTime = calendar.getTimeInMillis() + Long.parseLong(validTime) + "";
            Logger.logText("lValidTime:" + lValidTime);
        }
        String strToken = null;
        // A caller-supplied token is used as is; only an empty one falls back to the hash of the
        // local data account and data token.
        if (StringUtils.isEmpty(token)) {
            String userDataAccount = UserSession.getDataAccount2();
            String userDataToken = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(userDataAccount + ";" + userDataToken + ";");
        } else {
            strToken = token;
        }

        String strBusinessNo = null;
        // An empty businessNo falls back to the focused patient's "orgCode,patientSno".
        if (StringUtils.isEmpty(businessNo)) {
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else {
            strBusinessNo = businessNo;
        }
        int[] errCode = new int[1];
        try {
            Logger.logText("strTime：" + strTime + "\tbusinessType：" + bizType + "\tstrBusinessNo："
                    + strBusinessNo + "\tlValidTime：" + lValidTime);
            // CreateDataToken takes no appId. A retry resends the same timestamp and arguments,
            // and the second call's reply and error code replace the first.
            strResult = dcmtkJni.CreateDataToken(strToken, strTime, bizType + "", strBusinessNo, lValidTime, extraToken, errCode);
            if (4 == errCode[0] || 6 == errCode[0] || 7 == errCode[0]) {// 出错时重试一次
                strResult = dcmtkJni.CreateDataToken(strToken, strTime, bizType + "", strBusinessNo, lValidTime, extraToken, errCode);
            }
        } catch (Exception e) {
            // The exception is logged. strResult and errCode keep the values from the last call
            // that completed.
            Logger.logException(e);
        }
        // The log shows "***" in place of a non-empty token, so the token value itself is never
        // logged.
        Logger.logText("result = " + (StringUtils.isEmpty(strResult) ? "" : "***") + ":" + errCode[0]);
        CDSRequestResult result = new CDSRequestResult();
        result.setCode(errCode[0]);
        // Success comes from a non-empty reply alone, whatever the error code.
        result.setRequestSuccess(!StringUtils.isEmpty(strResult));
        result.setData(strResult);
        return result;
    }

    /**
     * 获取cda文档内容
     * 
     * @param VisitNumber
     *            Emr入参
     */
    public CDSRequestResult getSpecifyRecord(String VisitNumber) {
        DcmtkJni DcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        String dataAccount2 = UserSession.getDataAccount2();
        String dataToken2 = UserSession.getDataToken2();
        // Always uses local credentials and the focused patient; no source selection applies.
        String strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");

        String strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }

        String strResult = "";
        boolean requestSuccess = true;
        int[] errCode = new int[1];
        try {
            long start = System.currentTimeMillis();
            // GetSpecifyMedicalRecord takes the user id but not the data account.
            strResult = DcmtkJni.GetSpecifyMedicalRecord(appId, strToken, strTime, UserSession.getUserId(), strBusinessNo, VisitNumber,
                    errCode);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR----GetSpecifyMedicalRecord耗时：" + (end - start) + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }

        if (!StringUtils.isEmpty(strResult)) {
            // HTML entities in the reply are unescaped and the text trimmed before it is returned.
            strResult = StringUtils.unescapeHtml(strResult).trim();
        }
        // Success depends only on the error code, so an empty reply with code 0 still counts as
        // success.
        if (errCode[0] != 0) {
            requestSuccess = false;
        }

        result.setCode(errCode[0]);
        result.setRequestSuccess(requestSuccess);
        result.setData(strResult);
        return result;
    }

    /**
     * 创建分享token
     * 
     * @param miValidTime
     *            有效时长（毫秒）
     */
    public CDSRequestResult createShareToken(NewHospitalBean patientRecord, PatientBean patient, long miValidTime) {
        // Either argument null returns null instead of a result object.
        if (patientRecord == null || patient == null) {
            Logger.logText("createShareRecordDataToken ---- hospital == null || patient == null");
            return null;
        }

        DcmtkJni DcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strResult = "";
        String strTime = "" + lNow;
        // Absolute expiry of now plus miValidTime; for example, 86400000 gives 24 hours ahead. It
        // reads the clock again, separately from strTime.
        String lValidTime = "" + (System.currentTimeMillis() + miValidTime);
        NewHospitalBean.UserDataAccountBean data = patientRecord.getUserDataAccount();
        String dataAccount2 = data.getDataAccount();
        String dataToken2 = data.getDataToken();
        // The token is hashed from the hospital record's own data account and data token, not from
        // the user session.
        String strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
        String pid = patient.getPatientSno();
        // The patient's Sno is preferred, and the patient number is used only when the Sno is
        // empty.
        if (StringUtils.isEmpty(pid)) {
            pid = patient.getPatientNo();
        }
        String strBusinessNo = null;
        strBusinessNo = patientRecord.getOrgCode() + "," + pid;

        int[] errCode = new int[1];
        try {
            // Business type is fixed at "2" with an empty extra token. Codes 4, 6 and 7 trigger
            // one resend with the same arguments, and any exception is ignored.
            strResult = DcmtkJni.CreateDataToken(strToken, strTime, 2 + "", strBusinessNo, lValidTime, "", errCode);
            if (4 == errCode[0] || 6 == errCode[0] || 7 == errCode[0]) {// 出错时重试一次
                strResult = DcmtkJni.CreateDataToken(strToken, strTime, 2 + "", strBusinessNo, lValidTime, "", errCode);
            }
        } catch (Exception e) {
        }

        Logger.logText("result = " + (StringUtils.isEmpty(strResult) ? "" : "***") + ":"
                + StringUtils.getErrorMessage(errCode[0]));
        CDSRequestResult result = new CDSRequestResult();
        result.setCode(errCode[0]);
        // Success comes from a non-empty token reply alone, whatever the code.
        result.setRequestSuccess(!StringUtils.isEmpty(strResult));
        result.setData(strResult);
        return result;
    }

    /**
     * 下载患者病历文件
     *
     * @param sourceType
     *            0 本地网 1 远程
     */
    public CDSRequestResult downloadPatientMedicalFile(int sourceType, String fileId, String savePath) {
        // Same credential selection as the other queries; an empty token returns the bare result
        // before any download.
        DcmtkJni dcmtkJni = new DcmtkJni();
        long lNow = System.currentTimeMillis();
        String strTime = "" + lNow;
        String strToken = "";
        String strBusinessNo = "";
        if (sourceType == 0) {
            String dataAccount2 = UserSession.getDataAccount2();
            String dataToken2 = UserSession.getDataToken2();
            strToken = StringUtils.md5Upper(dataAccount2 + ";" + dataToken2 + ";");
            strBusinessNo = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            strToken = ConsultationSession.getToken();
        }

        CDSRequestResult result = new CDSRequestResult();
        if (StringUtils.isEmpty(strToken)) {
            return result;
        }

        // Starts false and becomes true only after a zero code.
        boolean requestSuccess = false;
        int code;
        try {
            long start = System.currentTimeMillis();
            // This native call returns its status code directly instead of through an errCode
            // array, and receives savePath as the destination.
            code = dcmtkJni.DownLoadPatientMedicalFile(appId, strToken, strTime, UserSession.getUserId(), UserSession.getDataAccount2(),
                    strBusinessNo, fileId, savePath);
            long end = System.currentTimeMillis();
            Logger.logText("调用CDR ---- downLoadPatientMedicalFile 耗时：" + (end - start) + "; errCode :" + code);
        } catch (Exception e) {
            // An exception sets a failure code here, so the request is reported as failed.
            code = -1;
            result.setCode(code);
            result.setRequestSuccess(false);
            return result;
        }

        // Success only when the code is 0; every other code, including the -1 from an exception,
        // is a failure.
        if (code == 0 && !StringUtils.isEmpty("" + code)) {
            requestSuccess = true;
        }

        result.setCode(code);
        // The data holds the code as text, e.g. "0" after a successful download.
        result.setData("" + code);
        result.setRequestSuccess(requestSuccess);
        return result;
    }

}
