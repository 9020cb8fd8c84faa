/*
 * Holds a certificate string and a message digest string as given to the constructor, and on
 * request parses the stored certificate text into an X509Certificate, returning null when that
 * text is null, empty or cannot be parsed.
 */
package com.garsadex.ssl.service.https;

import android.text.TextUtils;

import com.garsadex.ssl.service.utils.logger.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SSLSession {
    private static final String TAG = "SSLSession";
    private String mX509;
    private String mMessageDigest;

    /**
     * Leaves both fields null, so getMessageDigest returns null and getX509Certificate logs an
     * error and returns null.
     */
    public SSLSession() {
    }

    public String getMessageDigest() {
        return mMessageDigest;
    }

    public X509Certificate getX509Certificate() {
        if (TextUtils.isEmpty(mX509)) {
            Log.error(TAG, "mX509 is invalid");
            return null;
        }
        // The text is encoded with the platform default charset, and those bytes are handed
        // unchanged to the X.509 certificate factory.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(mX509.getBytes());
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            Log.error(TAG, "Create X509 cert fail.", e);
            return null;
        }
    }

    public SSLSession(String x509, String messageDigest) {
        mX509 = x509;
        mMessageDigest = messageDigest;
    }

}
