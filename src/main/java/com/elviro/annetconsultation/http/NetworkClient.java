/*
 * Singleton wrapper around one Volley RequestQueue that sends JSON, object and string requests,
 * with every URL rewritten by ServerUrls.url. The constructor builds the queue on a HurlStack with
 * a default TLS socket factory and starts it. If setup throws, the exception is only logged and
 * requestQueue stays null, so later adds would fail. Most send methods first call
 * checkNetworkAvailable, which stops the request when offline or when a proxy is set. They then
 * build an i request, apply a 5000 ms timeout with 2 retries and enqueue it. getJson sets no retry
 * policy, and postString does neither the check nor the retry policy.
 */
package com.elviro.annetconsultation.http;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.app.Application;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.i;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <网络请求客户端类>
 *
 */
public class NetworkClient {

    private static NetworkClient instance = new NetworkClient();
    /**
     * Static, but assigned only in the private constructor, which runs once when instance is
     * created.
     */
    private static RequestQueue requestQueue;

    private NetworkClient() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());

            // ServerUrls::url serves as the stack's URL rewriter, so every URL handed to this
            // class is rewritten before connecting.
            HurlStack stack = new HurlStack(ServerUrls::url, sslContext.getSocketFactory());

            requestQueue = Volley.newRequestQueue(CCPApplication.getInstance(),
                    stack, -1);
            requestQueue.start();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * 可传递Map参数
     */
    public void postMap(String url, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener, Map<String, ?> map, boolean boolcheck) {
        // A true result means the request must not be sent; in the offline case errorListener has
        // already been notified.
        if (checkNetworkAvailable(errorListener)) {
            return;
        }
        Request<JSONObject> jr = null;
        if (map != null) {
            // The map is serialized to a JSON string with Gson and then reparsed into a JSONObject
            // for the request body.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            String jsonInput = gsonBuilder.create().toJson(map);
            JSONObject jsonobj = null;
            try {
                // If reparsing fails, jsonobj stays null and the request still goes out with a
                // null body rather than being dropped.
                jsonobj = new JSONObject(jsonInput);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jr = new i(Request.Method.POST, url, jsonobj, listener,
                    errorListener, boolcheck);
        } else {
            jr = new i(Request.Method.POST, url,
                    (JSONObject) null, listener, errorListener, boolcheck);
        }
        // With DefaultRetryPolicy(5000, 2, 1.0f) the timeout grows by itself on each retry, so the
        // three attempts allow 5000, 10000 and 20000 ms.
        jr.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        requestQueue.add(jr);
    }

    /**
     * 可传递Map参数
     */
    public void postMap(String url, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener, Map<String, ?> map) {
        // Uses true for boolcheck, the same value the other post methods pass.
        postMap(url, listener, errorListener, map, true);
    }

    /**
     * 可传递对象或Json字符串
     */
    public void post(String url, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener, Object body) {
        // A String is sent as already-serialized JSON; any other object, null included, goes
        // through postObject and Gson.
        if (body instanceof String) {
            postJsonBody(url, listener, errorListener, (String) body);
        } else {
            postObject(url, listener, errorListener, body);
        }
    }

    /**
     * Json格式
     */
    public void postJsonBody(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, String jsonObject) {
        if (checkNetworkAvailable(errorListener)) {
            return;
        }
        Request<JSONObject> jr = null;
        if (jsonObject != null) {
            jr = new i(Request.Method.POST, url, jsonObject, listener, errorListener, true);
        } else {
            jr = new i(Request.Method.POST, url,
                        jsonObject, listener, errorListener, true);
        }

        jr.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        requestQueue.add(jr);
    }

    /**
     * 可传递对象
     */
    public void postObject(String url, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, Object obj) {
        if (checkNetworkAvailable(errorListener)) {
            return;
        }
        Request<JSONObject> jr = null;
        if (obj != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            // Unlike postMap, the Gson string is passed directly instead of being reparsed into a
            // JSONObject.
            String jsonInput = gsonBuilder.create().toJson(obj);
            jr = new i(Request.Method.POST, url,
                    jsonInput, listener, errorListener, true);
        } else {
            // A null object yields a POST with no JSON body.
            jr = new i(Request.Method.POST, url,
                    (JSONObject) null, listener, errorListener, true);
        }
        jr.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        requestQueue.add(jr);
    }

    /**
     * String 格式
     */
    public void postString(String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, String text) {
        // Method 1 is Volley's POST; the raw text becomes the request body and the response comes
        // back as a plain string.
        JsonRequest<String> request = new JsonRequest<String>(
                1, url, text, listener,
                errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes with the charset from the Content-Type header, falling back to utf-8
                    // when none is given.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(
                            response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                // The cache entry is built from the response headers, so Volley's normal cache
                // rules apply to this response.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        requestQueue.add(request);
    }

    /**
     * 请求一个Json并处理
     */
    public void getJson(String url, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener) {
        if (checkNetworkAvailable(errorListener)) {
            return;
        }
        createCertSocketFactory();
        i jr = new i(
                Request.Method.GET, url, (JSONObject) null, listener, errorListener, true);
        requestQueue.add(jr);
    }

    public void get(String url, Response.Listener<JSONObject> listener,
                    Response.ErrorListener errorListener) {
        // get and sendRequest both end in getJson, so they also carry no retry policy.
        getJson(url, listener, errorListener);
    }

    public void requestJson(String url, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, boolean boolcheck) {
        if (checkNetworkAvailable(errorListener)) {
            return;
        }
        // Same as getJson but lets the caller choose boolcheck and adds the retry policy.
        i jr = new i(Request.Method.GET, url, (JSONObject) null, listener, errorListener, boolcheck);
        jr.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        requestQueue.add(jr);
    }

    public void sendRequest(String url, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        get(url, listener, errorListener);
    }

    /**
     * 请求一个Json并处理
     */
    public void postJson(String url, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
        if (checkNetworkAvailable(errorListener)) {
            return;
        }
        i jr = new i(Request.Method.POST, url,
                (JSONObject) null, listener, errorListener, true);
        jr.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        requestQueue.add(jr);
    }

    /**
     * Instance fields shared by every retry policy built here; changing them on the singleton
     * affects all later requests.
     */
    int timeoutMs = 5000; // 超时时间
    int maxRetries = 2; // 最大重试次数

    /**
     * Any exception in building the factory is logged and the method returns null.
     */
    private SSLSocketFactory createCertSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            // 生成你的CA证书
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            InputStream certIs = new ByteArrayInputStream(
                    "".getBytes());
            Certificate ca = certFactory.generateCertificate(certIs);
            certIs.close();

            KeyStore keyStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            // 创建一个信任你的CA证书环境
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // 从该TrustManager获取一个socket factory
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return socketFactory;
    }

    /**
     * Returns true when the caller must abort. Offline: shows a toast and passes a VolleyError
     * with the same message to errorListener. Proxy set: closes the progress dialog and shows a
     * toast, but errorListener is not called, so a caller waiting on it gets no callback.
     */
    private boolean checkNetworkAvailable(Response.ErrorListener errorListener) {
        Application context = CCPApplication.getInstance();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            String message = context.getString(R.string.notify_no_network);
            ToastUtils.showShortToast(message);
            errorListener.onErrorResponse(new VolleyError(message));
            return true;
        } else if (NetworkUtil.isProxySet()) {
            DialogUtils.dismissProgressDialog();
            ToastUtils.showShortToast(context.getString(R.string.wifi_proxy));
            return true;
        }
        return false;
    }

    private class PermissiveTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

}
