// Stand-in for the fork's JsonObjectRequest under its obfuscated short name: a JSON request whose
// reply is a JSONObject. The server's Authorization reply header is kept (y() returns it) and sent
// with every request made with check = true.
package com.android.volley.toolbox;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import b.c.a.j;
import b.c.a.o;

public class i extends n<JSONObject> {
    private static String authorization;
    private final boolean check;

    public i(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
             Response.ErrorListener errorListener, boolean check) {
        this(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener, check);
    }

    public i(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
             Response.ErrorListener errorListener, boolean check) {
        super(method, url, requestBody, listener, errorListener);
        this.check = check;
    }

    /** The Authorization header the server last sent ("Bearer <token>"). */
    public static String y() {
        return authorization;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (check && authorization != null) {
            headers.put("Authorization", authorization);
        }
        return headers;
    }

    @Override
    protected o<JSONObject> a(j response) {
        try {
            String auth = response.b == null ? null : response.b.get("Authorization");
            if (auth != null) {
                authorization = auth;
            }
            String json = new String(response.a, e_2.a(response.b, PROTOCOL_CHARSET_NAME));
            return o.a(new JSONObject(json), e_2.a(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return o.a(new b.c.a.l(e));
        }
    }

    private static final String PROTOCOL_CHARSET_NAME = "utf-8";
}
