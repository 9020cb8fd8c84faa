/*
 * Holds the outcome of one request: a success flag, a numeric code, a raw data string and up to
 * three typed lists of patients, departments and operation orders. getMessage builds the text
 * shown to the user from the code alone, looking up a string resource and logging it on every
 * call.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class CDSRequestResult {

    public CDSRequestResult() {
        super();
    }

    /**
     * Set independently of code, so success and code are never reconciled inside this class.
     */
    private boolean requestSuccess = false;

    /**
     * Defaults to 0 until setCode is called.
     */
    private int code;
    private String message = "";
    private String data = "";

    /**
     * These lists stay null until their setters run, so callers must check for null before
     * iterating.
     */
    private List<PatientBean> patientList;

    private List<PatientDepartmentBean> departmentList;

    private List<PatientOperationOrderBean> operationOrderList;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public List<PatientDepartmentBean> getDepartmentList() {
        return departmentList;
    }

    /**
     * Ignores the message field and derives the text purely from code.
     */
    public String getMessage() {
        String resultMessage;
        // Only code 57 maps to a text (the already-bound account resource); every other code
        // yields "".
        if (code == 57) {
            resultMessage = StringUtils.getStringResource(R.string.data_account_have_bound_fail);
        } else {
            resultMessage = "";
        }
        // Logs on every call, even when the result is the empty string.
        Logger.logText(resultMessage);
        return resultMessage;
    }

    public List<PatientOperationOrderBean> getOperationOrderList() {
        return operationOrderList;
    }

    public List<PatientBean> getPatientList() {
        return patientList;
    }

    public boolean isRequestSuccess() {
        return requestSuccess;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDepartmentList(List<PatientDepartmentBean> departmentList) {
        this.departmentList = departmentList;
    }

    public void setOperationOrderList(List<PatientOperationOrderBean> operationOrderList) {
        this.operationOrderList = operationOrderList;
    }

    public void setPatientList(List<PatientBean> patientList) {
        this.patientList = patientList;
    }

    public void setRequestSuccess(boolean requestSuccess) {
        this.requestSuccess = requestSuccess;
    }

    /**
     * Prints the message field directly instead of calling getMessage, so it neither looks up the
     * resource nor logs.
     */
    @Override
    public String toString() {
        return "CDSRequestResult{" + "requestSuccess=" + requestSuccess
                + ", code=" + code
                + ", message='" + message + '\''
                + ", data='" + data + '\''
                + ", patientList=" + patientList
                + ", departmentList=" + departmentList
                + ", operationOrderList=" + operationOrderList
                + '}';
    }
}
