// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: devices of the current room (camera, microphone, speaker, beauty filter). The devices are
// plain state here: nothing is captured or played.
package com.tencent.ilivesdk.core;

public class ILiveRoomManager {
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    private int curCameraId = 0;
    private int activeCameraId = -1;
    private boolean micOn;
    private boolean speakerOn = true;
    private float beauty;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public int enableCamera(int cameraId, boolean enable) {
        curCameraId = cameraId;
        activeCameraId = enable ? cameraId : -1;
        return 0;
    }

    public int switchCamera(int cameraId) {
        curCameraId = cameraId;
        if (activeCameraId != -1) activeCameraId = cameraId;
        return 0;
    }

    public int getActiveCameraId() {
        return activeCameraId;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    public int enableMic(boolean enable) {
        micOn = enable;
        return 0;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public int enableSpeaker(boolean enable) {
        speakerOn = enable;
        return 0;
    }

    public int enableBeauty(float value) {
        beauty = value;
        return 0;
    }
}
