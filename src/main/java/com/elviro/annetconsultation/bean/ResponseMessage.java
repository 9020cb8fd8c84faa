/*
 * Generic envelope for a server reply: a string code, a message and a payload of type T. It can be
 * built empty and filled through setters, or built directly with code and message, with or without
 * data. The static strings give fixed English message texts that can be compared with getMessage()
 * using equals.
 */
package com.elviro.annetconsultation.bean;

public class ResponseMessage<T> {

    /**
     * This class never assigns these to message by itself; they take effect only when passed to a
     * constructor or to setMessage.
     */
    public static final String BANKCARD_HAS_BOUND = "bankCard has been bound";
    public static final String CON_NOT_EXISTS = "consultation not exists";
    public static final String MEDICAL_NOT_EXISTS = "medical not exists";
    public static final String NO_CONTENT = "no content";
    public static final String NO_PAYPASSWORD = "no payPassword";
    public static final String NULL_VERIFYCODE = "null verifycode";
    public static final String PAN_SEND_TASK_EXISTS = "pan send task exists";
    public static final String PARAMETER_ERROR = "parameter error";
    public static final String PASSWORD_INCONSISTENT = "password inconsistent";
    public static final String PASSWORD_WRONG = "wrong password";
    public static final String PERMISSION_DENIED = "permission denied";
    public static final String PHONE_HAS_BOUND = "phone has been bound";
    public static final String SMS_ERROR = "SMS error";
    public static final String STUDY_NOT_EXISTS = "study not exists";
    public static final String SUCCESS = "success";
    public static final String TRANS_CON_NOT_EXISTS = "transConsultation not exist";
    public static final String USER_ALREADY_EXISTS = "user already exists";
    public static final String USER_NOT_FOUND = "user not found";
    public static final String VERIFYCODE_ERROR = "verifycode error";
    public static final String VERIFYCODE_EXPIRED = "verifycode expired";
    private String code; // 服务器返回的错误码
    private String message; // 服务器返回的错误信息描述
    private T data; // 服务器返回的错误码对应的错误信息数据

    /**
     * Leaves code, message and data null until the setters fill them.
     */
    public ResponseMessage() {
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Data stays null here, so getData() returns null for replies built this way.
     */
    public ResponseMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResponseMessage(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
