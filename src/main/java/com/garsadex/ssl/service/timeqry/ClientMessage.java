/*
 * Packs one client message: a 60-byte header of MAGIC, type, time, zeroed reserved bytes and the
 * data length at 56, followed by the data.
 */
package com.garsadex.ssl.service.timeqry;

import java.nio.ByteBuffer;

/**
 * A client message: 1 query status, 3 keep alive, 4 connect.
 */
public class ClientMessage {
    public byte[] pack(int type, int time, byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(TQProtocol.HEAD_LENGTH + data.length);
        buffer.put(TQProtocol.MAGIC).putInt(type).putInt(time);
        // Skips the reserved bytes, which allocate left zeroed.
        buffer.position(TQProtocol.HEAD_LENGTH - 4);
        return buffer.putInt(data.length).put(data).array();
    }
}
