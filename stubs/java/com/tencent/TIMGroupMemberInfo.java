// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: one member of a group.
package com.tencent;

import java.io.Serializable;

public class TIMGroupMemberInfo implements Serializable {
    String user = "";
    String nameCard = "";
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
    long joinTime;

    TIMGroupMemberInfo copy() {
        TIMGroupMemberInfo m = new TIMGroupMemberInfo();
        m.user = user;
        m.nameCard = nameCard;
        m.role = role;
        m.joinTime = joinTime;
        return m;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
