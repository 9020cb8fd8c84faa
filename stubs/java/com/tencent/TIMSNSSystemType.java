// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: relationship-chain system message kind.
package com.tencent;

public enum TIMSNSSystemType {
    INVALID, TIM_SNS_SYSTEM_ADD_FRIEND, TIM_SNS_SYSTEM_DEL_FRIEND, TIM_SNS_SYSTEM_ADD_FRIEND_REQ, TIM_SNS_SYSTEM_DEL_FRIEND_REQ
}
