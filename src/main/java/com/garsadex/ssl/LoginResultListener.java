package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

/**
 * The outcome of a login step, delivered on the main thread once per start or do*Auth call.
 */
public interface LoginResultListener {
    void onLoginFailed(ErrorCode code, String message);

    void onLoginProcess(int process, BaseMessage message);

    void onLoginSuccess();
}
