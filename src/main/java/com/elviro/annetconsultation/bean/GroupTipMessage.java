/*
 * Describes a group change as the user who acted, the users it affected and a type string, in a
 * serializable bean whose fields start as null.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

public class GroupTipMessage implements Serializable {
    private String operateUser;
    private List<String> changedUser;
    private String type;

    public List<String> getChangedUser() {
        return changedUser;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the given list reference, so later changes to the caller's list show through
     * getChangedUser.
     */
    public void setChangedUser(List<String> changedUser) {
        this.changedUser = changedUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public void setType(String type) {
        this.type = type;
    }
}
