// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: room events; ILVLiveManager tells every handler added to ILiveSDK.
package com.tencent.ilivesdk.listener;

public class ILiveEventHandler {
    public void onCreateRoomSuccess(int roomId, String groupId) {
    }

    public void onJoinRoomSuccess(int roomId, String groupId) {
    }

    public void onQuitRoomSuccess(int roomId, String groupId) {
    }

    public void onRoomMemberIn(int roomId, String groupId, String userId) {
    }

    public void onRoomMemberOut(int roomId, String groupId, String userId) {
    }
}
