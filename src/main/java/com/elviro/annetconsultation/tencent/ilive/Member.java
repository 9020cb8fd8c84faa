/*
 * Plain holder for a meeting room member: its Tencent id, which is empty by default, and the index
 * of the video view showing it, which is -1 until one is assigned.
 */
package com.elviro.annetconsultation.tencent.ilive;

/**
 * desc: 多人会议房间中的成员
 */

public class Member {
    private String id = "";//成员唯一 ID
    private int viewIndex = -1;//画面编号

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public void setSelf(Boolean self) {
    }

    public void setVideoOn(Boolean videoOn) {
    }
}
