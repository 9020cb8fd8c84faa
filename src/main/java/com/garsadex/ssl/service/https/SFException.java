/*
 * An IOException that can carry a numeric error code: the message-only constructor keeps the
 * default -1, and the two-argument one stores the given code.
 */
package com.garsadex.ssl.service.https;

import java.io.IOException;

public class SFException extends IOException {
    private int mErrorCode = -1;

    public SFException(String message) {
        super(message);
    }

    public SFException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    /**
     * 获取错误码，未指定时为 -1。
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
