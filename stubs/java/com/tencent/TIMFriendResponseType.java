// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: answer to a friend request.
package com.tencent;

public enum TIMFriendResponseType {
    Agree, AgreeAndAdd, Reject
}
