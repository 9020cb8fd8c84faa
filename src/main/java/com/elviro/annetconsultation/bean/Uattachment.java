/*
 * Describes one attachment item of a record. It holds its own name, type, description and record
 * id, the name, type and sub-item id of its parent item, and a list of Usubattachment children.
 * Every field is null until set.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class Uattachment {

    private String itemname;
    private String businesstype;
    private String recordid;
    /**
     * The parent is referred to only by these text values; no object link to the parent item is
     * kept.
     */
    private String parentitemname;
    private String parentitemtype;
    private String itemdesc;
    private String parentsubitemid;
    /**
     * The child list is stored and returned by reference, not copied, so changes to the list a
     * caller passed in or got back show through this object; it is null until setUsubattachments
     * runs.
     */
    private List<Usubattachment> usubattachments;

    public String getBusinesstype() {
        return businesstype;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public String getItemname() {
        return itemname;
    }

    public String getParentitemname() {
        return parentitemname;
    }

    public String getParentitemtype() {
        return parentitemtype;
    }

    public String getParentsubitemid() {
        return parentsubitemid;
    }

    public String getRecordid() {
        return recordid;
    }

    public List<Usubattachment> getUsubattachments() {
        return usubattachments;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    public void setParentitemtype(String parentitemtype) {
        this.parentitemtype = parentitemtype;
    }

    public void setParentsubitemid(String parentsubitemid) {
        this.parentsubitemid = parentsubitemid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setUsubattachments(List<Usubattachment> usubattachments) {
        this.usubattachments = usubattachments;
    }
}
