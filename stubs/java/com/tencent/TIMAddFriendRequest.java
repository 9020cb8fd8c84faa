// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: a friend to add or delete.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier = "";
    String addWording = "";
    String remark = "";
    String addSource = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }
}
