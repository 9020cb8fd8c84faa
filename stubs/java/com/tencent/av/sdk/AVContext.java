// Stand-in for the Tencent AV SDK's context (com.tencent.av.sdk), which no registry serves.
package com.tencent.av.sdk;

public class AVContext {
    public static String getVersion() {
        return "1.9.7-stand-in";
    }
}
