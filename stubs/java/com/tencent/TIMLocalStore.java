// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves:
// the one in-memory store behind TIMManager, TIMConversation, TIMFriendshipManager and
// TIMGroupManager. It keeps, for every user signed in in this process, the profiles, friends,
// friend requests, groups with their members and roles, and each user's messages per
// conversation; messages for a user who is not signed in wait as offline messages until that user
// signs in. Sent messages leave through a TIMTransport: LOOPBACK (into this same store), or, when the
// setting "annet.server" names the platform stand-in server, RELAY (through that server, to whichever
// process the recipient is signed in on; this process's own user then gets its messages from there too).
// With that setting, a user's profile starts with the name and face address the platform keeps for the
// doctor (the server's /im/profile, as the platform imports its users into IM); what the app sets replaces them,
// and the group of a consultation or referral the platform holds comes from the server (/im/group) on first use.
// Callbacks and listeners run on the main thread, as the SDK's do.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the IM service itself: all of this object's state sits in process memory, so messages,
 * friends, requests and groups are lost when the process ends, whereas the SDK keeps them in its
 * local database and on its servers; history() can answer only from what this process holds.
 */
public class TIMLocalStore {

    /** Error codes as the SDK gives them. */
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMS = 6017;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_NO_PERMISSION = 10004;
    static final int ERR_GROUP_ID_IN_USE = 10021;
    static final int ERR_FILE = 6004;
    static final int ERR_NETWORK = 6200;

    /** Delivers into this store, so accounts signed in one after another in this process can talk. */
    public static final TIMTransport LOOPBACK = (toUser, groupId, msg) -> getInstance().receive(toUser, groupId, msg);

    /** Through the platform stand-in server; chosen at sign-in when the setting names one. */
    static final TIMRelay RELAY = new TIMRelay();

    private static final TIMLocalStore INSTANCE = new TIMLocalStore();

    public static TIMLocalStore getInstance() {
        return INSTANCE;
    }

    TIMTransport transport = LOOPBACK;
    String loginUser;
    final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    TIMConnListener connListener;
    TIMUserStatusListener userStatusListener;
    TIMRefreshListener refreshListener;
    TIMOfflinePushListener offlinePushListener;
    TIMOfflinePushSettings offlinePushSettings;

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** owner -> (friend -> remark) */
    private final Map<String, LinkedHashMap<String, String>> friends = new HashMap<>();
    private final List<Pendency> pendencies = new ArrayList<>();
    private final LinkedHashMap<String, TIMGroupDetailInfo> groups = new LinkedHashMap<>();
    /** owner -> conversation key -> messages, oldest first */
    private final Map<String, LinkedHashMap<String, List<TIMMessage>>> messages = new HashMap<>();
    /** owner -> messages received while not signed in */
    private final Map<String, List<TIMMessage>> offline = new HashMap<>();
    private int groupSeq = 1;

    private static class Pendency {
        String from;
        String to;
        String wording;
        String remark;
        long time;
        boolean decided;
    }

    // ---- threading and files ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void fail(TIMCallBack cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static <T> void fail(TIMValueCallBack<T> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static <T> void ok(TIMValueCallBack<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void readFile(String path, TIMValueCallBack<byte[]> cb) {
        try {
            ok(cb, Files.readAllBytes(new File(path).toPath()));
        } catch (Exception e) {
            fail(cb, ERR_FILE, "read file failed: " + path);
        }
    }

    static void writeFile(byte[] data, String toPath, TIMCallBack cb) {
        try {
            File to = new File(toPath);
            if (to.getParentFile() != null) to.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(to)) {
                out.write(data);
            }
            ok(cb);
        } catch (Exception e) {
            fail(cb, ERR_FILE, "write file failed: " + toPath);
        }
    }

    static void copyFile(String fromPath, String toPath, TIMCallBack cb) {
        try {
            writeFile(Files.readAllBytes(new File(fromPath).toPath()), toPath, cb);
        } catch (Exception e) {
            fail(cb, ERR_FILE, "read file failed: " + fromPath);
        }
    }

    // ---- session ----

    synchronized TIMUserProfile profile(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) {
            p = new TIMUserProfile();
            p.identifier = id;
            p.nickName = id;
            if (TIMRelay.server() != null) TIMRelay.profile(p);
            profiles.put(id, p);
        }
        return p;
    }

    /**
     * Accepts any non-empty userSig without verifying it, whereas the SDK rejects a userSig its
     * servers cannot validate for the identifier.
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_USER_SIG_INVALID, "userSig or identifier is empty");
            return;
        }
        if (transport == LOOPBACK || transport == RELAY) {
            transport = TIMRelay.server() != null ? RELAY : LOOPBACK;
        }
        RELAY.stop();
        if (transport == RELAY) {
            try {
                RELAY.signIn(identifier);
            } catch (Exception e) {
                fail(cb, ERR_NETWORK, "IM relay unreachable: " + e);
                return;
            }
        }
        List<TIMMessage> waiting;
        synchronized (this) {
            loginUser = identifier;
            profile(identifier);
            waiting = offline.remove(identifier);
        }
        if (transport == RELAY) RELAY.start(identifier);
        TIMConnListener conn = connListener;
        if (conn != null) post(conn::onConnected);
        ok(cb);
        // the SDK tells the refresh listener once the signed-in user's data is synced
        TIMRefreshListener refresh = refreshListener;
        if (refresh != null) post(refresh::onRefresh);
        if (waiting != null && !waiting.isEmpty()) notifyListeners(waiting);
    }

    public void logout(TIMCallBack cb) {
        RELAY.stop();
        synchronized (this) {
            loginUser = null;
        }
        ok(cb);
    }

    /** The same user signed in on another instance (the relay heard it): signed out here, the listener told. */
    void forceOffline(String user) {
        RELAY.stop();
        synchronized (this) {
            if (!user.equals(loginUser)) return;
            loginUser = null;
        }
        TIMUserStatusListener l = userStatusListener;
        if (l != null) post(l::onForceOffline);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    private void notifyListeners(List<TIMMessage> list) {
        post(() -> {
            for (TIMMessageListener l : messageListeners) {
                if (l.onNewMessages(new ArrayList<>(list))) {
                    break;
                }
            }
        });
    }

    // ---- messages ----

    private static String key(TIMConversationType type, String peer) {
        return type + "|" + peer;
    }

    private void keep(String owner, TIMMessage m) {
        messages.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(key(m.convType, m.convPeer), k -> new ArrayList<>()).add(m);
    }

    void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        List<String> recipients = new ArrayList<>();
        String groupId = null;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg.getElementCount() == 0) {
                fail(cb, ERR_INVALID_PARAMS, "message has no element");
                return;
            }
            msg.sender = loginUser;
            msg.owner = loginUser;
            msg.convType = conv.getType();
            msg.convPeer = conv.getPeer();
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.senderProfile = profile(loginUser).copy();
            if (conv.getType() == TIMConversationType.Group) {
                TIMGroupDetailInfo g = group(conv.getPeer());
                if (g == null) {
                    fail(cb, ERR_GROUP_NOT_FOUND, "group not found: " + conv.getPeer());
                    return;
                }
                TIMGroupMemberInfo self = g.members.get(loginUser);
                if (self == null) {
                    fail(cb, ERR_NOT_GROUP_MEMBER, "not a member of group " + conv.getPeer());
                    return;
                }
                msg.senderGroupMemberProfile = self.copy();
                groupId = g.groupId;
                for (String member : g.members.keySet()) {
                    if (!member.equals(loginUser)) recipients.add(member);
                }
            } else {
                recipients.add(conv.getPeer());
            }
            keep(loginUser, msg);
        }
        try {
            for (String to : recipients) {
                transport.deliver(to, groupId, msg);
            }
        } catch (RuntimeException e) {
            fail(cb, ERR_NETWORK, "send failed: " + e);
            return;
        }
        ok(cb, msg);
    }

    /**
     * A message for {@code toUser} arrives (from the transport): kept in that user's store, and
     * handed to the message listeners when that user is the one signed in, else held as offline.
     */
    public void receive(String toUser, String groupId, TIMMessage msg) {
        TIMMessage copy;
        boolean now;
        synchronized (this) {
            if (groupId != null) {
                copy = msg.copyFor(toUser, TIMConversationType.Group, groupId);
            } else if (msg.convType == TIMConversationType.System) {
                copy = msg.copyFor(toUser, TIMConversationType.System, "");
            } else {
                copy = msg.copyFor(toUser, TIMConversationType.C2C, msg.sender);
            }
            if (copy.convType != TIMConversationType.System) {
                keep(toUser, copy);
            }
            now = toUser.equals(loginUser);
            if (!now) {
                offline.computeIfAbsent(toUser, k -> new ArrayList<>()).add(copy);
            }
        }
        if (now) notifyListeners(Collections.singletonList(copy));
    }

    synchronized void history(TIMConversation conv, int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        LinkedHashMap<String, List<TIMMessage>> mine = messages.get(loginUser);
        List<TIMMessage> all = mine == null ? null : mine.get(key(conv.getType(), conv.getPeer()));
        List<TIMMessage> page = new ArrayList<>();
        if (all != null) {
            int end = all.size();
            if (lastMsg != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).msgId.equals(lastMsg.msgId)) {
                        end = i;
                        break;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(all.get(i));
            }
        }
        ok(cb, page);
    }

    /** A system (relationship chain) message from {@code from} to {@code to}. */
    private void sendSns(String from, String to, TIMSNSSystemType subType, String wording) {
        TIMSNSSystemElem elem = new TIMSNSSystemElem();
        elem.subType = subType;
        TIMSNSChangeInfo info = new TIMSNSChangeInfo();
        info.identifier = from;
        info.nickName = profile(from).nickName;
        info.wording = wording == null ? "" : wording;
        elem.changeInfoList.add(info);
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        m.sender = from;
        m.convType = TIMConversationType.System;
        m.senderProfile = profile(from).copy();
        transport.deliver(to, null, m);
    }

    /** A group tips message from {@code op} to every member of the group (and {@code alsoTo}). */
    private void sendGroupTips(TIMGroupDetailInfo g, String op, TIMGroupTipsType type, List<String> changed, List<String> alsoTo) {
        TIMGroupTipsElem elem = new TIMGroupTipsElem();
        elem.tipsType = type;
        elem.groupId = g.groupId;
        elem.groupName = g.groupName;
        elem.opUserInfo = profile(op).copy();
        for (String id : changed) {
            elem.changedUserInfo.put(id, profile(id).copy());
        }
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        m.sender = op;
        m.convType = TIMConversationType.Group;
        m.convPeer = g.groupId;
        m.senderProfile = profile(op).copy();
        List<String> to = new ArrayList<>(g.members.keySet());
        for (String id : alsoTo) {
            if (!to.contains(id)) to.add(id);
        }
        for (String id : to) {
            transport.deliver(id, g.groupId, m);
        }
    }

    // ---- profiles and friends ----

    private synchronized TIMUserProfile viewOf(String id) {
        TIMUserProfile p = profile(id).copy();
        LinkedHashMap<String, String> mine = friends.get(loginUser);
        p.remark = mine != null && mine.containsKey(id) ? mine.get(id) : "";
        return p;
    }

    private LinkedHashMap<String, String> friendsOf(String owner) {
        return friends.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    void getUsersProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> out = new ArrayList<>();
        synchronized (this) {
            for (String id : ids) {
                out.add(viewOf(id));
            }
        }
        ok(cb, out);
    }

    synchronized void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMUserProfile> out = new ArrayList<>();
        for (String id : friendsOf(loginUser).keySet()) {
            out.add(viewOf(id));
        }
        ok(cb, out);
    }

    synchronized void getFriendsProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMUserProfile> out = new ArrayList<>();
        for (String id : ids) {
            if (friendsOf(loginUser).containsKey(id)) out.add(viewOf(id));
        }
        ok(cb, out);
    }

    synchronized void setNickName(String nick, TIMCallBack cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        profile(loginUser).nickName = nick;
        ok(cb);
    }

    /**
     * Stores whatever tag it is given, whereas the SDK accepts only custom profile fields set up
     * for the app beforehand.
     */
    synchronized void setCustomInfo(String tag, byte[] value, TIMCallBack cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        profile(loginUser).customInfo.put(tag, value);
        ok(cb);
    }

    synchronized void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        profile(loginUser).allowType = type;
        ok(cb);
    }

    private void befriend(String a, String remarkForB, String b, String remarkForA) {
        friendsOf(a).put(b, remarkForB == null ? "" : remarkForB);
        friendsOf(b).put(a, remarkForA == null ? "" : remarkForA);
    }

    void addFriend(List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> out = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (TIMAddFriendRequest r : reqs) {
                String to = r.identifier;
                TIMFriendStatus status;
                if (friendsOf(loginUser).containsKey(to)) {
                    status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
                } else if (profile(to).allowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
                    status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
                } else if (profile(to).allowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
                    befriend(loginUser, r.remark, to, "");
                    sendSns(loginUser, to, TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND, r.addWording);
                    status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
                } else {
                    Pendency p = new Pendency();
                    p.from = loginUser;
                    p.to = to;
                    p.wording = r.addWording;
                    p.remark = r.remark;
                    p.time = System.currentTimeMillis() / 1000;
                    pendencies.removeIf(o -> !o.decided && o.from.equals(p.from) && o.to.equals(p.to));
                    pendencies.add(p);
                    sendSns(loginUser, to, TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ, r.addWording);
                    status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
                }
                out.add(new TIMFriendResult(to, status));
            }
        }
        ok(cb, out);
    }

    void addFriendResponse(TIMFriendAddResponse rsp, TIMValueCallBack<TIMFriendResult> cb) {
        TIMFriendStatus status = TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (Pendency p : pendencies) {
                if (!p.decided && p.from.equals(rsp.identifier) && p.to.equals(loginUser)) {
                    p.decided = true;
                    if (rsp.type == TIMFriendResponseType.Reject) {
                        status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
                        break;
                    }
                    friendsOf(p.from).put(loginUser, p.remark == null ? "" : p.remark);
                    if (rsp.type == TIMFriendResponseType.AgreeAndAdd) {
                        friendsOf(loginUser).put(p.from, rsp.remark == null ? "" : rsp.remark);
                    }
                    sendSns(loginUser, p.from, TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND, "");
                    status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
                    break;
                }
            }
        }
        ok(cb, new TIMFriendResult(rsp.identifier, status));
    }

    void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> out = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (TIMAddFriendRequest r : reqs) {
                String id = r.identifier;
                if (friendsOf(loginUser).remove(id) == null) {
                    out.add(new TIMFriendResult(id, TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
                    continue;
                }
                if (type == TIMDelFriendType.TIM_FRIEND_DEL_BOTH) {
                    friendsOf(id).remove(loginUser);
                    sendSns(loginUser, id, TIMSNSSystemType.TIM_SNS_SYSTEM_DEL_FRIEND, "");
                }
                out.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
        }
        ok(cb, out);
    }

    synchronized void getFutureFriends(TIMFriendFutureMeta meta, TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMFriendFutureItem> items = new ArrayList<>();
        for (int i = pendencies.size() - 1; i >= 0; i--) {
            Pendency p = pendencies.get(i);
            boolean out = p.from.equals(loginUser);
            if (!out && !p.to.equals(loginUser)) continue;
            TIMFriendFutureItem item = new TIMFriendFutureItem();
            item.identifier = out ? p.to : p.from;
            item.addWording = p.wording == null ? "" : p.wording;
            item.profile = viewOf(item.identifier);
            item.addTime = p.time;
            item.type = p.decided ? TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE
                    : out ? TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE
                    : TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE;
            items.add(item);
        }
        int from = (int) Math.min(meta.pendencySeq, items.size());
        int to = (int) Math.min(from + meta.reqNum, items.size());
        ok(cb, new TIMGetFriendFutureListSucc(new ArrayList<>(items.subList(from, to))));
    }

    // ---- groups ----

    private TIMGroupMemberInfo member(String user, TIMGroupMemberRoleType role) {
        TIMGroupMemberInfo m = new TIMGroupMemberInfo();
        m.user = user;
        m.role = role;
        m.joinTime = System.currentTimeMillis() / 1000;
        return m;
    }

    /** A group of owner and members, kept. */
    private TIMGroupDetailInfo newGroup(String type, String owner, List<String> members, String name, String groupId) {
        TIMGroupDetailInfo g = new TIMGroupDetailInfo();
        g.groupId = groupId;
        g.groupName = name == null ? "" : name;
        g.groupType = type;
        g.groupOwner = owner;
        g.createTime = System.currentTimeMillis() / 1000;
        g.members.put(owner, member(owner, TIMGroupMemberRoleType.Owner));
        for (String m : members) {
            if (!g.members.containsKey(m)) g.members.put(m, member(m, TIMGroupMemberRoleType.Normal));
        }
        groups.put(groupId, g);
        return g;
    }

    /**
     * The group; one the platform made for a consultation or referral (its applicant and members) is had
     * from the stand-in server on first use, when the setting names one, as profiles are.
     */
    private TIMGroupDetailInfo group(String groupId) {
        TIMGroupDetailInfo g = groups.get(groupId);
        JsonObject made = g != null || TIMRelay.server() == null ? null : TIMRelay.group(groupId);
        if (made == null) return g;
        List<String> members = new ArrayList<>();
        for (JsonElement m : made.getAsJsonArray("members")) members.add(m.getAsString());
        return newGroup("Private", made.get("owner").getAsString(), members, made.get("name").getAsString(), groupId);
    }

    void createGroup(String type, List<String> members, String name, String groupId, TIMValueCallBack<String> cb) {
        TIMGroupDetailInfo g;
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (groupId == null || groupId.isEmpty()) {
                do {
                    groupId = "@TGS#" + (groupSeq++);
                } while (groups.containsKey(groupId));
            } else if (groups.containsKey(groupId)) {
                fail(cb, ERR_GROUP_ID_IN_USE, "group id in use: " + groupId);
                return;
            }
            g = newGroup(type, loginUser, members, name, groupId);
            sendGroupTips(g, loginUser, TIMGroupTipsType.Join, new ArrayList<>(g.members.keySet()), Collections.emptyList());
        }
        ok(cb, g.groupId);
    }

    /** The group, when it exists and the signed-in user is a member; else the error went to cb. */
    private TIMGroupDetailInfo myGroup(String groupId, Object cb) {
        TIMGroupDetailInfo g = group(groupId);
        int code = loginUser == null ? ERR_NOT_LOGGED_IN : g == null ? ERR_GROUP_NOT_FOUND
                : !g.members.containsKey(loginUser) ? ERR_NOT_GROUP_MEMBER : 0;
        if (code == 0) return g;
        String desc = code == ERR_NOT_LOGGED_IN ? "not logged in" : code == ERR_GROUP_NOT_FOUND
                ? "group not found: " + groupId : "not a member of group " + groupId;
        if (cb instanceof TIMCallBack) fail((TIMCallBack) cb, code, desc);
        if (cb instanceof TIMValueCallBack) fail((TIMValueCallBack<?>) cb, code, desc);
        return null;
    }

    private boolean canManage(TIMGroupDetailInfo g) {
        TIMGroupMemberRoleType role = g.members.get(loginUser).role;
        return role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.Admin;
    }

    synchronized void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> out = new ArrayList<>();
        for (TIMGroupDetailInfo g : groups.values()) {
            if (g.members.containsKey(loginUser)) out.add(new TIMGroupBaseInfo(g.groupId, g.groupName, g.groupType));
        }
        ok(cb, out);
    }

    synchronized void getGroupDetailInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        if (loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupDetailInfo> out = new ArrayList<>();
        for (String id : ids) {
            TIMGroupDetailInfo g = group(id);
            if (g != null) {
                TIMGroupDetailInfo d = g.copy();
                d.members.putAll(g.members);
                out.add(d);
            }
        }
        // an id that is no group (a user's, as the app asks for a 1:1 call invitation's peer) fails on its own: the
        // call answers the groups it found, as the IM service's group info query does (an error code per group)
        ok(cb, out);
    }

    synchronized void getGroupMembers(String groupId, List<String> only, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        List<TIMGroupMemberInfo> out = new ArrayList<>();
        for (TIMGroupMemberInfo m : g.members.values()) {
            if (only == null || only.contains(m.user)) out.add(m.copy());
        }
        ok(cb, out);
    }

    synchronized void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        TIMGroupMemberInfo m = g.members.get(loginUser);
        TIMGroupSelfInfo self = new TIMGroupSelfInfo();
        self.user = m.user;
        self.nameCard = m.nameCard;
        self.role = m.role;
        self.joinTime = m.joinTime;
        ok(cb, self);
    }

    synchronized void inviteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        List<TIMGroupMemberResult> out = new ArrayList<>();
        List<String> joined = new ArrayList<>();
        for (String id : ids) {
            if (g.members.containsKey(id)) {
                out.add(new TIMGroupMemberResult(id, 2));
            } else {
                g.members.put(id, member(id, TIMGroupMemberRoleType.Normal));
                joined.add(id);
                out.add(new TIMGroupMemberResult(id, 1));
            }
        }
        if (!joined.isEmpty()) sendGroupTips(g, loginUser, TIMGroupTipsType.Join, joined, Collections.emptyList());
        ok(cb, out);
    }

    synchronized void deleteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        if (!canManage(g)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner or an admin may remove members");
            return;
        }
        List<TIMGroupMemberResult> out = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        for (String id : ids) {
            TIMGroupMemberInfo m = g.members.get(id);
            if (m == null || m.role == TIMGroupMemberRoleType.Owner) {
                out.add(new TIMGroupMemberResult(id, 0));
            } else {
                g.members.remove(id);
                removed.add(id);
                out.add(new TIMGroupMemberResult(id, 1));
            }
        }
        if (!removed.isEmpty()) sendGroupTips(g, loginUser, TIMGroupTipsType.Kick, removed, removed);
        ok(cb, out);
    }

    synchronized void quitGroup(String groupId, TIMCallBack cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        TIMGroupMemberInfo me = g.members.remove(loginUser);
        if (g.members.isEmpty()) {
            groups.remove(groupId);
        } else {
            if (me.role == TIMGroupMemberRoleType.Owner) {
                TIMGroupMemberInfo next = g.members.values().iterator().next();
                next.role = TIMGroupMemberRoleType.Owner;
                g.groupOwner = next.user;
            }
            sendGroupTips(g, loginUser, TIMGroupTipsType.Quit, Collections.singletonList(loginUser), Collections.emptyList());
        }
        ok(cb);
    }

    synchronized void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        g.groupName = name;
        sendGroupTips(g, loginUser, TIMGroupTipsType.ModifyGroupInfo, Collections.emptyList(), Collections.emptyList());
        ok(cb);
    }

    synchronized void modifyGroupOwner(String groupId, String userId, TIMCallBack cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        TIMGroupMemberInfo to = g.members.get(userId);
        if (g.members.get(loginUser).role != TIMGroupMemberRoleType.Owner || to == null) {
            fail(cb, ERR_NO_PERMISSION, "only the owner may hand the group to a member");
            return;
        }
        g.members.get(loginUser).role = TIMGroupMemberRoleType.Normal;
        to.role = TIMGroupMemberRoleType.Owner;
        g.groupOwner = userId;
        sendGroupTips(g, loginUser, TIMGroupTipsType.ModifyGroupInfo, Collections.singletonList(userId), Collections.emptyList());
        ok(cb);
    }

    synchronized void setNameCard(String groupId, String userId, String nameCard, TIMCallBack cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        TIMGroupMemberInfo m = g.members.get(userId);
        if (m == null || (!userId.equals(loginUser) && !canManage(g))) {
            fail(cb, ERR_NO_PERMISSION, "no permission to set the name card of " + userId);
            return;
        }
        m.nameCard = nameCard == null ? "" : nameCard;
        ok(cb);
    }

    synchronized void setRole(String groupId, String userId, TIMGroupMemberRoleType role, TIMCallBack cb) {
        TIMGroupDetailInfo g = myGroup(groupId, cb);
        if (g == null) return;
        TIMGroupMemberInfo m = g.members.get(userId);
        if (m == null || g.members.get(loginUser).role != TIMGroupMemberRoleType.Owner
                || m.role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.Owner) {
            fail(cb, ERR_NO_PERMISSION, "only the owner may set member roles");
            return;
        }
        m.role = role;
        sendGroupTips(g, loginUser, role == TIMGroupMemberRoleType.Admin ? TIMGroupTipsType.SetAdmin : TIMGroupTipsType.CancelAdmin,
                Collections.singletonList(userId), Collections.emptyList());
        ok(cb);
    }

    /** Empties the store (for tests). */
    public synchronized void reset() {
        loginUser = null;
        RELAY.stop();
        transport = LOOPBACK;
        messageListeners.clear();
        profiles.clear();
        friends.clear();
        pendencies.clear();
        groups.clear();
        messages.clear();
        offline.clear();
    }
}
