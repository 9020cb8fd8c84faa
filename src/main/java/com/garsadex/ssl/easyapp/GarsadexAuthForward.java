package com.garsadex.ssl.easyapp;

import com.garsadex.ssl.service.setting.SettingManager;

/**
 * The session state the tunnel side shares with the login side: the server the session runs on,
 * its session id (TWFID) and the tunnel status (12 online, 13 offline).
 */
public class GarsadexAuthForward {
    private static final GarsadexAuthForward INSTANCE = new GarsadexAuthForward();

    private volatile long mVpnIp;
    private volatile int mVpnPort;
    private volatile String mTwfid;
    private volatile int mL3vpnLocalStatus;

    public static GarsadexAuthForward getInstance() {
        return INSTANCE;
    }

    public void updateVpnInfo(long ip, int port) {
        mVpnIp = ip;
        mVpnPort = port;
    }

    /**
     * Ticket values of the last login (auth.ticket.key, auth.ticketEnable.key), or null.
     */
    public String getTicketInfo(String key) {
        return (String) SettingManager.getInstance().get(key);
    }

    public void setL3vpnLocalStatus(int status) {
        mL3vpnLocalStatus = status;
    }

    public int getL3vpnLocalStatus() {
        return mL3vpnLocalStatus;
    }

    public void nSetTwfid(String twfid) {
        mTwfid = twfid;
    }

    public String getTwfid() {
        return mTwfid;
    }

    /**
     * The server as "a.b.c.d", or null before updateVpnInfo.
     */
    public String getVpnHost() {
        long ip = mVpnIp;
        return ip == 0 ? null : (ip >> 24 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip & 0xFF);
    }

    public int getVpnPort() {
        return mVpnPort;
    }
}
