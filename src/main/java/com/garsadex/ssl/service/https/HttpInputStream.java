/*
 * Adapts a native input stream handle to java.io.InputStream, with every read going to one native
 * call.
 */
package com.garsadex.ssl.service.https;

import java.io.InputStream;

/**
 * 底层网络输入流。
 */
final class HttpInputStream extends InputStream {
    private final long mNativeInputStreamPtr;
    private static final String TAG = "HttpInputStream";

    HttpInputStream(long nativeInputStreamPtr) {
        mNativeInputStreamPtr = nativeInputStreamPtr;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() {
        // Single-byte reads use the bulk path with a one-byte buffer.
        byte[] bytes = new byte[1]; //byte 类型范围为-128~127
        int n = read(bytes, 0, bytes.length);
        // Masking turns the signed byte into 0..255, e.g. byte -1 (0xFF) becomes 255, so that a
        // data byte never equals the -1 end-of-stream result.
        int value = (n != -1) ? (bytes[0] & 0xFF) : -1;
        return value; //返回最大值0~255
    }

    @Override
    public int read(byte[] b, int off, int count) {
        return readInputStreamNative(mNativeInputStreamPtr, b, off, count);
    }

    private static native int readInputStreamNative(long inputStreamPtr, byte[] b, int off,
                                                    int count);
}
