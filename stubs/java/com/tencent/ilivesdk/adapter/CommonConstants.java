// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: constants.
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    public enum E_ChannelMode {
        E_ChannelIMSDK, E_ChannelAVSDK
    }
}
