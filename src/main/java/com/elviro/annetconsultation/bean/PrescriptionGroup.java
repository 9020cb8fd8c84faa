/*
 * Holds ten string attributes of a prescription group: identifiers, names, kind and type codes, a
 * parent id, doctor and department codes, and a folder id and name. Each has a plain getter and
 * setter, with no logic between them. Every field starts as null, so a value that no setter has
 * filled reads back as null rather than an empty string.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

@SuppressWarnings("all")
public class PrescriptionGroup implements Serializable {

    /**
     * groupId and groupName are camelCase while the other eight fields use underscores; each
     * accessor copies its field's spelling (parent_id pairs with getParent_id), so renaming a
     * field means renaming its accessors too.
     */
    private String groupId;
    private String groupName;
    private String group_type;
    private String group_kind;
    private String parent_id;
    private String type;
    private String doct_code;
    private String dept_code;
    private String folder_id;
    private String folder_name;

    public String getDept_code() {
        return dept_code;
    }

    public String getDoct_code() {
        return doct_code;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroup_kind() {
        return group_kind;
    }

    public String getGroup_type() {
        return group_type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getType() {
        return type;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroup_kind(String group_kind) {
        this.group_kind = group_kind;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
