/*
 * Completes a room-creation request the same way as the room-id variant, except the invitation is
 * sent with an empty room id and the activity is reached through the inner handler's outer field.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util.ToastUtils;
import com.tencent.ilivesdk.ILiveCallBack;

class CreateRoomEmptyCallback implements ILiveCallBack {
    final ChatActivity.VideoInviteHandler.ChatInnerHandler owner;

    CreateRoomEmptyCallback(ChatActivity.VideoInviteHandler.ChatInnerHandler chatInnerHandler) {
        this.owner = chatInnerHandler;
    }

    @Override
    public void onError(String str, int i, String str2) {
        ToastUtils.showShortToast("创建房间失败");
    }

    @Override
    public void onSuccess(Object obj) {
        // The invitation goes out before the live screen launches.
        this.owner.outer.activity.sendVideoInvitation("");
        ILVLiveActivity.launch();
    }
}
