package com.garsadex.ssl.service.https;

/**
 * Decides whether the server certificate of an HTTPS request is trusted.
 */
public interface CertificateVerifier {
    boolean verify(SSLSession session);
}
