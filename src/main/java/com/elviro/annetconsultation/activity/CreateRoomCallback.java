/*
 * Completes a room-creation request for chat. On success, the owner's activity sends a video
 * invitation carrying the stored room id, and then the live-video screen opens. On failure, only a
 * toast appears.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util.ToastUtils;
import com.tencent.ilivesdk.ILiveCallBack;

class CreateRoomCallback implements ILiveCallBack {
    final ChatActivity.ChatCreateRoomHandler owner;
    final String roomId;

    CreateRoomCallback(ChatActivity.ChatCreateRoomHandler chatCreateRoomHandler, String str) {
        this.owner = chatCreateRoomHandler;
        this.roomId = str;
    }

    @Override
    public void onError(String str, int i, String str2) {
        // The error code and both message strings are ignored.
        ToastUtils.showShortToast("创建房间失败");
    }

    @Override
    public void onSuccess(Object obj) {
        this.owner.activity.sendVideoInvitation(this.roomId);
        ILVLiveActivity.launch();
    }
}
