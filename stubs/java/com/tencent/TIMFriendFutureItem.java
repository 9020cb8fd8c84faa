// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: a pending (in/out) or decided friend request.
package com.tencent;

public class TIMFriendFutureItem {
    String identifier = "";
    String addWording = "";
    TIMUserProfile profile = new TIMUserProfile();
    TIMFutureFriendType type;
    long addTime;

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public long getAddTime() {
        return addTime;
    }
}
