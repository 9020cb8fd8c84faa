package com.garsadex.ssl;

/**
 * Callbacks of GarsadexAuth to the manager that registered itself in GarsadexAuth.init.
 */
public interface IVpnDelegate {
    void vpnCallback(int authResult, int protocol);

    void vpnRndCodeCallback(byte[] data);
}
