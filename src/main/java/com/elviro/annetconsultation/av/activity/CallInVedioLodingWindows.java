/*
 * Reads the room number, caller id, call type and consultation from the intent, then shows the
 * caller's name from the local database, or the raw id when none is stored. Accepting sets the
 * room up by call type, joins it and opens ILVLiveActivity; refusing sends the caller a two-part
 * custom message and closes. Either way the screen finishes; on a failed join only after a toast.
 */
package com.elviro.annetconsultation.av.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * 来电界面：收到音视频（或会诊视频）邀请后接听或拒绝。
 * callType "0" 单聊、"1" 群聊、"2" 会诊；接听后加入房间并打开 ILVLiveActivity。
 */
public class CallInVedioLodingWindows extends BaseActivity implements View.OnClickListener {

    /**
     * Decimal room id as text; parsed to an int when accepting.
     */
    private String roomNum;
    private String senderId;
    private String callType;
    private Consultation consultation;
    /**
     * Null when the caller is not in the local contact store; name and avatar then fall back.
     */
    private FriendsBaseInfoBean sender;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_in_video);
        roomNum = getIntent().getStringExtra("roomNum");
        senderId = getIntent().getStringExtra("senderId");
        callType = getIntent().getStringExtra("callType");
        consultation = (Consultation) getIntent().getSerializableExtra("consultation");

        // Defaults to the id so a caller with no stored name still shows something.
        name = senderId;
        sender = DataManager.getInstance().getExtraDao().getBaseInfoByUserId(senderId);
        if (sender != null && sender.getName() != null) {
            name = sender.getName();
        }
        ((TextView) findViewById(R.id.tv_call_in_name)).setText(name);
        ((TextView) findViewById(R.id.tv_call_in_type)).setText(
                "2".equals(callType) ? R.string.invite_av_consultation : R.string.invite_av_chat);
        findViewById(R.id.tv_call_in_accept).setOnClickListener(this);
        findViewById(R.id.tv_call_in_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the accept and refuse views use this listener, so anything else here is the refuse
        // button.
        if (v.getId() == R.id.tv_call_in_accept) {
            acceptCall();
        } else {
            refuseCall();
        }
    }

    private void acceptCall() {
        RoomManager roomManager = RoomManager.getInstance();
        // A non-numeric roomNum makes parseInt throw NumberFormatException before any room setup.
        int roomId = Integer.parseInt(roomNum);
        if ("2".equals(callType)) {
            roomManager.setConsultationRoom(roomId, true, 3, consultation);
        } else {
            // the one-to-one call screen shows the caller: his face (the id) and name (the sign), as the calling side sets them
            roomManager.setIdentity(roomId, "0".equals(callType) ? 1 : 2, sender != null ? sender.getHeadIconUrl() : "", name);
        }
        // Success and failure both finish this screen, so it is never left open after the join
        // attempt.
        roomManager.joinRoom2(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILVLiveActivity.launch();
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtils.showShortToast(getString(R.string.consult_join_room_fail));
                finish();
            }
        });
    }

    /**
     * 拒绝：向邀请人回复 RefuseTencentVideoOrAudio 消息，对方收到后关闭通话界面
     */
    private void refuseCall() {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem desElem = new TIMCustomElem();
        TIMCustomElem dataElem = new TIMCustomElem();
        desElem.setData("RefuseTencentVideoOrAudio".getBytes());
        // The second element is "<callType>.<roomNum>", e.g. "0.1234" for a one-to-one call in
        // room 1234.
        dataElem.setData((callType + "." + roomNum).getBytes());
        msg.addElement(desElem);
        msg.addElement(dataElem);
        // Sent as a one-to-one message to the inviter, whatever the call type.
        IMMessageHandler.getInstance().sendMessage(
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, senderId), msg,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.logErrorCode(code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        Logger.logText("发送拒绝音视频的消息成功！");
                    }
                });
        // Finishes without waiting for the send result; failures are only logged.
        finish();
    }
}
