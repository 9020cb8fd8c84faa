// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: log settings.
package com.tencent.ilivesdk.core;

public class ILiveLog {
    public enum TILVBLogLevel {
        OFF, ERROR, WARN, INFO, DEBUG
    }

    private static TILVBLogLevel level = TILVBLogLevel.INFO;

    public static void setLogLevel(TILVBLogLevel logLevel) {
        level = logLevel;
    }
}
