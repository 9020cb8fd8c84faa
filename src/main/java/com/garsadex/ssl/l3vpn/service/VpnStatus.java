package com.garsadex.ssl.l3vpn.service;

/**
 * @Description VPN status, READ ONLY
 */

public enum VpnStatus {
    VPN_STATUS_NONE(-1),
    VPN_STATUS_INIT(0),
    /**
     * VPN is connected.
     */
    VPN_STATUS_CONNECTED(1),
    /**
     * VPN reconnecting.
     */
    VPN_STATUS_RECONNECTING(2),
    /**
     * VPN is disconnected.
     */
    VPN_STATUS_DISCONNECTED(3),
    /**
     * VPN module exited.
     */
    VPN_STATUS_EXIT(4)
    ;

    private int m_value;

    VpnStatus(int value) {
        m_value = value;
    }

    public int intValue() {
        return m_value;
    }

    /**
     * ValueOf the vpn status
     * @param value int value of the status
     * @return the matching status
     */
    public static VpnStatus ValueOf(int value) {
        switch (value) {
            case -1:
                return VPN_STATUS_NONE;
            case 0:
                return VPN_STATUS_INIT;
            case 1:
                return VPN_STATUS_CONNECTED;
            case 2:
                return VPN_STATUS_RECONNECTING;
            case 3:
                return VPN_STATUS_DISCONNECTED;
            case 4:
                return VPN_STATUS_EXIT;
            default:
                throw new IllegalArgumentException("VpnStatus invalid valueof ,int is " + value);

        }
    }
}
