package com.garsadex.ssl;

/**
 * Hears each change between online and offline.
 */
public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
