// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: one size of a sent image; its bytes are read from the file the sender attached.
package com.tencent;

import java.io.Serializable;

public class TIMImage implements Serializable {
    private final TIMImageType type;
    private final String path;
    private final String uuid;

    TIMImage(TIMImageType type, String path, String uuid) {
        this.type = type;
        this.path = path;
        this.uuid = uuid;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return "file://" + path;
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMLocalStore.readFile(path, cb);
    }
}
