// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: result status of a friendship operation.
package com.tencent;

public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC, TIM_ADD_FRIEND_STATUS_PENDING, TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD,
    TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND, TIM_DEL_FRIEND_STATUS_NO_FRIEND, TIM_RESPONSE_FRIEND_STATUS_NO_REQ,
    TIM_FRIEND_STATUS_UNKNOWN
}
