// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: a message. Its id and time are set when it is built; sender and conversation when it is sent or received.
package com.tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class TIMMessage implements Serializable {
    String msgId = UUID.randomUUID().toString();
    long timestamp = System.currentTimeMillis() / 1000;
    String sender = "";
    /** C2C: the other user as seen by the owner of this copy; Group: the group id. */
    TIMConversationType convType = TIMConversationType.Invalid;
    String convPeer = "";
    /** The user whose message store holds this copy. */
    String owner = "";
    TIMUserProfile senderProfile;
    TIMGroupMemberInfo senderGroupMemberProfile;
    final ArrayList<TIMElem> elems = new ArrayList<>();

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(owner);
    }

    public TIMConversation getConversation() {
        return new TIMConversation(convType, convPeer);
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return senderGroupMemberProfile;
    }

    /** The copy kept for, or delivered to, {@code forUser}: same id, elements and time. */
    TIMMessage copyFor(String forUser, TIMConversationType type, String peer) {
        TIMMessage m = new TIMMessage();
        m.msgId = msgId;
        m.timestamp = timestamp;
        m.sender = sender;
        m.convType = type;
        m.convPeer = peer;
        m.owner = forUser;
        m.senderProfile = senderProfile;
        m.senderGroupMemberProfile = senderGroupMemberProfile;
        m.elems.addAll(elems);
        return m;
    }
}
