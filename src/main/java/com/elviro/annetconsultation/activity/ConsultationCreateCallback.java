/*
 * Completes a consultation room-creation request. On success, it starts consultation video through
 * the owner's activity and opens the live-video screen; on failure, it only shows a toast.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util.ToastUtils;
import com.tencent.ilivesdk.ILiveCallBack;

class ConsultationCreateCallback implements ILiveCallBack {
    final ChatActivity.ChatFinishHandler owner;

    ConsultationCreateCallback(ChatActivity.ChatFinishHandler chatFinishHandler) {
        this.owner = chatFinishHandler;
    }

    @Override
    public void onError(String str, int i, String str2) {
        ToastUtils.showShortToast("创建房间失败");
    }

    @Override
    public void onSuccess(Object obj) {
        ChatActivity chatActivity = this.owner.activity;
        // The consultation id is passed as both arguments.
        chatActivity.buildVideoInvitation(chatActivity.consultation.getConsultationId(), this.owner.activity.consultation.getConsultationId());
        ILVLiveActivity.launch();
    }
}
