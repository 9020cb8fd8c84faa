/*
 * Singleton that makes a blocking request and returns the whole response body as one string. fetch
 * builds a fresh TLS context on each call and applies it only when the opened connection is HTTPS.
 * It then reads the body line by line and always closes the reader and disconnects in finally. Any
 * exception is logged and turns into a null return, so callers must handle null.
 */
package com.elviro.annetconsultation.http;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpFetcher {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static HttpFetcher instance = new HttpFetcher();

    private HttpFetcher() {
    }

    public static HttpFetcher getInstance() {
        return instance;
    }

    /**
     * 从url上请求返回的json串
     */
    public String fetch(String url) {
        java.net.HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());

            // The address actually opened is ServerUrls.url(url), not the raw argument; a
            // malformed result throws and yields null.
            URL iUrl = new URL(ServerUrls.url(url));
            conn = (java.net.HttpURLConnection) iUrl.openConnection();
            // Plain http connections skip this block and keep the platform defaults.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(new AllowAllHostnameVerifier());
            }
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            // readLine drops line terminators, so a multi-line body comes back joined:
            // "{\n\"a\":1\n}" returns "{\"a\":1}".
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String s;
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            // getMessage may be null, hence String.valueOf; control then runs finally and reaches
            // the null return.
            Log.e(HttpFetcher.class.getName(), String.valueOf(e.getMessage()));
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (java.io.IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after an exception was caught and logged.
        return null;
    }


    private class TrustAllManager implements X509TrustManager {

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

    private class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
