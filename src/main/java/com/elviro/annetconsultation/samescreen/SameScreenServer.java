/*
 * Forwards same-screen session calls to native code. Each method builds a fresh DcmtkJni and
 * returns its result unchanged, except setResponseState, which also records the requested response
 * state when the native call reports success.
 */
package com.elviro.annetconsultation.samescreen;

import com.elviro.annetconsultation.jni.DcmtkJni;

/**
 * 同屏服务-单例模式
 */
public class SameScreenServer {

    private static SameScreenServer instance = new SameScreenServer();
    /**
     * Static, so one value is shared by every caller. It stays false until setResponseState
     * succeeds; for example, a failed native call to turn response on leaves it false.
     */
    private static Boolean isSameScreenServerIng = false;

    public static SameScreenServer getInstance() {
        return instance;
    }

    /**
     * 发送进入会话的信息
     */
    public int EnterRemoteRoom(String hostAddr, String sMyId, String sName, String sCallNo) {
        return new DcmtkJni().EnterRemoteRoom(hostAddr, sMyId, sName, sCallNo);
    }

    /**
     * 发送同屏信息
     */
    public boolean SendSameScreenInfo(int pTaskLevel, int pTaskNum, int iAction, String[] sParam) {
        return new DcmtkJni().SendRemoteNetMsg(pTaskLevel, pTaskNum, iAction, sParam);
    }

    public boolean getIsSameScreenServerIng() {
        return isSameScreenServerIng;
    }

    public boolean setMeetingState(boolean meetingState) {
        return new DcmtkJni().RemoteMeeting(meetingState);
    }

    public boolean setResponseState(boolean responseState) {
        boolean flg = new DcmtkJni().RemoteResponse(responseState);
        if (flg) {
            isSameScreenServerIng = responseState;
        }
        return flg;
    }

    /**
     * 开启同屏服务
     */
    public boolean startConnectServer(String sHostAddr, int iHostPort, int iTimeOut, int iSpeenSet) {
        return new DcmtkJni().InitRemoteInfo(sHostAddr, iHostPort, iTimeOut, iSpeenSet);
    }

}
