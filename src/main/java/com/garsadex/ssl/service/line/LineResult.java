package com.garsadex.ssl.service.line;

/**
 * A selected line: the URL chosen, how it was detected (2: probed now), the address to connect
 * to ("ip:port") and all candidate lines.
 */
public class LineResult {
    public final String selectUrl;
    public final int direction;
    public final String vpnAddress;
    public final String[] candidate;

    public LineResult(String selectUrl, int direction, String vpnAddress, String[] candidate) {
        this.selectUrl = selectUrl;
        this.direction = direction;
        this.vpnAddress = vpnAddress;
        this.candidate = candidate == null ? new String[0] : candidate;
    }
}
