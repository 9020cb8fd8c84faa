/*
 * Each native call looks up the NativeHttp.Request that getNative or postNative stored under its
 * handle; setters change that request, the first response getter sends it once and caches the
 * answer for later getters, and getInputStreamNative puts the body under a new handle, or returns
 * 0 when the server could not be reached.
 */
package com.garsadex.ssl.service.https;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for HttpRequest's native methods (the SDK's HTTPS library is not here), over
 * NativeHttp. Cipher, client certificate, GM version, keep-alive, file upload, data source and
 * target, download progress and certificate verifier have no stand-in: their natives keep
 * Robolectric's default (nothing done, 0 returned), which HttpRequest reports as not set.
 */
@Implements(value = HttpRequest.class, isInAndroidSdk = false)
public class ShadowHttpRequest {

    private static NativeHttp.Request request(long ptr) {
        return NativeHttp.get(ptr);
    }

    @Implementation
    protected static long getNative(String url, String[] names, String[] values) {
        return NativeHttp.put(new NativeHttp.Request("GET", url, names, values));
    }

    @Implementation
    protected static long postNative(String url, String[] names, String[] values) {
        return NativeHttp.put(new NativeHttp.Request("POST", url, names, values));
    }

    @Implementation
    protected static void destroyObjectNative(long self, int type) {
        NativeHttp.remove(self);
    }

    @Implementation
    protected static void setCookiesNative(long ptr, String kvs) {
        request(ptr).headers.put("Cookie", kvs);
    }

    @Implementation
    protected static String getCookiesNative(long ptr) {
        String cookies = request(ptr).headers.get("Cookie");
        return cookies == null ? "" : cookies;
    }

    @Implementation
    protected static void setPostBodyNative(long ptr, String body) {
        request(ptr).body = body.getBytes(StandardCharsets.UTF_8);
        request(ptr).headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    @Implementation
    protected static void setPostDataNative(long ptr, byte[] data) {
        request(ptr).body = data;
    }

    @Implementation
    protected static void setRequestHeaderNative(long ptr, String name, String value) {
        request(ptr).headers.put(name, value);
    }

    @Implementation
    protected static void setConnectTimeoutNative(long ptr, int second) {
        request(ptr).connectTimeout = second;
    }

    @Implementation
    protected static void setReadTimeoutNative(long ptr, int second) {
        request(ptr).readTimeout = second;
    }

    @Implementation
    protected static void setFollowRedirectsNative(long ptr, boolean follow) {
        request(ptr).followRedirects = follow;
    }

    @Implementation
    protected static long getResponseCodeNative(long ptr) {
        return request(ptr).response().code;
    }

    @Implementation
    protected static String getResponseNative(long ptr) {
        return request(ptr).response().text();
    }

    @Implementation
    protected static String getHeadersNative(long ptr) {
        return request(ptr).response().headerText();
    }

    @Implementation
    protected static String[][] getHeaderListNative(long ptr) {
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : request(ptr).response().headers.entrySet()) {
            if (header.getKey() != null) {
                List<String> row = new ArrayList<>(header.getValue());
                row.add(0, header.getKey());
                rows.add(row.toArray(new String[0]));
            }
        }
        return rows.toArray(new String[0][]);
    }

    @Implementation
    protected static long getInputStreamNative(long ptr) {
        NativeHttp.Response response = request(ptr).response();
        return response.code < 0 ? 0 : NativeHttp.put(new ByteArrayInputStream(response.body));
    }
}
