// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: paging of the friend request list.
package com.tencent;

public class TIMFriendFutureMeta {
    long reqNum = 20;
    long pendencySeq;
    TIMPageDirectionType directionType = TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE;

    public void setReqNum(long reqNum) {
        this.reqNum = reqNum;
    }

    public void setPendencySeq(long pendencySeq) {
        this.pendencySeq = pendencySeq;
    }

    public void setDirectionType(TIMPageDirectionType directionType) {
        this.directionType = directionType;
    }
}
