// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: offline push settings.
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {
    boolean enabled;
    Uri c2cMsgRemindSound;
    Uri groupMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setC2cMsgRemindSound(Uri uri) {
        c2cMsgRemindSound = uri;
    }

    public void setGroupMsgRemindSound(Uri uri) {
        groupMsgRemindSound = uri;
    }
}
