/*
 * Read-only view of a native response handle: headers, status message, status code and the body
 * stream are all fetched from native code by that handle. Nothing here closes or frees the handle,
 * and getInputStream caches its stream after the first successful fetch.
 */
package com.garsadex.ssl.service.https;

import java.io.InputStream;

public class HttpResponse {
    private final long mNativePtr;
    private HttpInputStream mInputStream;
    private static final String TAG = "HttpResponse";

    HttpResponse(long nativePtr) {
        mNativePtr = nativePtr;
    }

    /**
     * 获取 HTTP 头。
     *
     * @return HTTP 头信息。
     */
    public String getHeaders() {
        return getHeadersNative(mNativePtr);
    }

    /**
     * 获取底层网络输入流。
     *
     * @return 底层网络输入流，获取失败时为 {@code null}。
     */
    public InputStream getInputStream() {
        // Once a stream exists, the same instance is returned on every call.
        if (mInputStream != null) {
            return mInputStream;
        }

        long nativeInputStreamPtr = getInputStreamNative(mNativePtr);
        // A 0 handle leaves mInputStream null, so this call returns null and the next call asks
        // the native side again.
        if (nativeInputStreamPtr != 0) {
            mInputStream = new HttpInputStream(nativeInputStreamPtr);
        }
        return mInputStream;
    }

    /**
     * 获取服务器响应消息。
     *
     * @return 服务器响应消息。
     */
    public String getResponse() {
        return getResponseNative(mNativePtr);
    }

    /**
     * 获取服务器响应码。
     *
     * @return 服务器响应码（如成功为 200）。
     */
    public long getResponseCode() {
        return getResponseCodeNative(mNativePtr);
    }

    /********************************************************************************************
     * native utility methods
     ********************************************************************************************/
    private static native String getHeadersNative(long nativeResponsePtr);
    private static native String getResponseNative(long nativeResponsePtr);
    private static native long getResponseCodeNative(long nativeResponsePtr);
    private static native long getInputStreamNative(long nativeResponsePtr);
}
