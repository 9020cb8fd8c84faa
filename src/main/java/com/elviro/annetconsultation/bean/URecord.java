/*
 * Holds one record about a person: identity and demographic text, organisation and department,
 * start and end times, diagnosis and self-description, plus one linked UStudy and one Uattachment.
 * The accessors only read and write fields. String fields start as "", so unset text reads as
 * empty. The two nested objects start as null and must be checked before use.
 */
package com.elviro.annetconsultation.bean;

public class URecord {

    private String id = "";
    private String name = "";
    private String sex = "";
    /**
     * Age is text like every scalar field here, so any arithmetic needs parsing by the caller.
     */
    private String age = "";
    private String orgid = "";
    private String orgname = "";
    private String departmentid = "";
    private String departmentname = "";
    /**
     * starttime and endtime are independent strings; nothing checks their format or that the end
     * follows the start.
     */
    private String starttime = "";
    private String endtime = "";
    private String recordtype = "";//记录类型
    private String userid = "";
    private String diagnosis = "";
    private String selfdepiction = "";
    /**
     * A record holds exactly one study and one attachment, stored by reference and null until
     * their setters run.
     */
    private UStudy uStudy;
    private Uattachment uattachment;

    public String getAge() {
        return age;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getRecordtype() {
        return recordtype;
    }

    public String getSelfdepiction() {
        return selfdepiction;
    }

    public String getSex() {
        return sex;
    }

    public String getStarttime() {
        return starttime;
    }

    public Uattachment getUattachment() {
        return uattachment;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * These accessors keep the field's lower-case u (getuStudy/setuStudy), so bean introspection
     * derives the property name "uStudy" from them.
     */
    public UStudy getuStudy() {
        return uStudy;
    }

    /**
     * Setters store arguments as given, so passing null replaces a "" default with null.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
    }

    public void setSelfdepiction(String selfdepiction) {
        this.selfdepiction = selfdepiction;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setUattachment(Uattachment uattachment) {
        this.uattachment = uattachment;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setuStudy(UStudy uStudy) {
        this.uStudy = uStudy;
    }
}
