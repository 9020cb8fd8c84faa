/*
 * Derives a 16-character hex key from a public key, taken either from an alias in a JKS keystore
 * file or from the running app's first signing certificate. getPublicKey reads the encoded public
 * key and turns it into uppercase hex through getFormattedText. getCryptKey hashes that hex text
 * with MD5, hex-encodes the 16-byte digest and keeps its first 16 characters. The Context variants
 * compute their value once per process and cache it in volatile statics with double-checked
 * locking, so later calls return the stored string, including an empty one left by a failure.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.garsadex.bugreport.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PublicKeyEntery {

    private static final String TAG = "PublicKeyEntery";

    /**
     * 获取加密的Key.
     * 
     * @return key 固定长16位的字符串
     */
    public static String getCryptKey(String jksPath, String keyStorePass, String alias) {
        // Falls back to an empty key when MD5 is unavailable or the public key cannot be read.
        String key = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            String keyPublic = getPublicKey(jksPath, keyStorePass, alias);
            // Only null stops here; getPublicKey(File, ...) returns null when loading the keystore
            // or reading the alias throws.
            if (keyPublic == null) {
                return key;
            }
            messageDigest.update(keyPublic.getBytes());
            key = getFormattedText(messageDigest.digest());
            // The MD5 digest is 16 bytes, which gives 32 hex characters; the first 16 characters
            // cover the first 8 bytes of the digest.
            key = key.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * @param bytes 二进制字节数组
     * @return 字符串
     */
    private static String getFormattedText(byte[] bytes) {
        final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F' };

        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            // The mask is needed because a Java byte is signed: for 0xA5 (-91), bytes[j] >> 4 is
            // -6, and -6 & 0x0f is 10, giving 'A'; then 0xA5 & 0x0f gives '5', so the pair is
            // "A5".
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    private static String getPublicKey(File jksFile, String keyStorePass, String alias) {

        String keyPublic = null;
        FileInputStream is = null;
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            is = new FileInputStream(jksFile);
            // Any failure here, including a missing alias that leaves c null, is caught below and
            // leaves keyPublic null.
            ks.load(is, keyStorePass.toCharArray());
            java.security.cert.Certificate c = ks.getCertificate(alias);
            byte[] en = c.getPublicKey().getEncoded();
            keyPublic = getFormattedText(en);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether the load succeeded or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return keyPublic;
    }

    /**
     * Cached result of getCryptKey(Context); volatile, so the unlocked first check sees a fully
     * published value.
     */
    private static volatile String sCryptoKey;

    @NonNull
    public static String getCryptKey(@NonNull Context context) {
        if (sCryptoKey == null) {
            synchronized (PublicKeyEntery.class) {
                if (sCryptoKey == null) {
                    String key = "";
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        String keyPublic = getPublicKey(context);
                        // getPublicKey(Context) returns an empty string rather than null when it
                        // fails, so this line hashes whatever text it receives.
                        messageDigest.update(keyPublic.getBytes());
                        key = getFormattedText(messageDigest.digest());
                        key = key.substring(0, 16);
                    } catch (NoSuchAlgorithmException e) {
                        Log.error(TAG, "getCryptKey failed", e);
                    }
                    // Stored even when it is still empty after an MD5 failure, so the computation
                    // is not retried.
                    sCryptoKey = key;
                }
            }
        }
        return sCryptoKey;
    }

    /**
     * 获取公钥
     * 
     * @param jksPath jks证书路径
     * @return String：获取公钥 为String格式，""或null：获取公钥失败
     */
    public static String getPublicKey(String jksPath, String keyStorePass, String alias) {
        File jksFile = new File(jksPath);
        // A missing file returns an empty string rather than null, so getCryptKey(String, ...)
        // goes on to hash it.
        if (!jksFile.exists()) {
            System.err.println(jksPath);
            return "";
        }

        return getPublicKey(jksFile, keyStorePass, alias);
    }

    private static volatile String sPublicKey;

    //在android系统中获取公钥
    @NonNull
    public static String getPublicKey(@NonNull Context context) {
        if (sPublicKey == null) {
            synchronized (PublicKeyEntery.class) {
                if (sPublicKey == null) {
                    String publicKey = "";
                    try {
                        // Takes the first entry of the signatures array, the first signing
                        // certificate the package manager reports.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), PackageManager.GET_SIGNATURES);
                        X509Certificate cert = (X509Certificate) CertificateFactory
                                .getInstance("X.509").generateCertificate(
                                        new ByteArrayInputStream(packageInfo.signatures[0]
                                                .toByteArray()));
                        publicKey = getFormattedText(cert.getPublicKey().getEncoded());
                    } catch (Exception e) {
                        Log.error(TAG, "getPublicKey failed", e);
                    }
                    // Cached even after a failure, so later calls return the empty string without
                    // retrying.
                    sPublicKey = publicKey;
                }
            }
        }
        return sPublicKey;
    }
}
