// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: file element; the file travels as data bytes.
package com.tencent;

public class TIMFileElem extends TIMElem {
    byte[] data;
    String path;
    private String fileName;

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void getFile(TIMValueCallBack<byte[]> cb) {
        if (data != null) {
            TIMLocalStore.post(() -> cb.onSuccess(data));
        } else {
            TIMLocalStore.readFile(path, cb);
        }
    }

    public void getToFile(String toPath, TIMCallBack cb) {
        if (data != null) {
            TIMLocalStore.writeFile(data, toPath, cb);
        } else {
            TIMLocalStore.copyFile(path, toPath, cb);
        }
    }
}
