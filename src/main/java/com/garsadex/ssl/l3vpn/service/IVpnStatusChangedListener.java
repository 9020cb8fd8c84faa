package com.garsadex.ssl.l3vpn.service;

/**
 * @Description VPN statusChangedListener.
 */
public interface IVpnStatusChangedListener {

    /**
     * VPN status changed notification callback.
     *
     * @param status
     *            Final VPN status.
     * @param resultCode
     *            Result code.
     */
    void onVpnStatusChanged(VpnStatus status, int resultCode);

}
