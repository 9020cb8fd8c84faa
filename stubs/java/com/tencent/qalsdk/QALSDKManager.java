// Stand-in for the old Tencent IM SDK's QAL channel manager (com.tencent.qalsdk), which no registry serves.
package com.tencent.qalsdk;

public class QALSDKManager {
    private static final QALSDKManager INSTANCE = new QALSDKManager();

    public static QALSDKManager getInstance() {
        return INSTANCE;
    }

    public void setEnv(int env) {
    }
}
