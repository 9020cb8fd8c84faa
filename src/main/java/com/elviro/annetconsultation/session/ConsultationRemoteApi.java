/*
 * Wraps native DcmtkJni calls that fetch and send hospital data: consultation records, patient and
 * department lists, order dictionaries, orders, medical records, study image paths, PDF files and
 * long connections. Most methods build their credentials from UserSession: an uppercase md5 of
 * "account;token;" and the current time in milliseconds as text. They pass an int[1] that the
 * native call fills with an error code, then answer through ResultCallback with a parsed bean, a
 * list or a raw string on success, and a message string otherwise. Some methods block the caller's
 * thread and others start a new Thread, so callbacks can arrive on a background thread. Long
 * connections all end in openLongConnection, and generic named interfaces go through
 * callInterface, which wraps a parameter map into an XML request.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.AdviceClasses;
import com.elviro.annetconsultation.bean.AdviceDrugs;
import com.elviro.annetconsultation.bean.AdviceFrequences;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypes;
import com.elviro.annetconsultation.bean.AdviceUsageResults;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.DrugStores;
import com.elviro.annetconsultation.bean.LongConnBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientBeanComparator;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.http.LongConnTask;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields. Static and instance methods alike read only their arguments and the session
 * singletons, so an instance carries no state of its own and can be shared or created freely.
 */
public class ConsultationRemoteApi {

    /**
     * Runs on the caller's thread. It passes value as the query argument of GetUserBaseInfo, using
     * credentials from UserSession. It counts as success only when the error code is 0 and the
     * result is non-empty. getUserBaseInfo makes the same native call on a new thread with a
     * hospital's data account instead.
     */
    public static void getTempDataToken(String value, ResultCallback callback) {
        // The token is the uppercase md5 of the data account and data token, each followed by ";",
        // so "acc" and "tok" hash the text "acc;tok;". The same recipe is repeated across this
        // class, so a change to it has to be made in every place at once.
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        // The request time is sent as the decimal digits of the epoch milliseconds, taken once per
        // request.
        String time = System.currentTimeMillis() + "";
        String strUserId = UserSession.getUserId();
        String strAccount = UserSession.getDataAccount2();
        DcmtkJni dcmtkJni = new DcmtkJni();
        // A Java array is passed by reference, so the native side can write its error code into
        // slot 0. That slot is read after the call returns.
        int[] errorCode = new int[1];
        try {
            String result = dcmtkJni.GetUserBaseInfo(24567, strToken, time, strUserId, strAccount, value, errorCode);
            if (errorCode[0] == 0 && !StringUtils.isEmpty(result)) {
                // The cast to Object selects the onResult(Object) overload, while the failure
                // paths below take onResult(String). Callers therefore tell success from failure
                // by which overload runs.
                callback.onResult((Object) result);
            } else {
                callback.onResult("getTempDataToken 失败 errorCode：" + errorCode[0]);
            }
        } catch (Exception e) {
            Logger.logException(e);
            // An exception reaches the caller only as an empty string through the String overload,
            // with no error code attached.
            callback.onResult("");
        }
    }

    /**
     * Runs synchronously through callInterface. The request becomes
     * "<root><InterfaceName>APP_GET_CONSULTATION_INFO</InterfaceName><Param><CONSULTATIONID>id</CONSULTATIONID></Param></root>".
     */
    public static void getConsultationInfo(String consultationId, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CONSULTATIONID", consultationId);
        callInterface("APP_GET_CONSULTATION_INFO", params, callback);
    }

    /**
     * Same single-parameter pattern as getConsultationInfo. The FIN_SNO value becomes the text of
     * a <FIN_SNO> element under <Param>.
     */
    public static void getConsultationList(String FIN_SNO, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("FIN_SNO", FIN_SNO);
        callInterface("APP_GET_CONSULTATION_LIST", params, callback);
    }

    /**
     * Runs on the caller's thread. Success is judged only by a non-empty result: a non-empty reply
     * is parsed as a DrugStores bean even if the error code is non-zero. An empty reply yields a
     * message carrying the code.
     */
    public void getDrugStores(String storesId, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        String result = dcmtkJni.GetDrugStore(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), storesId, errorCode);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("getOrderUsage ---- " + errorCode[0]);
        } else {
            callback.onResult(BeanJsonParser.parseBean(result, DrugStores.class));
        }
    }

    /**
     * Same blocking pattern as getDrugStores, using GetOrderClass. A non-empty JSON reply is
     * parsed into AdviceClasses, and an empty one gives a message with the native error code.
     */
    public void getOrderClasses(String classId, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        String result = dcmtkJni.GetOrderClass(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), classId, errorCode);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("getOrderClass ---- " + errorCode[0]);
        } else {
            callback.onResult(BeanJsonParser.parseBean(result, AdviceClasses.class));
        }
    }

    /**
     * Fetches frequency entries for frequencesId through GetOrderFrequence and parses a non-empty
     * reply into AdviceFrequences. An empty reply reports the error code as text.
     */
    public void getOrderFrequences(String frequencesId, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        String result = dcmtkJni.GetOrderFrequence(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), frequencesId, errorCode);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("getOrderFrequence ---- " + errorCode[0]);
        } else {
            callback.onResult(BeanJsonParser.parseBean(result, AdviceFrequences.class));
        }
    }

    /**
     * Looks up order types for typeId. The result is an AdviceTypes bean when the reply is
     * non-empty, otherwise a "getOrderType ---- code" message.
     */
    public void getOrderTypes(String typeId, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        String result = dcmtkJni.GetOrderType(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), typeId, errorCode);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("getOrderType ---- " + errorCode[0]);
        } else {
            callback.onResult(BeanJsonParser.parseBean(result, AdviceTypes.class));
        }
    }

    /**
     * Looks up usages for usageId through GetOrderUsage and parses a non-empty reply into
     * AdviceUsageResults.
     */
    public void getOrderUsages(String usageId, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        String result = dcmtkJni.GetOrderUsage(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), usageId, errorCode);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("getOrderUsage ---- " + errorCode[0]);
        } else {
            callback.onResult(BeanJsonParser.parseBean(result, AdviceUsageResults.class));
        }
    }

    /**
     * Runs on a new thread and returns at once, so the callback arrives on that thread. It polls
     * for the study's thumbnail list, classifies the final error code and delivers either a parsed
     * PACSSmallPicBean list or a localized status string.
     */
    public void getSmallPicPaths(String studyID, ResultCallback callback) {
        new Thread(() -> {
            String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
            long st = System.currentTimeMillis();
            String result = "";
            // The time string is taken once, before the loop, so every retry sends the same
            // request time.
            String time = st + "";
            DcmtkJni dcmtkJni = new DcmtkJni();
            int[] errorCode = new int[1];
            try {
                long st2 = System.currentTimeMillis();
                // retry while the server is still preparing the images
                for (int i = 0; i < 5; i++) {
                    result = dcmtkJni.GetStudyImagePath(24567, strToken, time, studyID, errorCode);
                    if (errorCode[0] == 0) {
                        break;
                    } else if (errorCode[0] == 54) {
                        Logger.logInfo(StringUtils.getErrorMessage(errorCode[0]));
                        // The sleep also runs after the fifth attempt. Five answers of 54
                        // therefore take about five seconds before the "preparing" message is
                        // sent.
                        Thread.sleep(1000);
                    } else if (errorCode[0] == 61) {
                        Logger.logInfo(StringUtils.getErrorMessage(errorCode[0]));
                        Thread.sleep(1000);
                    } else if (errorCode[0] == 62) {
                        Logger.logInfo(StringUtils.getErrorMessage(errorCode[0]));
                        break;
                    }
                }
                Logger.logText("调用CDR----getSmallPicPath 耗时：" + (System.currentTimeMillis() - st2));
                // Success needs code 0 and a non-empty reply. The reply is then parsed as XML into
                // thumbnail beans.
                if (errorCode[0] == 0 && !StringUtils.isEmpty(result)) {
                    List<PACSSmallPicBean> pacsSmallPicBeans = PACSSmallPicBean.parsePACSSmallPicBeanXMl(result);
                    if (pacsSmallPicBeans != null && pacsSmallPicBeans.size() > 0) {
                        callback.onResult(pacsSmallPicBeans);
                    } else {
                        Logger.logText("获取小图路径为空！");
                        // A reply that parses to no entries gets the same "no data" string that
                        // codes 62 and 59 get below.
                        callback.onResult(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_no_data));
                    }
                } else {
                    Logger.logInfo(StringUtils.getErrorMessage(errorCode[0]));
                    // This branch is reached after the retries are exhausted or the loop stopped.
                    // Codes 54 and 61 mean the images are still being prepared, 62 and 59 mean
                    // there is no data, and any other code means a load error.
                    if (errorCode[0] == 54 || errorCode[0] == 61) {
                        callback.onResult(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_on_preparing));
                    } else if (errorCode[0] == 62 || errorCode[0] == 59) {
                        callback.onResult(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_no_data));
                    } else {
                        callback.onResult(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_error));
                    }
                }
            } catch (Exception e) {
                // Also catches InterruptedException from Thread.sleep, which is reported as a load
                // error.
                Logger.logException(e);
                callback.onResult(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_error));
            }
        }).start();
    }

    /**
     * Runs synchronously, and the time spent in the native search is logged in milliseconds. Only
     * a non-empty reply is parsed into AdviceDrugs.
     */
    public void searchOrderDrugs(String keyword, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();
        String result = dcmtkJni.SearchOrderDrug(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), keyword, errorCode);
        // Despite its name, this value is the elapsed duration, not a point in time.
        long endTime = System.currentTimeMillis() - startTime;
        Logger.logClassMessage(ConsultationRemoteApi.class, "searchOrderDrug ---- " + endTime);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("searchOrderDrug ---- " + errorCode[0]);
        } else {
            callback.onResult(BeanJsonParser.parseBean(result, AdviceDrugs.class));
        }
    }

    /**
     * Runs on a new thread. It asks for one medical record of a patient identified by the pair
     * "patientID,patientGUID", then HTML-unescapes, trims and truncates the text before delivering
     * it.
     */
    public static void getSpecifyMedicalRecord(String patientID, String patientGUID, String MEDICALRECORDID, ResultCallback callback) {
        new Thread(() -> {
            String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
            String time = System.currentTimeMillis() + "";
            String strUserId = UserSession.getUserId();
            // The patient key joins the ID and the GUID with a comma, for example "P01" and "G9"
            // give "P01,G9".
            String patientFin = patientID + "," + patientGUID;
            DcmtkJni dcmtkJni = new DcmtkJni();
            int[] errorCode = new int[1];
            try {
                long startTime = System.currentTimeMillis();
                String result = dcmtkJni.GetSpecifyMedicalRecord(24567, strToken, time, strUserId, patientFin, MEDICALRECORDID, errorCode);
                long cost = (System.currentTimeMillis() - startTime);
                Logger.logText("调用CDR----GetSpecifyMedicalRecord耗时：" + cost + "; errCode :" + StringUtils.getErrorMessage(errorCode[0]));
                if (!StringUtils.isEmpty(result)) {
                    // The text is trimmed after unescaping, so the 1500-character limit below
                    // applies to the trimmed text.
                    result = StringUtils.unescapeHtml(result).trim();
                    int length = result.length();
                    // Text is cut to at most 1500 characters, and this happens after HTML
                    // unescaping. So entities count as single characters: "&amp;" counts as one
                    // character, not five.
                    if (length > 1500) {
                        result = result.substring(0, 1500);
                    }
                }
                // Success depends only on the error code. With code 0, an empty result is still
                // delivered through the Object overload.
                if (errorCode[0] == 0) {
                    callback.onResult((Object) result);
                } else {
                    callback.onResult("GetSpecifyMedicalRecord失败 errorCode：" + StringUtils.getErrorMessage(errorCode[0]));
                }
            } catch (Exception e) {
                Logger.logException(e);
                // The failure text uses whatever code was in the array when the exception was
                // thrown, which is 0 if the native call never wrote one.
                callback.onResult("GetSpecifyMedicalRecord失败 errorCode：" + StringUtils.getErrorMessage(errorCode[0]));
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. SaveOrders returns its error code directly and takes no
     * out-array and no leading numeric argument. On success the int 0 is autoboxed to Integer and
     * goes to onResult(Object).
     */
    public void saveOrders(String orderXml, String appId, String requestXml, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errCode = new int[1];
        // Logs the data account and the user ID used for the save, but not the token.
        Logger.logText("getDataAccount:" + UserSession.getDataAccount2() + "UserSession.getUserId():" + UserSession.getUserId());
        errCode[0] = dcmtkJni.SaveOrders(strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), orderXml, appId, requestXml);
        if (errCode[0] == 0) {
            callback.onResult(errCode[0]);
        } else {
            callback.onResult("saveOrders ---- " + errCode[0]);
        }
    }

    /**
     * Runs synchronously for the patient given by ID and GUID. A non-empty reply is parsed as a
     * JSON array, with AdviceModelBean[].class passed as a reflection Type.
     */
    public void getOrders(String patientID, String patientGUID, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errorCode = new int[1];
        String result = dcmtkJni.GetOrders(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), patientID, patientGUID, errorCode);
        if (StringUtils.isEmpty(result)) {
            callback.onResult("getOrderUsage ---- " + errorCode[0]);
        } else {
            // Class implements Type, so the cast only fixes the static type of the argument handed
            // to parseBeanArray.
            callback.onResult(BeanJsonParser.parseBeanArray(result, (Type) AdviceModelBean[].class));
        }
    }

    /**
     * Unlike most methods here, the token is supplied by the caller. Empty arguments are rejected
     * on the caller's thread before any thread starts, and the native call runs on a new thread.
     */
    public void getPatientStudy(String strToken, String strStudyId, ResultCallback callback) {
        if (StringUtils.isEmpty(strToken)) {
            callback.onResult("strToken不能为空");
            return;
        }
        if (StringUtils.isEmpty(strStudyId)) {
            callback.onResult("strStudyId不能为空！");
            return;
        }
        new Thread(() -> {
            String time = System.currentTimeMillis() + "";
            int[] errorCode = new int[1];
            DcmtkJni dcmtkJni = new DcmtkJni();
            String result = dcmtkJni.GetPatientStudy(24567, strToken, time, strStudyId, errorCode);
            // Code 0 with an empty reply is a failure message. Any non-zero code is turned into
            // text by StringUtils.getErrorMessage.
            if (errorCode[0] == 0) {
                if (StringUtils.isEmpty(result)) {
                    callback.onResult("获取指定检查信息为空！");
                } else {
                    callback.onResult((Object) result);
                }
            } else {
                callback.onResult(StringUtils.getErrorMessage(errorCode[0]));
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, and StopOrders returns its code directly. Both outcomes are
     * strings: success goes through the Object overload and failure through the String overload,
     * so only the overload tells them apart.
     */
    public void stopOrders(String orderXml, String appId, String requestXml, ResultCallback callback) {
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int errCode = dcmtkJni.StopOrders(strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), orderXml, appId, requestXml);
        int[] errCodeArr = new int[1];
        errCodeArr[0] = errCode;
        if (errCodeArr[0] == 0) {
            callback.onResult((Object) ("saveOrders ---- " + errCodeArr[0]));
        } else {
            callback.onResult("stopOrders ---- " + errCodeArr[0]);
        }
    }

    /**
     * A null bean or an empty message makes the method return without calling the callback, so the
     * caller gets no result at all. The PC endpoint is the bean's IP, its PORT parsed by
     * parseIntRounded, and its TOKEN.
     */
    public void sendMessageToPc(SmartInputInfoBean smartInputInfoBean, String message, ResultCallback callback) {
        if (smartInputInfoBean == null) {
            Logger.logClassMessage(ConsultationRemoteApi.class, "smartInputInfoBean == null");
            return;
        }
        if (StringUtils.isEmpty(message)) {
            Logger.logClassMessage(ConsultationRemoteApi.class, "StringUtil.StringisEmpty(message))");
            return;
        }
        DcmtkJni dcmtkJni = new DcmtkJni();
        int errCode = dcmtkJni.SendMessage2PC(smartInputInfoBean.getIP(), StringUtils.parseIntRounded(smartInputInfoBean.getPORT()), smartInputInfoBean.getTOKEN(), message, UserSession.getUserId());
        if (errCode == 0) {
            callback.onResult((Object) ("sendMessage2PC ---- " + errCode));
        } else {
            // The native codes are mapped to text: 1 means sending failed, 2 means no feedback was
            // received from the server, 3 means an invalid token and 4 means the PC program is
            // offline. Any other code is reported as a number.
            String errInfo;
            if (errCode == 1) {
                errInfo = "发送信息失败";
            } else if (errCode == 2) {
                errInfo = "接受服务器反馈信息失败";
            } else if (errCode == 3) {
                errInfo = "Token无效";
            } else if (errCode == 4) {
                errInfo = "PC端程序下线了";
            } else {
                errInfo = "sendMessage2PC ---- " + errCode;
            }
            callback.onResult(errInfo);
        }
    }

    /**
     * Runs synchronously. The GUID alone is sent as the patient key, with the data account as the
     * parameter type. The reply is unescaped and trimmed but, unlike getSpecifyMedicalRecord, not
     * truncated.
     */
    public static void getUrlParam(String patientID, String patientGUID, ResultCallback callback) {
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        String strUserId = UserSession.getUserId();
        String patientFin = patientID + "," + patientGUID;
        String paramType = UserSession.getDataAccount2();
        DcmtkJni dcmtkJni = new DcmtkJni();
        int[] errorCode = new int[1];
        try {
            long startTime = System.currentTimeMillis();
            String result = dcmtkJni.GetURLParam(24567, strToken, time, strUserId, paramType, patientGUID, errorCode);
            long cost = (System.currentTimeMillis() - startTime);
            Logger.logText("调用CDR----GetSpecifyMedicalRecord耗时：" + cost + "; errCode :" + StringUtils.getErrorMessage(errorCode[0]));
            if (!StringUtils.isEmpty(result)) {
                result = StringUtils.unescapeHtml(result).trim();
            }
            // As in getSpecifyMedicalRecord, only the error code decides success, so an empty
            // result with code 0 still reaches onResult(Object).
            if (errorCode[0] == 0) {
                callback.onResult((Object) result);
            } else {
                callback.onResult("GetSpecifyMedicalRecord失败 errorCode：" + StringUtils.getErrorMessage(errorCode[0]));
            }
        } catch (Exception e) {
            Logger.logException(e);
            callback.onResult("GetSpecifyMedicalRecord失败 errorCode：" + StringUtils.getErrorMessage(errorCode[0]));
        }
    }

    /**
     * Runs on the caller's thread. It validates the inputs in a fixed order and reports the first
     * failure, chooses the native call by the configured CDS version, then cuts, parses, sorts and
     * fills in the patient list. isLongConn is unboxed, so it must not be null.
     */
    public void getPatientList(String strOrgCode, String deptCode, NewHospitalBean hospital, Boolean isLongConn, ResultCallback callback) {
        if (StringUtils.isEmpty(strOrgCode)) {
            callback.onResult("orgCode 入参为空！");
            return;
        }
        if (StringUtils.isEmpty(deptCode)) {
            callback.onResult("deptCode 入参为空！");
            return;
        }
        // The return type depends on the department code: "GZBR" gives 2, "GZBR1" gives 4 and any
        // other code gives 1. The same number is passed to both the native call and the XML
        // parser.
        String type = "1";
        if ("GZBR".equals(deptCode)) {
            type = "2";
        } else if ("GZBR1".equals(deptCode)) {
            type = "4";
        }
        if (hospital == null) {
            callback.onResult("hospital 入参为空！");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospital.getOrganizationConfig();
        if (organizationConfig == null) {
            callback.onResult("organizationConfig 入参为空！");
            return;
        }
        NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();
        if (userDataAccount == null) {
            callback.onResult("userDataAccount 入参为空！");
            return;
        }
        // The hospital's own data account is used here, not the session account.
        double cdsVersion = organizationConfig.getCdsVersion();
        String strUserID = userDataAccount.getDataAccount();
        String strPasword = userDataAccount.getDataToken();
        int iReturnType = StringUtils.parseIntRounded(type);
        // The code starts at 0 on purpose. If the version is neither 1 nor at least 2, no native
        // call is made, result stays "" and the callback receives "result为空".
        int[] errCode = new int[]{0};
        String strAppID = StringUtils.md5Upper(strUserID + ";" + strPasword + ";");
        String result = "";
        long requestTime = System.currentTimeMillis();
        String requestTimeStr = requestTime + "";
        // For a long connection the app ID gets the suffix ",1", so a hash H is sent as "H,1".
        if (isLongConn) {
            strAppID += ",1";
        }
        DcmtkJni dcmtkJni = new DcmtkJni();
        // A version of 2 or more uses the B variant, which also sends the session user ID. Exactly
        // 1 uses the older call, so a value such as 1.5 calls neither.
        if (cdsVersion >= 2) {
            result = dcmtkJni.GetPatientListB(24567, strAppID, requestTimeStr, strOrgCode, UserSession.getUserId(), strUserID, deptCode, iReturnType, errCode);
        } else if (cdsVersion == 1) {
            result = dcmtkJni.GetPatientList(24567, strAppID, requestTimeStr, strOrgCode, strUserID, deptCode, iReturnType, errCode);
        }

        if (errCode[0] == 0) {
            if (StringUtils.isEmpty(result)) {
                callback.onResult("result为空");
            } else {
                try {
                    // Keeps everything from the first "<root>" through the last "</root>"; 7 is
                    // the length of "</root>". For "xx<root>a</root>yy", indexOf gives 2 and
                    // lastIndexOf gives 9, so substring(2, 16) is "<root>a</root>". A reply
                    // without "<root>" makes substring throw, and the catch below reports it.
                    result = result.substring(result.indexOf("<root>"), result.lastIndexOf("</root>") + 7);
                    List<PatientBean> list = XmlBeanParser.parsePatients(result, iReturnType);

                    if (list == null || list.size() < 1) {
                        callback.onResult("result为空");
                        Logger.logClassMessage(ConsultationRemoteApi.class, "getPatientList ---- list == null || list.size() < 1");
                    } else {
                        // The list is sorted before the department fill-in, with the order set by
                        // PatientBeanComparator.
                        Collections.sort(list, new PatientBeanComparator());
                        for (PatientBean patientBean : list) {
                            // Entries with a blank department number take the requested deptCode.
                            // Null entries are skipped but stay in the list.
                            if (patientBean != null && StringUtils.isEmpty(patientBean.getDeptNo())) {
                                patientBean.setDeptNo(deptCode);
                            }
                        }
                        callback.onResult(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logClassException(ConsultationRemoteApi.class, e);
                    callback.onResult("Exception：" + e.getMessage());
                }
            }
        } else {
            // A non-zero native code is reported as "错误码：" followed by its message text.
            callback.onResult("错误码：" + StringUtils.getErrorMessage(errCode[0]));
        }
    }

    /**
     * A null hospital is only logged and the callback is not called. Missing config or account
     * data is reported to the callback if there is one. The raw data token is passed on as the
     * password without hashing.
     */
    public static void openLongConnectionForHospital(NewHospitalBean hospital, ResultCallback callback) {
        if (hospital == null) {
            Logger.logText("医院数据不能为空！");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospital.getOrganizationConfig();
        NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();
        // organizationConfig and userDataAccount are checked for null here, as in getPatientList.
        if (organizationConfig == null || userDataAccount == null) {
            Logger.logText("长连接参数不能为空");
            if (callback != null) {
                callback.onResult("长连接参数不能为空");
            }
            return;
        }
        String cdrIp = organizationConfig.getCdsIp();
        int cdrPort = organizationConfig.getCdsPort();
        String strOrgID = hospital.getOrgCode();
        String strUserID = userDataAccount.getDataAccount();
        String strPasword = userDataAccount.getDataToken();
        openLongConnection(cdrIp, cdrPort, strOrgID, strUserID, strPasword, callback);
    }

    /**
     * 长连接切换到当前医院（orgCode 须为当前医院的机构编码）
     */
    public static void switchLongConnection(String orgCode, ResultCallback callback) {
        // Loads the stored hospital from the file store. Unlike openLongConnectionForHospital,
        // this method calls the callback without a null check, so it must be non-null.
        NewHospitalBean hospital = DbManager.getInstance().getFileStore().getHospital();
        // Both a missing hospital and an organization code that does not match produce the same
        // message.
        if (hospital == null || !hospital.getOrgCode().equals(orgCode)) {
            callback.onResult("医院数据不能为空！");
            return;
        }
        openLongConnectionForHospital(hospital, callback);
    }

    /**
     * Checks every parameter, then builds a LongConnBean and starts a LongConnTask that owns the
     * callback. The result of opening the connection is reported by that task, not by this method.
     */
    public static void openLongConnection(String strCDRIP, int iCDRPort, String strOrgID, String strUserID, String strPasword, ResultCallback callback) {
        // The port is turned into text before the check, and an int always gives a non-empty
        // string. So the port is also required to be positive.
        if (StringUtils.isEmpty(strCDRIP)
                || StringUtils.isEmpty(iCDRPort + "")
                || iCDRPort <= 0
                || StringUtils.isEmpty(strOrgID)
                || StringUtils.isEmpty(strUserID)
                || StringUtils.isEmpty(strPasword)) {
            // The password is never logged. It appears as "***" when present and as "" when empty.
            Logger.logJoined("长连接参数不能为空", strCDRIP, iCDRPort + "", strOrgID, strUserID, StringUtils.isEmpty(strPasword) ? "" : "***");
            if (callback != null) {
                callback.onResult("长连接参数不能为空");
            }
            return;
        }
        // getInstance takes the password third, before the organization and user IDs, an order
        // that differs from this method's own parameters.
        LongConnBean longConnBean = LongConnBean.getInstance(strCDRIP, iCDRPort, strPasword, strOrgID, strUserID);
        // Both flags are set on the bean before the task is started, so the task sees them when it
        // runs.
        longConnBean.setCloseLongConn(true);
        longConnBean.setOpenLongConn(true);

        LongConnTask longConnTask = new LongConnTask();
        longConnTask.setCallback(callback);
        longConnTask.executeChecked(longConnBean);
    }

    /**
     * Runs on a new thread, with credentials taken from the given hospital's data account instead
     * of UserSession. The hospital and its account are read before the try block, so both must be
     * non-null.
     */
    public static void getUserBaseInfo(String key, NewHospitalBean hospital, ResultCallback callback) {
        new Thread(() -> {
            String strToken = StringUtils.md5Upper(hospital.getUserDataAccount().getDataAccount() + ";" + hospital.getUserDataAccount().getDataToken() + ";");
            String time = System.currentTimeMillis() + "";
            String userId = UserSession.getUserId();
            String strAccount = hospital.getUserDataAccount().getDataAccount();
            DcmtkJni dcmtkJni = new DcmtkJni();
            int[] errorCode = new int[1];
            try {
                String result = dcmtkJni.GetUserBaseInfo(24567, strToken, time, userId, strAccount, key, errorCode);
                if (errorCode[0] == 0 && !StringUtils.isEmpty(result)) {
                    callback.onResult((Object) result);
                } else {
                    // The failure text uses the same "getTempDataToken" label as getTempDataToken,
                    // so messages from the two methods look alike.
                    callback.onResult("getTempDataToken 失败 errorCode：" + errorCode[0]);
                }
            } catch (Exception e) {
                Logger.logException(e);
                callback.onResult("");
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. Null objects are checked first, then the app ID is computed,
     * then the empty strings are checked. The department list is parsed with the focused
     * department code.
     */
    public void getDeptInfo(NewHospitalBean hospital, ResultCallback callback) {
        if (hospital == null) {
            callback.onResult("hospital == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospital.getOrganizationConfig();
        if (organizationConfig == null) {
            callback.onResult("organizationConfig == null");
            return;
        }
        NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();
        if (userDataAccount == null) {
            callback.onResult("userDataAccount == null");
            return;
        }
        double cdsVersion = organizationConfig.getCdsVersion();
        String strCDR_IP = organizationConfig.getCdsAddress();
        String strOrgCode = hospital.getOrgCode();
        String strUserID = userDataAccount.getDataAccount();
        String strPasword = userDataAccount.getDataToken();
        // getFocusInfo() is not checked for null, so the hospital must carry focus info.
        String deptCode = hospital.getFocusInfo().getDepartmentCode();
        long requestTime = System.currentTimeMillis();
        String requestTimeStr = requestTime + "";
        String result = "";
        String strAppID = StringUtils.md5Upper(strUserID + ";" + strPasword + ";");
        if (StringUtils.isEmpty(strCDR_IP)) {
            callback.onResult("cdrAddress 入参为空！");
            return;
        }
        if (StringUtils.isEmpty(strOrgCode)) {
            callback.onResult("orgCode 入参为空！");
            return;
        }
        if (StringUtils.isEmpty(strUserID)) {
            callback.onResult("dataAccount 入参为空！");
            return;
        }
        if (StringUtils.isEmpty(strPasword)) {
            callback.onResult("dataToken 入参为空！");
            return;
        }
        DcmtkJni dcmtkJni = new DcmtkJni();
        int[] errCodes = new int[1];
        // Uses the same version dispatch as getPatientList. Any other version leaves result empty
        // and reports "result为空".
        if (cdsVersion >= 2) {
            result = dcmtkJni.GetDeptInfoB(24567, strAppID, requestTimeStr, UserSession.getUserId(), strUserID, strOrgCode, errCodes);
        } else if (cdsVersion == 1) {
            result = dcmtkJni.GetDeptInfo(24567, strAppID, requestTimeStr, strUserID, strOrgCode, errCodes);
        }


        if (errCodes[0] == 0) {
            if (StringUtils.isEmpty(result)) {
                callback.onResult("result为空");
            } else {
                try {
                    List<PatientDepartmentBean> list = XmlBeanParser.parseDepartments(result, deptCode);
                    if (list == null || list.size() < 1) {
                        callback.onResult("结果为空：list == null || list.size() < 1");
                    } else {
                        callback.onResult(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logClassException(ConsultationRemoteApi.class, e);
                    callback.onResult("Exception：" + e.getMessage());
                }
            }
        } else {
            // Unlike getPatientList, the error text is passed on without a "错误码：" prefix.
            callback.onResult(StringUtils.getErrorMessage(errCodes[0]));
        }
    }

    /**
     * Runs on the caller's thread, and the native call returns its code directly. The patient key
     * is "orgCode,sno". Both outcomes carry the same text pattern and differ only by callback
     * overload.
     */
    public void markPatient(String strOrgCode, String strSno, ResultCallback callback) {
        if (StringUtils.isEmpty(strOrgCode)) {
            callback.onResult("orgCode 入参为空！");
            return;
        }
        if (StringUtils.isEmpty(strSno)) {
            callback.onResult("sno 入参为空！");
            return;
        }
        DcmtkJni dcmtkJni = new DcmtkJni();
        String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        int[] errCode = new int[1];
        String patientFin = strOrgCode + "," + strSno;
        errCode[0] = dcmtkJni.UpdateMarkedPatient(strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), patientFin);
        if (errCode[0] == 0) {
            callback.onResult((Object) ("dateMarkedPatient ---- " + errCode[0]));
        } else {
            callback.onResult("dateMarkedPatient ---- " + errCode[0]);
        }
    }

    /**
     * Runs on the caller's thread. Type 0 uses the focused patient with a session-derived token,
     * and type 1 uses the consultation session's token as given. Any other type still calls the
     * native method, with an empty token and patient key. The user ID and data account come from
     * UserSession in every case.
     */
    public void getPatientPdfList(int type, String strStudyId, ResultCallback callback) {
        String time = System.currentTimeMillis() + "";
        String strToken, patientFIN;
        if (type == 0) {
            strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
            patientFIN = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == type) {
            strToken = ConsultationSession.getToken();
            patientFIN = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
        } else {
            strToken = "";
            patientFIN = "";
        }
        int[] errCode = new int[1];
        DcmtkJni dcmtkJni = new DcmtkJni();
        String result = dcmtkJni.GetPatientPdfMedicalFileList(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), patientFIN, strStudyId, errCode);
        if (errCode[0] == 0) {
            if (StringUtils.isEmpty(result)) {
                callback.onResult("result为空");
            } else {
                try {
                    List<RecordPDFBean> list = XmlBeanParser.parseRecordPdfs(result);
                    if (list == null || list.size() < 1) {
                        callback.onResult("结果为空：list == null || list.size() < 1");
                    } else {
                        callback.onResult(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(e);
                    callback.onResult("Exception：" + e.getMessage());
                }
            }
        } else {
            // The failure text shows the raw numeric code, not the getErrorMessage text used
            // elsewhere.
            callback.onResult("错误码：" + errCode[0]);
        }
    }

    /**
     * Blocks the calling thread and returns a boolean instead of using a callback. It is true only
     * when the code is 0, the reply is non-empty and at least one PDF entry is parsed. Parse
     * exceptions are logged and give false.
     */
    public static boolean hasPatientPdf(int type, int iSourceFlag) {
        String time = System.currentTimeMillis() + "";
        String strToken, patientFIN;
        if (type == 0) {
            strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
            patientFIN = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
        } else if (1 == type) {
            strToken = ConsultationSession.getToken();
            patientFIN = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
        } else {
            strToken = "";
            patientFIN = "";
        }

        String studyId;
        // Source flag 1004 selects the ZYORDERS procedure and 1003 selects LABDETAIL. 1001 and
        // every other flag, for example 1002, fall back to the EMR procedure.
        if (iSourceFlag == 1004) {
            studyId = "PROC_GET_PDF_ZYORDERS";
        } else if (iSourceFlag == 1003) {
            studyId = "PROC_GET_PDF_LABDETAIL";
        } else if (iSourceFlag == 1001) {
            studyId = "PROC_GET_PDF_EMR";
        } else {
            studyId = "PROC_GET_PDF_EMR";
        }

        int[] errCode = new int[1];
        DcmtkJni dcmtkJni = new DcmtkJni();
        String result = dcmtkJni.GetPatientPdfMedicalFileList(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), patientFIN, studyId, errCode);
        boolean hasList = false;
        if (errCode[0] == 0) {
            if (StringUtils.isEmpty(result)) {
                return hasList;
            } else {
                try {
                    List<RecordPDFBean> list = XmlBeanParser.parseRecordPdfs(result);
                    hasList = list != null && list.size() >= 1;

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(e);
                }
            }
        }
        return hasList;
    }

    /**
     * Runs on a new thread, with the same type-based token and patient key selection as
     * getPatientPdfList. The file is saved as "<recordId>.pdf" in the PDF directory, and success
     * is reported as null.
     */
    public void downloadRecordPdf(RecordPDFBean recordPDFBean, int type, String strStudyId, ResultCallback callback) {
        new Thread(() -> {
            String time = System.currentTimeMillis() + "";
            String strToken, patientFIN;
            if (type == 0) {
                strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
                patientFIN = FocusPatientSession.getOrgCode() + "," + FocusPatientSession.getPatientSno2();
            } else if (1 == type) {
                strToken = ConsultationSession.getToken();
                patientFIN = ConsultationSession.getOrgCode() + "," + ConsultationSession.getPatientSno();
            } else {
                strToken = "";
                patientFIN = "";
            }
            String strRecordID = recordPDFBean.getRecordId();
            String strLocalPath = StoragePaths.pdfDir + "/" + recordPDFBean.getRecordId() + ".pdf";

            // The directory is created first and then its existence is checked. The native
            // download is attempted only when the directory is present.
            StoragePaths.createDirectories();
            File fileSaveDir = new File(StoragePaths.pdfDir);
            if (!fileSaveDir.exists()) {
                callback.onResult("本地路径创建失败");
            } else {
                DcmtkJni dcmtkJni = new DcmtkJni();
                int errCode = dcmtkJni.DownloadPatientPdfMedicalFile(24567, strToken, time, UserSession.getUserId(), UserSession.getDataAccount2(), patientFIN, strStudyId, strRecordID, strLocalPath);
                if (errCode == 0) {
                    // A bare null would pick onResult(String), the more specific overload, so the
                    // cast is what routes success to onResult(Object).
                    callback.onResult((Object) null);
                } else {
                    callback.onResult("下载电子病历PDF失败 errorCode：" + errCode);
                }
            }
        }).start();
    }

    /**
     * Runs on a new thread and sends no token or user data, only the study ID, the series SGUID
     * name and a local path. The file name uses only the study ID, so different series of one
     * study write to the same path.
     */
    public void downloadStudyPdf(PACSSmallPicBean pacsSmallPicBean, ResultCallback callback) {
        new Thread(() -> {
            String time = System.currentTimeMillis() + "";
            String strStudyID = pacsSmallPicBean.getStudyID();
            String strSGUIDName = pacsSmallPicBean.getSGUIDName();
            String strLocalPath = StoragePaths.pdfDir + "/" + strStudyID + ".pdf";

            StoragePaths.createDirectories();
            File fileSaveDir = new File(StoragePaths.pdfDir);
            if (!fileSaveDir.exists()) {
                callback.onResult("本地路径创建失败");
            } else {
                DcmtkJni dcmtkJni = new DcmtkJni();
                int errCode = dcmtkJni.DownloadStudySeriesSpecialFile(24567, strStudyID, strSGUIDName, strLocalPath);
                if (errCode == 0) {
                    // Success is again a null passed through onResult(Object), matching
                    // downloadRecordPdf.
                    callback.onResult((Object) null);
                } else {
                    callback.onResult("下载PDF失败 errorCode：" + errCode);
                }
            }
        }).start();
    }

    /**
     * Runs on a new thread, and even the null check happens there, so every result, including
     * "bean == null", arrives off the caller's thread. The file is named after the operation ID
     * and saved in its own anesthesia PDF directory.
     */
    public void downloadAnesthesiaPdf(AnesthesiaPatientBean anesthesiaPatientBean, ResultCallback callback) {
        new Thread(() -> {
            if (anesthesiaPatientBean == null) {
                callback.onResult("bean == null");
                return;
            }
            String strToken = StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
            String time = System.currentTimeMillis() + "";
            String patientSno = anesthesiaPatientBean.getOperationId();
            String strLocalPath = StoragePaths.anesthesiaPdfDir + "/" + patientSno + ".pdf";

            StoragePaths.createDirectories();
            File fileSaveDir = new File(StoragePaths.anesthesiaPdfDir);
            if (!fileSaveDir.exists()) {
                callback.onResult("本地路径创建失败");
            } else {
                DcmtkJni dcmtkJni = new DcmtkJni();
                int errCode = dcmtkJni.DownLoadAnesWardRcdFile(24567, strToken, time, patientSno, strLocalPath);
                if (errCode == 0) {
                    callback.onResult((Object) null);
                } else {
                    // The error code is converted to text by getErrorMessage, unlike the other two
                    // download methods.
                    callback.onResult("下载手麻PDF失败：" + StringUtils.getErrorMessage(errCode));
                }
            }
        }).start();
    }

    /**
     * The password for the long connection is derived as the uppercase md5 of
     * "userId;strIdentify;", not passed through as given.
     */
    public static void openLongConnectionByAccount(String host, int port, String orgCode, String userId, String strIdentify, ResultCallback callback) {
        String strToken = StringUtils.md5Upper(userId + ";" + strIdentify + ";");
        openLongConnection(host, port, orgCode, userId, strToken, callback);
    }

    /**
     * A null consultation returns without calling the callback. The consultation's host, port,
     * organization and token are used, together with the session user ID.
     */
    public static void openConsultationLongConnection(Consultation consultation, ResultCallback callback) {
        if (consultation == null) {
            return;
        }
        String orgIP = consultation.getOrgIP();
        // A port that cannot be parsed becomes 0. That value is rejected by the check in
        // openLongConnection.
        int orgPort = StringUtils.parseIntOrZero(consultation.getOrgPort());
        String token = consultation.getToken();
        openLongConnection(orgIP, orgPort, consultation.getOrgCode(), UserSession.getUserId(), token, callback);
    }

    /**
     * Reports the signed-in user to the hospital's data interface (interface "ReportUserInfo").
     * A null callback takes no result.
     */
    public static void reportUserInfo(String userId, String userName, String orgCode, String deptCode, String dataToken, final ResultCallback callback) {
        // Keys become XML element names in HashMap iteration order, which is not the order in
        // which they are put here.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("UserName", userName);
        params.put("OrgCode", orgCode);
        params.put("DeptCode", deptCode);
        params.put("DataToken", dataToken);
        // The wrapper forwards both overloads unchanged, so callInterface can call it directly
        // while a null outer callback simply drops the result.
        callInterface("ReportUserInfo", params, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread with session credentials. The interface name and parameters are
     * serialized by buildInterfaceXml, and the raw reply string goes to onResult(Object) only when
     * the code is 0 and the reply is non-empty.
     */
    public static void callInterface(String interfaceName, HashMap<String, String> params, ResultCallback callback) {
        String strAsessAccount = UserSession.getDataAccount2();
        String strToken = StringUtils.md5Upper(strAsessAccount + ";" + UserSession.getDataToken2() + ";");
        String time = System.currentTimeMillis() + "";
        String strUserId = UserSession.getUserId();
        String strParam = buildInterfaceXml(interfaceName, params);
        int[] errCode = new int[1];
        DcmtkJni dcmtkJni = new DcmtkJni();
        try {
            String result = dcmtkJni.GetCallInterfaceResult(24567, strToken, time, strUserId, strAsessAccount, strParam, errCode);
            if (errCode[0] == 0 && !StringUtils.isEmpty(result)) {
                callback.onResult((Object) result);
            } else {
                callback.onResult("请求失败 errorCode：" + errCode[0]);
            }
        } catch (Exception e) {
            Logger.logException(e);
            // As in getTempDataToken, an exception becomes an empty string with no code.
            callback.onResult("");
        }
    }

    /**
     * Keys are inserted unescaped as element names, so they must be valid XML names, while values
     * are escaped. For a parameter FIN_SNO with value "a<b" the section is
     * "<FIN_SNO>a&lt;b</FIN_SNO>". A null value makes escapeXml return null, and StringBuilder
     * appends that as the text "null".
     */
    private static String buildInterfaceXml(String interfaceName, HashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<root><InterfaceName>")
                .append(interfaceName)
                .append("</InterfaceName><Param>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuilder.append("<")
                    .append(key)
                    .append(">")
                    .append(escapeXml(value))
                    .append("</")
                    .append(key)
                    .append(">");
        }
        stringBuilder.append("</Param></root>");
        return stringBuilder.toString();
    }

    // parameter values go into element text, so XML special characters are escaped
    private static String escapeXml(String value) {
        // Null is passed back unchanged rather than treated as empty. For example "a & <b>"
        // becomes "a &amp; &lt;b&gt;".
        if (value == null) {
            return null;
        }
        // "&" must be replaced first. Otherwise the "&" inside the "&lt;" and "&gt;" just produced
        // would be escaped again. Quotes are left alone because values go only into element text.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
