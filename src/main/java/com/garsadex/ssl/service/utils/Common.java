/*
 * encrypt and decrypt are the two directions of crypt, and both derive the same AES key from the
 * key string. Data therefore decrypts only with the string it was encrypted with. Provider
 * failures surface as IOException.
 */
package com.garsadex.ssl.service.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Common {

    /**
     * AES with a 128-bit key taken from the SHA-256 of key.
     */
    private static byte[] crypt(int mode, byte[] data, String key) throws IOException {
        try {
            // The first 16 bytes of the SHA-256 of the key string's UTF-8 bytes form an AES-128
            // key. Any key string of any length yields a usable key.
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"));
            // Decrypting input whose length is not a multiple of 16, or whose padding is bad,
            // fails here. The GeneralSecurityException is rethrown as IOException.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static byte[] encrypt(String content, String key) throws IOException {
        return crypt(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String decrypt(byte[] data, String key) throws IOException {
        return new String(crypt(Cipher.DECRYPT_MODE, data, key), StandardCharsets.UTF_8);
    }
}
