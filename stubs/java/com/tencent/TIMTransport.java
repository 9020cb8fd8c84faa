// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: the pluggable link that carries sent messages to their recipients. TIMLocalStore.LOOPBACK delivers inside this process; a relay through a stand-in server can take its place (TIMManager.setTransport) and hand messages arriving from elsewhere to TIMLocalStore.getInstance().receive(...).
package com.tencent;

public interface TIMTransport {
    /**
     * Carries {@code msg} (sender, id, time and elements set) to user {@code toUser}. For a group
     * message {@code groupId} is the group, else null.
     */
    void deliver(String toUser, String groupId, TIMMessage msg);
}
