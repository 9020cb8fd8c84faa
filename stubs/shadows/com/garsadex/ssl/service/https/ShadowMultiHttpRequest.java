package com.garsadex.ssl.service.https;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

/**
 * Stand-in for MultiHttpRequest's native methods (the SDK's HTTPS library is not here): execute
 * sends each request in turn over NativeHttp and hands each answer to the request's callback,
 * stopping when the callback returns non-zero.
 */
@Implements(value = MultiHttpRequest.class, isInAndroidSdk = false)
public class ShadowMultiHttpRequest {

    private static final class Requests {
        final String[] urls;
        final String[] methods;
        int connectTimeout = HttpRequest.DEFAULT_CONNECT_TIME;
        int readTimeout = HttpRequest.DEFAULT_READ_WRITE_TIME;
        long self;

        Requests(String[] urls, String[] methods) {
            this.urls = urls;
            this.methods = methods;
        }
    }

    private static Requests requests(long ptr) {
        return NativeHttp.get(ptr);
    }

    private static String[] same(String method, int count) {
        return Collections.nCopies(count, method).toArray(new String[0]);
    }

    @Implementation
    protected static long createRequestsNative(String[] urls, String[] methods) {
        return NativeHttp.put(new Requests(urls, methods));
    }

    @Implementation
    protected static long getNative(String[] urls) {
        return createRequestsNative(urls, same("GET", urls.length));
    }

    @Implementation
    protected static long postNative(String[] urls) {
        return createRequestsNative(urls, same("POST", urls.length));
    }

    @Implementation
    protected static long createWeakGlobalRefNative(Object thiz) {
        return NativeHttp.put(thiz);
    }

    @Implementation
    protected static void setResultCallbackNative(long ptr, long weakThiz, boolean explicitUnset) {
        requests(ptr).self = explicitUnset ? 0 : weakThiz;
    }

    @Implementation
    protected static void setConnectTimeoutNative(long ptr, int timeout) {
        requests(ptr).connectTimeout = timeout;
    }

    @Implementation
    protected static void setReadTimeoutNative(long ptr, int timeout) {
        requests(ptr).readTimeout = timeout;
    }

    @Implementation
    protected static void destroyObjectNative(long ptr, int classType) {
        NativeHttp.remove(ptr);
    }

    @Implementation
    protected static int executeNative(long ptr) {
        Requests requests = requests(ptr);
        for (int i = 0; i < requests.urls.length; i++) {
            NativeHttp.Response response = NativeHttp.exchange(requests.methods[i], requests.urls[i],
                    Collections.emptyMap(), null, requests.connectTimeout, requests.readTimeout, true);
            if (requests.self == 0) {
                continue;
            }
            int next = ReflectionHelpers.callInstanceMethod(NativeHttp.get(requests.self), "dispatchResultCallback",
                    ClassParameter.from(String.class, requests.urls[i]),
                    ClassParameter.from(int.class, response.code),
                    ClassParameter.from(long.class, response.code < 0 ? 0 : NativeHttp.put(response)));
            if (next != 0) {
                break;
            }
        }
        return 0;
    }
}
