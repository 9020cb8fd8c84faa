/*
 * Given a chat message holding an A/V invitation, sets room parameters from its room id and chat
 * type and tries to join that room. If joining fails for any reason it creates the room instead.
 * Either path ends in the same callback, which sends a new invitation to the same chat and opens
 * ILVLiveActivity; a failed create only shows a toast.
 */
package com.elviro.annetconsultation.av.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * 点击聊天中的音视频邀请消息：用消息里的房间号重新进入房间并再次邀请对方
 */
public class ReinviteActivity {

    public static void reinviteFromMessage(MessageItem item) {
        // Kept as a string for the invitation text and parsed for the room setup; a non-numeric id
        // throws here.
        String roomId = item.getAvMsg().getAvRoomId();
        RoomManager roomManager = RoomManager.getInstance();
        // Chat type 0 maps to 1, any other chat type to 2, the same split used for the
        // conversation type below.
        roomManager.setRoomParams(Integer.parseInt(roomId), item.getChatType() == 0 ? 1 : 2);
        // Shared by the join and the create path, so both lead to the same invitation and screen.
        ILiveCallBack enterCallBack = new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The invitation is sent before the call screen opens; its result is only logged.
                sendInvitation(item, roomId);
                ILVLiveActivity.launch();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtils.showShortToast("创建房间失败");
            }
        };
        // 房间已不存在时重新创建
        roomManager.joinRoom2(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                enterCallBack.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Any join error falls back to creating the room with the same parameters.
                roomManager.createRoom2(enterCallBack);
            }
        });
    }

    private static void sendInvitation(MessageItem item, String roomId) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem custom = new TIMCustomElem();
        TIMCustomElem customRoomID = new TIMCustomElem();
        custom.setData("TencentVideoOrAudio".getBytes());
        // Always tagged "video", e.g. "video.1234" for room 1234, even for audio calls.
        customRoomID.setData(("video." + roomId).getBytes());
        message.addElement(custom);
        message.addElement(customRoomID);
        // Chat type 0 goes to a one-to-one conversation, anything else to a group, keyed by the
        // message's session id.
        TIMConversationType type = item.getChatType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group;
        IMMessageHandler.getInstance().sendMessage(TIMManager.getInstance().getConversation(type, item.getSessionId()),
                message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.logErrorCode(code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        Logger.logText("重新发送音视频邀请成功");
                    }
                });
    }
}
