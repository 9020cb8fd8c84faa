/*
 * Keeps one shared instance, created on the first getInstance call, that passes room setup to
 * RoomManager. createRoom stores the room parameters on RoomManager, then creates the room and
 * forwards the result to whatever callback is set when the result arrives. joinRoom hands its own
 * callback straight to RoomManager.
 */
package com.elviro.annetconsultation.tencent.live;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * 直播房间助手：设置房间参数并创建/加入房间，创建结果交给之后设置的回调。
 */
public class LiveRoomHelper {

    private static LiveRoomHelper instance;

    private ILiveCallBack callBack;

    public static LiveRoomHelper getInstance() {
        if (instance == null) {
            instance = new LiveRoomHelper();
        }
        return instance;
    }

    /**
     * The result arrives asynchronously and goes to the callback set by setCallBack.
     */
    public void createRoom(int roomId, boolean isConsultation, int layoutMode, Consultation consultation) {
        RoomManager roomManager = RoomManager.getInstance();
        roomManager.setConsultationRoom(roomId, isConsultation, layoutMode, consultation);
        roomManager.createRoom2(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // callBack is read when the result comes in, so setCallBack may be called after
                // createRoom; if none is set, the result is dropped.
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
            }
        });
    }

    public void setCallBack(ILiveCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The callback stored by setCallBack is not used here.
     */
    public void joinRoom(ILiveCallBack callBack) {
        RoomManager.getInstance().joinRoom2(callBack);
    }
}
