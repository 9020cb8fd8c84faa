package com.garsadex.ssl.service.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the transport of the VPN SDK's native HTTPS library (no library here), shared by
 * the shadows of its native methods. Requests and responses live under numeric handles, as the
 * library's pointers do, and go out through HttpURLConnection. The VPN gateway on this machine is
 * a plain stand-in (com.garsadex.standin.VpnGatewayStandIn), so an "https://" address is spoken
 * as plain HTTP to the same host and port.
 */
public final class NativeHttp {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();

    private NativeHttp() {
    }

    public static long put(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) HANDLES.get(handle);
    }

    public static void remove(long handle) {
        HANDLES.remove(handle);
    }

    /**
     * A request as its setters left it; it goes out once, when its answer is first read.
     */
    public static final class Request {
        final String method;
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;
        int connectTimeout = HttpRequest.DEFAULT_CONNECT_TIME;
        int readTimeout = HttpRequest.DEFAULT_READ_WRITE_TIME;
        boolean followRedirects = true;
        private Response mResponse;

        Request(String method, String url, String[] names, String[] values) {
            this.method = method;
            this.url = url;
            for (int i = 0; names != null && i < names.length; i++) {
                headers.put(names[i], values[i]);
            }
        }

        synchronized Response response() {
            if (mResponse == null) {
                mResponse = exchange(method, url, headers, body, connectTimeout, readTimeout, followRedirects);
            }
            return mResponse;
        }
    }

    /**
     * An answer; code -1 with no body when the server could not be reached.
     */
    public static final class Response {
        public final int code;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Response(int code, Map<String, List<String>> headers, byte[] body) {
            this.code = code;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String headerText() {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey() != null) {
                    text.append(header.getKey()).append(": ").append(String.join(";", header.getValue())).append("\r\n");
                }
            }
            return text.toString();
        }
    }

    public static Response exchange(String method, String url, Map<String, String> headers, byte[] body,
                                    int connectTimeoutSeconds, int readTimeoutSeconds, boolean followRedirects) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.replaceFirst("^https://", "http://"))
                    .openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectTimeoutSeconds * 1000);
            connection.setReadTimeout(readTimeoutSeconds * 1000);
            connection.setInstanceFollowRedirects(followRedirects);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : in.readAllBytes();
            return new Response(code, connection.getHeaderFields(), data);
        } catch (IOException e) {
            return new Response(-1, Collections.emptyMap(), new byte[0]);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
