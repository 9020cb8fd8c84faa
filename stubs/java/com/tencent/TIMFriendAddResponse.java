// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: an answer to a friend request.
package com.tencent;

public class TIMFriendAddResponse {
    String identifier = "";
    String remark = "";
    TIMFriendResponseType type = TIMFriendResponseType.Agree;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }
}
