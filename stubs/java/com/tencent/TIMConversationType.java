// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: conversation type.
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
