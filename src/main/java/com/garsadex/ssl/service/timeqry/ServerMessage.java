package com.garsadex.ssl.service.timeqry;

import java.util.Arrays;

/**
 * A server message, read in place into toArray(): 1 ack timeout (seconds, at 8), 2 time
 * updated, 3 shutdown, 4 new session (the data), 5 connected.
 */
public class ServerMessage {
    private final byte[] mBytes = new byte[TQProtocol.HEAD_LENGTH + 1024];

    public byte[] toArray() {
        return mBytes;
    }

    public boolean checkHead() {
        return Arrays.equals(Arrays.copyOf(mBytes, 4), TQProtocol.MAGIC);
    }

    public int getType() {
        return FormatTransfer.hBytesToInt(mBytes, 4, 4);
    }

    public int getAckTimeout() {
        return FormatTransfer.hBytesToInt(mBytes, 8, 4);
    }

    public String getSession() {
        int length = FormatTransfer.hBytesToInt(mBytes, TQProtocol.HEAD_LENGTH - 4, 4);
        return new String(mBytes, TQProtocol.HEAD_LENGTH, length);
    }
}
