// Stand-in for ksoap2's HttpTransportSE under its obfuscated name (f.d.f = org.ksoap2.transport):
// posts the envelope over HttpURLConnection and reads the reply into it.
package f.d.f;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import f.d.e.k;

public class b_2 {
    private final String url;
    private final int timeout;
    /** debug: keep requestDump / responseDump */
    public boolean d;
    /** requestDump */
    public String e;
    /** responseDump */
    public String f;

    public b_2(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** call(soapAction, envelope) */
    public void a(String soapAction, k envelope) throws IOException, XmlPullParserException {
        String request = envelope.write();
        if (d) {
            e = request;
        }
        byte[] body = request.getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        if (envelope.version >= 120) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
        } else {
            connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        }
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream os = connection.getOutputStream()) {
            os.write(body);
        }
        int status = connection.getResponseCode();
        InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (is != null) {
            try (InputStream in = is) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            }
        }
        String reply = bos.toString("UTF-8");
        if (d) {
            f = reply;
        }
        if (status >= 400 && !reply.contains("Fault")) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        envelope.read(reply);
    }
}
