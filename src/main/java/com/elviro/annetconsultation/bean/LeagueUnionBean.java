/*
 * Groups a league's name with the list of its member profiles.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联盟及其成员
 */

public class LeagueUnionBean implements Serializable {
    private String unionName = "";

    /**
     * Starts as an empty ArrayList, so getMembers returns null only after setMembers(null). The
     * getter hands out this same list, so adding through it changes this object.
     */
    private List<LeagueMemberBean> members = new ArrayList<>();

    public List<LeagueMemberBean> getMembers() {
        return members;
    }

    public String getUnionName() {
        return unionName;
    }

    public void setMembers(List<LeagueMemberBean> members) {
        this.members = members;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    @Override
    public String toString() {
        return "LeagueUnionBean{" +
                "unionName='" + unionName + '\'' +
                ", members=" + members +
                '}';
    }
}
