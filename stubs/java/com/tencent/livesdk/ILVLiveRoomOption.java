// Stand-in for the Tencent iLive live-scene SDK (com.tencent.livesdk), which no registry serves: options of a room to create or join.
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILVLiveRoomOption {
    final String hostId;
    /**
     * No stub code reads controlRole, the AV and IM support flags, authBits or videoRecvMode; the
     * SDK passes them on when entering a room.
     */
    String controlRole = "";
    boolean autoCamera = true;
    boolean autoMic = true;
    boolean avSupport = true;
    boolean imSupport = true;
    long authBits;
    int videoRecvMode;
    int cameraId;
    ILiveMemStatusLisenter memStatusListener;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean auto) {
        autoCamera = auto;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean auto) {
        autoMic = auto;
        return this;
    }

    public ILVLiveRoomOption avsupport(boolean support) {
        avSupport = support;
        return this;
    }

    public ILVLiveRoomOption imsupport(boolean support) {
        imSupport = support;
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        authBits = bits;
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        videoRecvMode = mode;
        return this;
    }

    public ILVLiveRoomOption cameraId(int id) {
        cameraId = id;
        return this;
    }

    public void setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memStatusListener = listener;
    }
}
