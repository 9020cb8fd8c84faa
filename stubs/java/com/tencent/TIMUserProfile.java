// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: a user's profile as this user sees it (remark is this user's remark for a friend).
package com.tencent;

import com.tencent.imcore.FriendProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile implements Serializable {
    String identifier = "";
    String nickName = "";
    String faceUrl = "";
    String remark = "";
    String selfSignature = "";
    TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
    HashMap<String, byte[]> customInfo = new HashMap<>();

    public TIMUserProfile() {
    }

    public TIMUserProfile(FriendProfile profile) {
        identifier = profile.getSIdentifier();
    }

    TIMUserProfile copy() {
        TIMUserProfile p = new TIMUserProfile();
        p.identifier = identifier;
        p.nickName = nickName;
        p.faceUrl = faceUrl;
        p.remark = remark;
        p.selfSignature = selfSignature;
        p.allowType = allowType;
        p.customInfo = new HashMap<>(customInfo);
        return p;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public TIMFriendAllowType getAllowType() {
        return allowType;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
