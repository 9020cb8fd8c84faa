// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: result callback without a value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
