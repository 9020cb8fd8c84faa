package com.garsadex.ssl.service.https;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;

/**
 * Stand-in for HttpResponse's native methods (the SDK's HTTPS library is not here): the
 * NativeHttp.Response under the handle.
 */
@Implements(value = HttpResponse.class, isInAndroidSdk = false)
public class ShadowHttpResponse {

    @Implementation
    protected static String getHeadersNative(long ptr) {
        return NativeHttp.<NativeHttp.Response>get(ptr).headerText();
    }

    @Implementation
    protected static String getResponseNative(long ptr) {
        return NativeHttp.<NativeHttp.Response>get(ptr).text();
    }

    @Implementation
    protected static long getResponseCodeNative(long ptr) {
        return NativeHttp.<NativeHttp.Response>get(ptr).code;
    }

    @Implementation
    protected static long getInputStreamNative(long ptr) {
        return NativeHttp.put(new ByteArrayInputStream(NativeHttp.<NativeHttp.Response>get(ptr).body));
    }
}
