package com.garsadex.ssl;

import com.garsadex.ssl.common.ReasonCode;

/**
 * Why the VPN status changed.
 */
public class StatusChangedReason {
    public ReasonCode reasonCode = ReasonCode.STATUS_OTHER;
    public String reasonDes = "";
}
