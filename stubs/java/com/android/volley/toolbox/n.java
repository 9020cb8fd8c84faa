// Stand-in for Volley's JsonRequest<T> under its obfuscated short name: a request with a JSON (or
// text) body whose reply goes to the listener; subclasses parse the reply in a(j).
package com.android.volley.toolbox;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import b.c.a.m;

public abstract class n<T> extends m<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private final Response.Listener<T> listener;
    private final String requestBody;

    public n(int method, String url, String requestBody, Response.Listener<T> listener,
             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void a(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
