package com.elviro.annetconsultation.bean.commit;

import java.util.Date;

/**
 * Description:手术安排主体
 */
public class MetOpsArrange {

    private String empl_code;//人员编码
    private String empl_name;//人员姓名
    /**
     * fore_flag is a String, and no values for it are defined or checked in this class.
     */
    private String fore_flag;//替补标志
    private String oper_code;//手术项目编码
    private Date oper_date;//手术时间
    private String oper_kind;//手术分类
    private String operationno;//手术申请单号
    private String role_code;//角色标志
    private Date supersede_date;//替换时间

    public String getEmpl_code() {
        return empl_code;
    }

    public String getEmpl_name() {
        return empl_name;
    }

    public String getFore_flag() {
        return fore_flag;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public String getOper_kind() {
        return oper_kind;
    }

    public String getOperationno() {
        return operationno;
    }

    public String getRole_code() {
        return role_code;
    }

    public Date getSupersede_date() {
        return supersede_date;
    }

    public void setEmpl_code(String empl_code) {
        this.empl_code = empl_code;
    }

    public void setEmpl_name(String empl_name) {
        this.empl_name = empl_name;
    }

    public void setFore_flag(String fore_flag) {
        this.fore_flag = fore_flag;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    /**
     * Both Date setters keep the caller's object rather than a copy, so later changes to that Date
     * show through getOper_date and getSupersede_date.
     */
    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setOper_kind(String oper_kind) {
        this.oper_kind = oper_kind;
    }

    public void setOperationno(String operationno) {
        this.operationno = operationno;
    }

    public void setRole_code(String role_code) {
        this.role_code = role_code;
    }

    public void setSupersede_date(Date supersede_date) {
        this.supersede_date = supersede_date;
    }
}
