/*
 * Fetches operation schedules and operation departments for the focused hospital, and binds or
 * unbinds a patient, all through native DcmtkJni calls. Each call builds the same request pieces:
 * the hospital's org code and data account, a millisecond timestamp string, and a request token
 * hashed from "account;token;". The two list methods get their status from the native call through
 * a one-element int array, copy it into CDSRequestResult's code, and hand the returned text to
 * XmlBeanParser together with the focused department code. The class is an eager singleton with no
 * instance state; the only shared value is the static operationKey, which every native call here
 * receives first.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CdsOperationService {
    /**
     * Passed unchanged as the first argument to each of the four native calls in this class;
     * nothing here reassigns it.
     */
    private static int operationKey = 24567;
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    static CdsOperationService instance = new CdsOperationService();

    private CdsOperationService() {
    }

    public static CdsOperationService getInstance() {
        return instance;
    }

    //获取手术列表
    public CDSRequestResult getOperationOrderList(NewHospitalBean focusHospital) {
        // On both early exits the result carries an empty list rather than null, and its code is
        // never set.
        CDSRequestResult result = new CDSRequestResult();
        List<PatientOperationOrderBean> opeationOrderList = new ArrayList<>();
        if (focusHospital == null) {
            Logger.logClassMessage(CdsOperationService.class, "医院信息不能为空");
            result.setOperationOrderList(opeationOrderList);
            return result;
        }
        String cdsAddr = focusHospital.getOrganizationConfig().getCdsAddress();
        String orgCode = focusHospital.getOrgCode();
        String account = focusHospital.getUserDataAccount().getDataAccount();
        String password = focusHospital.getUserDataAccount().getDataToken();
        String departCode = focusHospital.getFocusInfo().getDepartmentCode();
        // Milliseconds since the epoch written as a decimal string, sent as the request time.
        String utcTime = "" + System.currentTimeMillis();
        String reqtoken = account + ";" + password + ";";
        // The token hashes account and data token, each followed by a semicolon: account "a" and
        // token "t" give md5Upper("a;t;"). It is built before the address check, so it is computed
        // even when no request follows.
        String reqToKen = StringUtils.md5Upper(reqtoken);
        if (StringUtils.isEmpty(cdsAddr)) {
            Logger.logClassMessage(CdsOperationService.class, "cdr地址为空");
            result.setOperationOrderList(opeationOrderList);
            return result;
        }
        // One-slot out parameter: the native call writes its status into errCode[0], which becomes
        // the result's code.
        int[] errCode = new int[1];
        DcmtkJni dcmtkJni = new DcmtkJni();
        long startTime = System.currentTimeMillis();
        String GetOperationSchedulingDeptResult = dcmtkJni.GetOperationInfoList(operationKey, reqToKen, utcTime, orgCode, account, departCode, errCode);
        long endTime = System.currentTimeMillis();
        result.setCode(errCode[0]);
        Logger.logClassMessage(CdsOperationService.class, "getDepartmentList time:" + (endTime - startTime));
        opeationOrderList = XmlBeanParser.parseOperationOrders(GetOperationSchedulingDeptResult, departCode);
        // Sorts the parsed list in place, ascending by getOperationTime's compareTo.
        Collections.sort(opeationOrderList, new Comparator<PatientOperationOrderBean>() {
            @Override
            public int compare(PatientOperationOrderBean bean1, PatientOperationOrderBean bean2) {
                return bean1.getOperationTime().compareTo(bean2.getOperationTime());
            }
        });
        result.setOperationOrderList(opeationOrderList);
        return result;
    }

    /**
     * 获取绑定手术科室列表接口
     */
    public CDSRequestResult getOperationDepartmentList(NewHospitalBean focusHospital) {
        // As in getOperationOrderList, the early exits return an empty department list and leave
        // the code unset.
        CDSRequestResult result = new CDSRequestResult();
        List<PatientDepartmentBean> departmentList = new ArrayList<>();
        if (focusHospital == null) {
            Logger.logClassMessage(CdsOperationService.class, "getOperationDepartmentList ---- 医院信息不能为空");
            result.setDepartmentList(departmentList);
            return result;
        }

        // The nested config, focus and account beans are all read before the address check.
        NewHospitalBean.OrganizationConfigBean orgConfig = focusHospital.getOrganizationConfig();
        NewHospitalBean.HospitalFocusInfoBean focusInfo = focusHospital.getFocusInfo();
        NewHospitalBean.UserDataAccountBean dataAccount = focusHospital.getUserDataAccount();
        String cdsAddr = orgConfig.getCdsAddress();
        String orgCode = focusHospital.getOrgCode();
        double cdsVersion = orgConfig.getCdsVersion();
        String account = dataAccount.getDataAccount();
        String password = dataAccount.getDataToken();
        String departCode = focusInfo.getDepartmentCode();
        long temp = System.currentTimeMillis();
        String res = "";
        String currentTime = "" + temp;
        String reqToken = StringUtils.md5Upper(account + ";" + password + ";");
        if (StringUtils.isEmpty(cdsAddr)) {
            Logger.logClassMessage(CdsOperationService.class, "getOperationDepartmentList ---- cdr地址为空");
            result.setDepartmentList(departmentList);
            return result;
        }
        int[] errCode = new int[1];
        DcmtkJni dcmtkJni = new DcmtkJni();
        long startTime = System.currentTimeMillis();
        // A CDS version of 2.0 or higher uses the A variant, which also sends the session's user
        // id; exactly 1.0 uses the plain variant. Any other value, such as 1.5 or 0.0, calls
        // neither, so res stays "" and the parser receives an empty string while errCode[0] keeps
        // its initial 0.
        if (cdsVersion >= 2.0) {
            String userId = UserSession.getUserId();
            res = dcmtkJni.GetOperationSchedulingDeptA(operationKey, reqToken, currentTime, orgCode, userId, account, errCode);
        } else if (cdsVersion == 1.0) {
            res = dcmtkJni.GetOperationSchedulingDept(operationKey, reqToken, currentTime, orgCode, account, errCode);
        }
        long endTime = System.currentTimeMillis();
        result.setCode(errCode[0]);
        Logger.logClassMessage(CdsOperationService.class, "getOperationDepartmentList time:" + (endTime - startTime));
        departmentList = XmlBeanParser.parseDepartments(res, departCode);
        result.setDepartmentList(departmentList);
        return result;
    }

    /**
     * 绑定/解绑手术患者
     */
    public String bindPatient(PatientBean patientBean) {
        // Unlike the two list methods, the hospital comes from DbManager's file store rather than
        // a parameter; with no stored hospital this returns "" without calling native code, and no
        // CDS address is checked.
        DbManager dbManager = DbManager.getInstance();
        NewHospitalBean hospitalBean = dbManager.getFileStore().getHospital();
        if (hospitalBean == null) {
            return "";
        }
        // A single patient code terminated by a semicolon, e.g. sno "P1" becomes "P1;".
        String patientCodes = patientBean.getPatientSno() + ";";
        String timeStamp = "" + System.currentTimeMillis();
        String orgCode = hospitalBean.getOrgCode();
        String dataAccount = hospitalBean.getUserDataAccount().getDataAccount();
        String token = dataAccount + ";" + hospitalBean.getUserDataAccount().getDataToken() + ";";
        String reqToken = StringUtils.md5Upper(token);
        DcmtkJni dcmtkJni = new DcmtkJni();
        // A concerned value of "0" sends true; any other value, including null, sends false.
        boolean isOperation = "0".equals(patientBean.getConcerned());
        // The native return value is converted to its string form for the caller.
        return "" + dcmtkJni.UpdateBindedPatient(operationKey, reqToken, timeStamp, orgCode, dataAccount, patientCodes, isOperation);
    }
}
