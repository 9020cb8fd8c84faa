// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: image element; on sending, the attached file stands as the original, large and thumbnail sizes.
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        imageList.clear();
        String uuid = java.util.UUID.randomUUID().toString();
        imageList.add(new TIMImage(TIMImageType.Original, path, uuid));
        imageList.add(new TIMImage(TIMImageType.Thumb, path, uuid));
        imageList.add(new TIMImage(TIMImageType.Large, path, uuid));
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }
}
