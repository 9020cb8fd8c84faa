// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: login; signing in to iLive signs in to the IM SDK (TIMManager), as the real SDK does.
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();
    private String myUserId = "";

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                myUserId = id;
                if (callBack != null) callBack.onSuccess(0);
            }
        });
    }

    public void iLiveLogout(ILiveCallBack callBack) {
        myUserId = "";
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                if (callBack != null) callBack.onSuccess(0);
            }
        });
    }

    public String getMyUserId() {
        return myUserId;
    }
}
