// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: one change in a relationship-chain system message.
package com.tencent;

import java.io.Serializable;

public class TIMSNSChangeInfo implements Serializable {
    String identifier = "";
    String nickName = "";
    String wording = "";
    String remark = "";

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getWording() {
        return wording;
    }

    public String getRemark() {
        return remark;
    }
}
