package com.garsadex.ssl.service.https;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.IOException;

/**
 * Stand-in for HttpInputStream's native read (the SDK's HTTPS library is not here): reads the
 * body a shadowed request or response put under the handle.
 */
@Implements(value = HttpInputStream.class, isInAndroidSdk = false)
public class ShadowHttpInputStream {

    @Implementation
    protected static int readInputStreamNative(long ptr, byte[] b, int off, int count) {
        try {
            return NativeHttp.<InputStream>get(ptr).read(b, off, count);
        } catch (IOException e) {
            return -1;
        }
    }
}
