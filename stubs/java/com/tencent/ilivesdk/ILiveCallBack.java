// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: result callback.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
