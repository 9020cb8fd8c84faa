/*
 * Tracks which room members have their camera on and derives the mix status from that set: any
 * camera moves the status through 3 to 1, and none sets it to 4. stopMixing holds the status at 2
 * while members are still tracked, until restartMixStream evaluates the set again. Every setStatus
 * call is reported to the listener, even when the value does not change.
 */
package com.elviro.annetconsultation.tencent.ilive;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 会诊直播的混流会话：房间内有摄像头画面的成员的视频混成一路直播流。
 * 状态：1 直播中，2 已停止直播（主动停止），3 直播请求中，4 已停止直播（无画面可混）。
 * Mixing itself is the streaming service's work; here the session keeps the streams and the state
 * and tells the listener of every change.
 */
public class MixStreamController {

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    private final int roomId;
    private final String consultationId;
    /**
     * Because this is a set, a member who turns the camera on twice is counted once.
     */
    private final Set<String> videoStreams = new LinkedHashSet<>();
    private StatusListener statusListener;
    private int status = 4;
    private boolean stopped;

    public MixStreamController(int roomId, String consultationId) {
        this.roomId = roomId;
        this.consultationId = consultationId;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 成员状态变化：3 打开摄像头，4 关闭摄像头，2 离开房间。
     */
    public void onEndpointsUpdateInfo(int eventId, String[] ids) {
        for (String id : ids) {
            // Any other event id leaves the set unchanged but still goes through the status check
            // below.
            if (eventId == 3) {
                videoStreams.add(id);
            } else if (eventId == 4 || eventId == 2) {
                videoStreams.remove(id);
            }
        }
        if (!stopped) {
            if (videoStreams.isEmpty()) {
                setStatus(4);
            } else if (status != 1) {
                startMixing();
            }
        }
    }

    public void restartMixStream() {
        stopped = false;
        if (videoStreams.isEmpty()) {
            setStatus(4);
        } else {
            startMixing();
        }
    }

    public void stopMixing() {
        stopped = true;
        setStatus(2);
    }

    private void startMixing() {
        // Both states are reported in one call, so the listener sees 3 immediately followed by 1.
        setStatus(3);
        setStatus(1);
    }

    private void setStatus(int status) {
        this.status = status;
        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }
    }

    public int getStatus() {
        return status;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getConsultationId() {
        return consultationId;
    }
}
