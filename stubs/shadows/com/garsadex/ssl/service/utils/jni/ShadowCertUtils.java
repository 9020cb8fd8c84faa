package com.garsadex.ssl.service.utils.jni;

import com.garsadex.ssl.service.https.CertType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * Stand-in for CertUtils' native methods (the SDK's native library is not here): reads the
 * PKCS12 file with the JDK's KeyStore. Every certificate it opens counts as an ordinary
 * (non-GM) one.
 */
@Implements(value = CertUtils.class, isInAndroidSdk = false)
public class ShadowCertUtils {

    private static KeyStore open(String path, String password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(path)) {
            store.load(in, password == null ? new char[0] : password.toCharArray());
        }
        return store;
    }

    @Implementation
    protected static boolean nativeVerifyCertPassword(String path, String password) {
        try {
            open(path, password);
            return true;
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * The CN of the first certificate's subject, or its whole subject when it has no CN.
     */
    @Implementation
    protected static String nativeGetCertUsername(String path, String password) {
        try {
            KeyStore store = open(path, password);
            for (String alias : Collections.list(store.aliases())) {
                String subject = ((X509Certificate) store.getCertificate(alias)).getSubjectX500Principal().getName();
                for (String part : subject.split(",")) {
                    if (part.startsWith("CN=")) {
                        return part.substring(3);
                    }
                }
                return subject;
            }
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    @Implementation
    protected static int nativeGetCertType(String path, String password) {
        return nativeVerifyCertPassword(path, password) ? CertType.CERT_TYPE_BUS.intValue() : CertType.CERT_TYPE_NONE.intValue();
    }
}
