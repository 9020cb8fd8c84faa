// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: the signed-in user's own membership of a group.
package com.tencent;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
}
