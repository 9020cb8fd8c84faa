// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: video snapshot; its image is the file the sender attached.
package com.tencent;

import java.io.Serializable;

public class TIMSnapshot implements Serializable {
    private String type;
    private long width;
    private long height;
    String path;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    public void getImage(String toPath, TIMCallBack cb) {
        TIMLocalStore.copyFile(path, toPath, cb);
    }
}
