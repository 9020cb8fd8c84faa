// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: image size kind.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
