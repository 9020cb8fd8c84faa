// Stand-in for the Tencent iLive live-scene SDK (com.tencent.livesdk), which no registry serves: rooms created, joined and quit. Rooms are kept here by number with their members; the
// signed-in user is in at most one room. Members entering and leaving (this user, or others via
// memberIn/memberOut, which a relay through a stand-in server can call) reach the ILiveSDK event
// handlers and the room's member status listener. Camera and microphone are plain state
// (ILiveRoomManager); nothing is captured, streamed or rendered.
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ILVLiveManager {
    public static final int ERR_ALREADY_IN_ROOM = 1003;
    public static final int ERR_ROOM_NOT_EXIST = 10010;
    public static final int ERR_ROOM_EXISTS = 10021;
    public static final int ERR_NOT_LOGGED_IN = 8006;
    public static final int ERR_NOT_IN_ROOM = 1101;

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();
    private static final Map<Integer, Set<String>> rooms = new HashMap<>();

    private ILVLiveConfig config;
    private AVRootView avRootView;
    private int currentRoom;
    private ILVLiveRoomOption currentOption;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public int init(ILVLiveConfig config) {
        this.config = config;
        return 0;
    }

    public void setAvVideoView(AVRootView view) {
        avRootView = view;
    }

    public int getCurrentRoom() {
        return currentRoom;
    }

    public synchronized Set<String> getRoomMembers(int roomId) {
        Set<String> m = rooms.get(roomId);
        return m == null ? new LinkedHashSet<>() : new LinkedHashSet<>(m);
    }

    public int createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack, true);
    }

    public int joinRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack, false);
    }

    private int enter(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack, boolean create) {
        String me = ILiveLoginManager.getInstance().getMyUserId();
        int code = 0;
        String msg = "";
        Set<String> others = null;
        synchronized (this) {
            if (me == null || me.isEmpty()) {
                code = ERR_NOT_LOGGED_IN;
                msg = "not logged in";
            } else if (currentRoom != 0) {
                code = ERR_ALREADY_IN_ROOM;
                msg = "already in room " + currentRoom;
            } else if (create && rooms.containsKey(roomId)) {
                code = ERR_ROOM_EXISTS;
                msg = "room " + roomId + " exists";
            } else if (!create && !rooms.containsKey(roomId)) {
                code = ERR_ROOM_NOT_EXIST;
                msg = "room " + roomId + " does not exist";
            } else {
                Set<String> members = rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
                others = new LinkedHashSet<>(members);
                members.add(me);
                currentRoom = roomId;
                currentOption = option;
            }
        }
        ILiveSDK sdk = ILiveSDK.getInstance();
        if (code != 0) {
            int c = code;
            String m = msg;
            sdk.runOnMainThread(() -> {
                if (callBack != null) callBack.onError(create ? "ILVLive.createRoom" : "ILVLive.joinRoom", c, m);
            }, 0);
            return c;
        }
        if (option.autoCamera) ILiveRoomManager.getInstance().enableCamera(option.cameraId, true);
        if (option.autoMic) ILiveRoomManager.getInstance().enableMic(true);
        Set<String> present = others;
        sdk.runOnMainThread(() -> {
            for (ILiveEventHandler h : sdk.getEventHandlers()) {
                if (create) h.onCreateRoomSuccess(roomId, String.valueOf(roomId));
                else h.onJoinRoomSuccess(roomId, String.valueOf(roomId));
            }
            if (callBack != null) callBack.onSuccess(0);
            for (String id : present) memberEvent(roomId, id, true);
            memberEvent(roomId, me, true);
        }, 0);
        return 0;
    }

    public int quitRoom(ILiveCallBack callBack) {
        String me = ILiveLoginManager.getInstance().getMyUserId();
        int roomId;
        synchronized (this) {
            roomId = currentRoom;
            if (roomId != 0) {
                Set<String> members = rooms.get(roomId);
                if (members != null) {
                    members.remove(me);
                    if (members.isEmpty()) rooms.remove(roomId);
                }
            }
            currentRoom = 0;
        }
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), false);
        ILiveRoomManager.getInstance().enableMic(false);
        ILiveSDK sdk = ILiveSDK.getInstance();
        ILVLiveRoomOption option = currentOption;
        sdk.runOnMainThread(() -> {
            if (roomId == 0) {
                if (callBack != null) callBack.onError("ILVLive.quitRoom", ERR_NOT_IN_ROOM, "not in a room");
                return;
            }
            for (ILiveEventHandler h : sdk.getEventHandlers()) h.onQuitRoomSuccess(roomId, String.valueOf(roomId));
            if (option != null && option.memStatusListener != null) option.memStatusListener.onEndpointsUpdateInfo(2, new String[]{me});
            if (callBack != null) callBack.onSuccess(0);
        }, 0);
        return 0;
    }

    /** Another user entered room {@code roomId} (from a relay). */
    public void memberIn(int roomId, String userId) {
        synchronized (this) {
            rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(userId);
        }
        ILiveSDK.getInstance().runOnMainThread(() -> memberEvent(roomId, userId, true), 0);
    }

    /** Another user left room {@code roomId} (from a relay). */
    public void memberOut(int roomId, String userId) {
        synchronized (this) {
            Set<String> members = rooms.get(roomId);
            if (members != null) {
                members.remove(userId);
                if (members.isEmpty()) rooms.remove(roomId);
            }
        }
        ILiveSDK.getInstance().runOnMainThread(() -> memberEvent(roomId, userId, false), 0);
    }

    private void memberEvent(int roomId, String userId, boolean in) {
        if (roomId != currentRoom) return;
        for (ILiveEventHandler h : ILiveSDK.getInstance().getEventHandlers()) {
            if (in) h.onRoomMemberIn(roomId, String.valueOf(roomId), userId);
            else h.onRoomMemberOut(roomId, String.valueOf(roomId), userId);
        }
        if (!in && avRootView != null) avRootView.closeUserView(userId);
        if (currentOption != null && currentOption.memStatusListener != null) {
            currentOption.memStatusListener.onEndpointsUpdateInfo(in ? 1 : 2, new String[]{userId});
            if (in) currentOption.memStatusListener.onEndpointsUpdateInfo(3, new String[]{userId});
        }
    }

    /**
     * Empty here, so nothing is paused, whereas in the iLive SDK this call pauses the room's video
     * while the activity is in the background.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
        avRootView = null;
    }
}
