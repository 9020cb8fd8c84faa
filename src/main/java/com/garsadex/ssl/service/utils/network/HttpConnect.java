/*
 * Sends GET or POST requests and keeps cookies in a process-wide map keyed by host. setCookie
 * fills the map. requestStringWithURL attaches that host's cookies, an optional form body and the
 * cipher, and returns the body only on status 200. Every access to the map is synchronized on the
 * class, and initializeCookies drops all hosts' cookies.
 */
package com.garsadex.ssl.service.utils.network;

import com.garsadex.ssl.service.https.HttpRequest;
import com.garsadex.ssl.service.https.SFException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the VPN server over the SDK's HTTPS library; cookies are kept per host for the
 * whole process.
 */
public class HttpConnect {
    private static final Map<String, Map<String, String>> sCookies = new HashMap<>();

    private static String host(String url) {
        String host = url.substring(url.indexOf("//") < 0 ? 0 : url.indexOf("//") + 2);
        return host.indexOf('/') < 0 ? host : host.substring(0, host.indexOf('/'));
    }

    public static synchronized void initializeCookies() {
        sCookies.clear();
    }

    public void setCookie(String web, String name, String value) {
        synchronized (HttpConnect.class) {
            Map<String, String> cookies = sCookies.get(host(web));
            if (cookies == null) {
                cookies = new HashMap<>();
                sCookies.put(host(web), cookies);
            }
            cookies.put(name, value);
        }
    }

    /**
     * @param params form fields sent as the POST body, or null
     * @return the response body
     * @throws SFException when the server can't be reached or doesn't answer 200
     */
    public String requestStringWithURL(String url, Map<String, String> params, String method,
                                       String cipher) throws SFException {
        // A URL with no scheme is sent as HTTPS. host() strips the scheme, so cookies set for the
        // bare address still match.
        String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url : "https://" + url;
        HttpRequest request = "POST".equals(method) ? HttpRequest.post(fullUrl) : HttpRequest.get(fullUrl);
        try {
            synchronized (HttpConnect.class) {
                // When the host has no cookies yet, the map lookup returns null and that null is
                // passed to the request.
                request.setCookies(sCookies.get(host(fullUrl)));
            }
            request.setCipher(cipher);
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Fields are joined with '&' in the map's iteration order. Only the values are
                    // URL-encoded as UTF-8; the keys go in unchanged.
                    body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                request.setPostBody(body.toString());
            }
            long code = request.getResponseCode();
            if (code != 200) {
                // Any status other than 200 becomes an SFException carrying that code. The message
                // uses the URL as the caller passed it.
                throw new SFException((int) code, "request " + url + " failed, response code " + code);
            }
            return request.getResponse();
        } catch (UnsupportedEncodingException e) {
            throw new SFException(e.getMessage());
        } finally {
            // The request is closed on success, on a non-200 status and on an exception.
            request.close();
        }
    }
}
