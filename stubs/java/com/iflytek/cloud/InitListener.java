// Stand-in for iFlytek MSC InitListener: the engine finished starting (code 0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
