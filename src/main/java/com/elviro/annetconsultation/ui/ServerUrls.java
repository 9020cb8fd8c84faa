package com.elviro.annetconsultation.ui;

/**
 * These are mutable static base URLs. Both end in '/', so callers append paths directly.
 */
public class ServerUrls {

    public static String webServiceUrl = "http://webService.elviro.com/";
    public static String medicalServiceUrl = "http://203.0.113.10:80/MedicalService/services/";

    /**
     * Base host override ("host:port", e.g. 127.0.0.1:18080), read once from the system property
     * "annet.server". When set, every address the app builds goes to http://host:port with its own
     * path kept; when empty, the code keeps its own addresses.
     */
    public static String localServer = System.getProperty("annet.server");

    /**
     * The address to call for url: unchanged without the override, else scheme and host replaced
     * and non-ASCII characters percent-encoded (UTF-8), as a phone's HTTP stack sends them; this
     * host's would send them raw.
     */
    public static String url(String url) {
        if (localServer == null || localServer.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        StringBuilder out = new StringBuilder("http://" + localServer);
        for (int i = 0, c; i < rest.length(); i += Character.charCount(c)) {
            c = rest.codePointAt(i);
            if (c < 0x80) {
                out.append((char) c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append(String.format("%%%02X", b & 0xff));
                }
            }
        }
        return out.toString();
    }

    /**
     * The VPN gateway's address for url: unchanged without the override, else the gateway's
     * stand-in on the same host, one port above the server's.
     */
    public static String vpnUrl(String url) {
        if (localServer == null || localServer.isEmpty()) {
            return url;
        }
        int colon = localServer.lastIndexOf(':');
        return "https://" + localServer.substring(0, colon + 1) + (Integer.parseInt(localServer.substring(colon + 1)) + 1);
    }
}
