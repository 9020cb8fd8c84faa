// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: sound element; the recording travels as data bytes.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    byte[] data;
    private String path;
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void getSound(TIMValueCallBack<byte[]> cb) {
        if (data != null) {
            TIMLocalStore.post(() -> cb.onSuccess(data));
        } else {
            TIMLocalStore.readFile(path, cb);
        }
    }
}
