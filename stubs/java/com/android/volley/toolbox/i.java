// Stand-in for the fork's JsonObjectRequest (no served class does this): a JSON request whose
// reply is a JSONObject. The server's Authorization reply header is kept (y() returns it) and sent
// with every request made with check = true.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class i extends JsonRequest<JSONObject> {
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
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String auth = response.headers == null ? null : response.headers.get("Authorization");
            if (auth != null) {
                authorization = auth;
            }
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
