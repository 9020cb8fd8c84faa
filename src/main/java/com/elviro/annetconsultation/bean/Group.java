/*
 * Holds the details of a chat group as plain text fields, including whether it is a consultation
 * group. Every field starts as an empty string. Four constructors with arguments fill different
 * subsets, from only id and name up to all fourteen fields, and any field a constructor does not
 * set stays empty. Getters and setters give plain access with no checks, and toString prints every
 * field.
 */
package com.elviro.annetconsultation.bean;

public class Group {
    /**
     * Field names mix snake_case and camelCase, and each accessor copies the name as written, e.g.
     * getGroup_id and getCreatDate.
     */
    private String group_id = ""; // 群id
    private String creatDate = ""; // 创建时间
    private String declare = ""; // 群声明
    private String faceUrl = ""; // 群图标
    private String type = ""; // 群类型
    private String group_name = ""; // 群组名
    private String owner = ""; // 群主
    private String permission = ""; // 权限
    /**
     * The member count is kept as text, so callers must parse it before doing any arithmetic.
     */
    private String count = ""; // 群组人数
    private String belong = ""; // 类型
    private String group_grade = ""; // 级别
    private String hospital = ""; // 所属医院
    private String department = ""; // 所属科室
    /**
     * This is a string, not a boolean, and nothing in this class fixes which values mean yes, so
     * compare it with whatever values the data source sends.
     */
    private String isConsultation = ""; // 是否会诊群

    /**
     * Leaves all fourteen fields empty, for filling through setters.
     */
    public Group() {

    }

    /**
     * Assigns all fourteen fields in declaration order with no checks; a null argument is stored
     * as null.
     */
    public Group(String group_id, String creatDate, String declare, String faceUrl, String type, String group_name,
                 String owner, String permission, String count, String belong, String group_grade, String hospital,
                 String department, String isConsultation) {
        this.group_id = group_id;
        this.creatDate = creatDate;
        this.declare = declare;
        this.faceUrl = faceUrl;
        this.type = type;
        this.group_name = group_name;
        this.owner = owner;
        this.permission = permission;
        this.count = count;
        this.belong = belong;
        this.group_grade = group_grade;
        this.hospital = hospital;
        this.department = department;
        this.isConsultation = isConsultation;
    }

    /**
     * Sets eight fields. faceUrl, belong, group_grade, hospital, department and isConsultation
     * keep their empty-string defaults.
     */
    public Group(String group_id, String creatDate, String declare, String type, String group_name, String owner,
                 String permission, String count) {
        this.group_id = group_id;
        this.creatDate = creatDate;
        this.declare = declare;
        this.type = type;
        this.group_name = group_name;
        this.owner = owner;
        this.permission = permission;
        this.count = count;
    }

    /**
     * Sets only id, icon, type and name; the other ten fields stay empty.
     */
    public Group(String group_id, String faceUrl, String type, String group_name) {
        this.group_id = group_id;
        this.faceUrl = faceUrl;
        this.type = type;
        this.group_name = group_name;
    }

    /**
     * Sets only id and name. For example, a group built from g1 and Team reports its type and
     * count as empty strings.
     */
    public Group(String group_id, String group_name) {
        this.group_id = group_id;
        this.group_name = group_name;
    }

    public String getBelong() {
        return belong;
    }

    public String getCount() {
        return count;
    }

    public String getCreatDate() {
        return creatDate;
    }

    public String getDeclare() {
        return declare;
    }

    public String getDepartment() {
        return department;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroup_grade() {
        return group_grade;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getHospital() {
        return hospital;
    }

    public String getIsConsultation() {
        return isConsultation;
    }

    public String getOwner() {
        return owner;
    }

    public String getPermission() {
        return permission;
    }

    public String getType() {
        return type;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreatDate(String creatDate) {
        this.creatDate = creatDate;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setGroup_grade(String group_grade) {
        this.group_grade = group_grade;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setIsConsultation(String isConsultation) {
        this.isConsultation = isConsultation;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields in declaration order, each value in single quotes.
        return "Group{" +
                "group_id='" + group_id + '\'' +
                ", creatDate='" + creatDate + '\'' +
                ", declare='" + declare + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", type='" + type + '\'' +
                ", group_name='" + group_name + '\'' +
                ", owner='" + owner + '\'' +
                ", permission='" + permission + '\'' +
                ", count='" + count + '\'' +
                ", belong='" + belong + '\'' +
                ", group_grade='" + group_grade + '\'' +
                ", hospital='" + hospital + '\'' +
                ", department='" + department + '\'' +
                ", isConsultation='" + isConsultation + '\'' +
                '}';
    }
}
