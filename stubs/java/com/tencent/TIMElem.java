// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: one element of a message. Elements are plain data, so a transport can copy or serialize them.
package com.tencent;

import java.io.Serializable;

public abstract class TIMElem implements Serializable {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
