// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: the pluggable link that carries sent messages to their recipients. TIMLocalStore.LOOPBACK delivers inside this process; TIMRelay, chosen at sign-in when the setting "annet.server" names the platform stand-in server, carries them through that server to other processes and hands what arrives to TIMLocalStore.getInstance().receive(...); TIMManager.setTransport can put another link in place.
package com.tencent;

public interface TIMTransport {
    /**
     * Carries {@code msg} (sender, id, time and elements set) to user {@code toUser}. For a group
     * message {@code groupId} is the group, else null.
     */
    void deliver(String toUser, String groupId, TIMMessage msg);
}
