/*
 * Groups a list of EmrListBean under an ID and a name, with a text count and a selection flag. The
 * list starts as an empty ArrayList and selected starts false, while groupId, GroupName and count
 * start null. toString prints groupId without quotes and prints the list through each
 * EmrListBean's toString.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class EMRGroup {
    private String groupId;
    private String GroupName;
    private List<EmrListBean> EmrlistBeans = new ArrayList<>();
    /**
     * count is a String that is set on its own, so nothing here keeps it in step with the size of
     * EmrlistBeans.
     */
    private String count;
    private boolean selected = false;

    public EMRGroup() {
    }

    public String getCount() {
        return count;
    }

    /**
     * Returns the live list, so adding to it changes this group.
     */
    public List<EmrListBean> getEmrlistBeans() {
        return EmrlistBeans;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Replaces the list reference; passing null makes getEmrlistBeans return null.
     */
    public void setEmrlistBeans(List<EmrListBean> emrlistBeans) {
        EmrlistBeans = emrlistBeans;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "EMRGroup{" +
                "groupId=" + groupId +
                ", GroupName='" + GroupName + '\'' +
                ", EmrlistBeans=" + EmrlistBeans +
                ", count='" + count + '\'' +
                ", selected=" + selected +
                '}';
    }
}
