// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: video of a video element; its content is the file the sender attached.
package com.tencent;

import java.io.Serializable;

public class TIMVideo implements Serializable {
    private String type;
    private long duaration;
    String path;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDuaration(long duaration) {
        this.duaration = duaration;
    }

    public long getDuaration() {
        return duaration;
    }

    public void getVideo(String toPath, TIMCallBack cb) {
        TIMLocalStore.copyFile(path, toPath, cb);
    }
}
