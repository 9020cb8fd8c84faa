// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: a group's details, as kept by TIMLocalStore (members included).
package com.tencent;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Holds fewer fields than the SDK's group details, which also carry the notification, face URL and
 * member limit.
 */
public class TIMGroupDetailInfo implements Serializable {
    String groupId = "";
    String groupName = "";
    String groupType = "Private";
    String groupOwner = "";
    String groupIntroduction = "";
    long createTime;
    final LinkedHashMap<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

    TIMGroupDetailInfo copy() {
        TIMGroupDetailInfo d = new TIMGroupDetailInfo();
        d.groupId = groupId;
        d.groupName = groupName;
        d.groupType = groupType;
        d.groupOwner = groupOwner;
        d.groupIntroduction = groupIntroduction;
        d.createTime = createTime;
        return d;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getMemberNum() {
        return members.size();
    }
}
