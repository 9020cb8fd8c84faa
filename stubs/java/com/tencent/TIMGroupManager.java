// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: groups, members and roles over TIMLocalStore.
package com.tencent;

import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    private TIMLocalStore store() {
        return TIMLocalStore.getInstance();
    }

    /**
     * The type string is stored unchecked; the SDK fails a create whose type is not one of its
     * group types, such as Private, Public or ChatRoom.
     */
    public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> cb) {
        store().createGroup(type, members, name, null, cb);
    }

    public void createGroup(String type, List<String> members, String name, String groupId, TIMValueCallBack<String> cb) {
        store().createGroup(type, members, name, groupId, cb);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        store().getGroupList(cb);
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        store().getGroupDetailInfo(groupIds, cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        store().getGroupMembers(groupId, null, cb);
    }

    public void getGroupMembersInfo(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        store().getGroupMembers(groupId, users, cb);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        store().getSelfInfo(groupId, cb);
    }

    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        store().inviteGroupMember(groupId, users, cb);
    }

    public void deleteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        store().deleteGroupMember(groupId, users, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        store().quitGroup(groupId, cb);
    }

    public void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        store().modifyGroupName(groupId, name, cb);
    }

    public void modifyGroupOwner(String groupId, String identifier, TIMCallBack cb) {
        store().modifyGroupOwner(groupId, identifier, cb);
    }

    public void modifyGroupMemberInfoSetNameCard(String groupId, String identifier, String nameCard, TIMCallBack cb) {
        store().setNameCard(groupId, identifier, nameCard, cb);
    }

    public void modifyGroupMemberInfoSetRole(String groupId, String identifier, TIMGroupMemberRoleType role, TIMCallBack cb) {
        store().setRole(groupId, identifier, role, cb);
    }
}
