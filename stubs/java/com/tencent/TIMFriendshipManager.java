// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: profiles, friends and friend requests over TIMLocalStore.
package com.tencent;

import java.util.List;

/**
 * Passes every call to the in-memory TIMLocalStore, not to the IM service; getFutureFriends
 * ignores flags, futureFlags and customTags, which the SDK uses to pick returned fields and
 * request kinds.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private TIMLocalStore store() {
        return TIMLocalStore.getInstance();
    }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        store().getUsersProfile(users, cb);
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        store().getFriendList(cb);
    }

    public void getFriendsProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        store().getFriendsProfile(users, cb);
    }

    public void addFriend(List<TIMAddFriendRequest> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        store().addFriend(users, cb);
    }

    public void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        store().addFriendResponse(response, cb);
    }

    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        store().delFriend(type, users, cb);
    }

    public void getFutureFriends(long flags, long futureFlags, List<String> customTags, TIMFriendFutureMeta meta,
                                 TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        store().getFutureFriends(meta, cb);
    }

    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        store().setAllowType(type, cb);
    }

    public void setCustomInfo(String tag, byte[] value, TIMCallBack cb) {
        store().setCustomInfo(tag, value, cb);
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        store().setNickName(nickName, cb);
    }
}
