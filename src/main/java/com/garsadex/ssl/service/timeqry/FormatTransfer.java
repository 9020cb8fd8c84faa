package com.garsadex.ssl.service.timeqry;

public class FormatTransfer {
    /**
     * Reads len bytes from offset as a big-endian (network order) int.
     */
    public static int hBytesToInt(byte[] b, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (b[offset + i] & 0xFF);
        }
        return value;
    }
}
