package com.garsadex.ssl.service.auth;

import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.service.https.NativeHttp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for AuthManager's native methods (the SDK's native library is not here). startAuth
 * posts the auth step's values as a form to the server given to initAuthInfo, at
 * /por/login.csp?type=&lt;auth type&gt;, on a thread of its own, and dispatches the server's answer
 * (properties: result=1 with twfid, time, ticketEnable, ticketType, pwdPolicyMask; or result=0
 * with error and note) to the registered listeners. RSA encryption has no stand-in: the stand-in
 * server hands out no RSA key, so encryptWithRSA never reaches it.
 */
@Implements(value = AuthManager.class, isInAndroidSdk = false)
public class ShadowAuthManager {
    @RealObject
    private AuthManager realAuthManager;
    private volatile String mUrl;

    @Implementation
    protected long nativeCreateGlobalListener() {
        return 1;
    }

    @Implementation
    protected boolean nativeInitAuthInfo(String url, String[] keys, String[] values) {
        mUrl = url;
        return true;
    }

    @Implementation
    protected boolean nativeStartAuth(final int type, String[] keys, String[] values) {
        if (mUrl == null) {
            return false;
        }
        final Map<String, String> info = new HashMap<>();
        final StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < keys.length; i++) {
                info.put(keys[i], values[i]);
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        final int timeout = Integer.parseInt(info.getOrDefault("Auth.Connect.timeout", "30"));
        new Thread(() -> answer(type, NativeHttp.exchange("POST", mUrl + "/por/login.csp?type=" + type,
                Map.of("Content-Type", "application/x-www-form-urlencoded"),
                form.toString().getBytes(StandardCharsets.UTF_8), timeout, timeout, true)), "AuthManager").start();
        return true;
    }

    private void answer(int type, NativeHttp.Response response) {
        Properties answer = new Properties();
        try {
            answer.load(new StringReader(response.text()));
        } catch (IOException e) {
            answer.clear();
        }
        if (response.code != 200) {
            realAuthManager.dispatchAuthFailed(type, ErrorCode.SF_ERROR_CONNECT_VPN_FAILED.value(),
                    "VPN server answered " + response.code);
        } else if ("1".equals(answer.getProperty("result"))) {
            realAuthManager.dispatchAuthSuccess(type, new AuthManager.AuthResult(type, 0,
                    answer.getProperty("note", ""), answer.getProperty("twfid"), answer.getProperty("time", ""),
                    Integer.parseInt(answer.getProperty("ticketEnable", "0")),
                    Integer.parseInt(answer.getProperty("ticketType", "0")),
                    Integer.parseInt(answer.getProperty("pwdPolicyMask", "0")),
                    answer.getProperty("aWorkVer", ""), answer.getProperty("aWorkStdVer", "")));
        } else {
            realAuthManager.dispatchAuthFailed(type,
                    Integer.parseInt(answer.getProperty("error", String.valueOf(ErrorCode.SF_ERROR_OTHER_ERROR.value()))),
                    answer.getProperty("note", ""));
        }
    }
}
