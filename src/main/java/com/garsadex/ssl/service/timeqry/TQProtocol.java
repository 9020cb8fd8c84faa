package com.garsadex.ssl.service.timeqry;

import java.nio.ByteBuffer;

/**
 * Time query protocol v3, all ints big-endian. The client opens with MAGIC, the session length
 * and the session; the server answers an 8-byte fixed header (MAGIC, status); the client acks
 * with MAGIC and 0. Then each message is a 60-byte header (MAGIC, type, time or ack timeout,
 * reserved, data length at 56) and its data: see ClientMessage and ServerMessage.
 */
public class TQProtocol {
    public static final byte[] MAGIC = {'T', 'Q', 'V', '3'};
    public static final int HEAD_LENGTH = 60;

    public static byte[] fetchHandshakeReqV3(byte[] session) {
        return ByteBuffer.allocate(8 + session.length).put(MAGIC).putInt(session.length).put(session).array();
    }

    public static byte[] fetchServerFixHeaderV3() {
        return new byte[8];
    }

    public static byte[] fetchClientAckV3() {
        return ByteBuffer.allocate(8).put(MAGIC).putInt(0).array();
    }
}
