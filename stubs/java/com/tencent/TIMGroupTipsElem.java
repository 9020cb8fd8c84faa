// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: group tips element (members joined, quit, were removed, roles, group info changed).
package com.tencent;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsType tipsType;
    String groupId = "";
    String groupName = "";
    TIMUserProfile opUserInfo;
    HashMap<String, TIMUserProfile> changedUserInfo = new HashMap<>();

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUserInfo == null ? "" : opUserInfo.getIdentifier();
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }
}
