// Stand-in for the old Tencent IM SDK's core profile record (com.tencent.imcore), which no registry serves.
package com.tencent.imcore;

public class FriendProfile {
    private String sIdentifier = "";

    public String getSIdentifier() {
        return sIdentifier;
    }

    public void setSIdentifier(String sIdentifier) {
        this.sIdentifier = sIdentifier;
    }
}
