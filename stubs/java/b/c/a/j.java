// Stand-in for Volley's NetworkResponse under its obfuscated name (b.c.a = com.android.volley);
// a served com.android.volley.NetworkResponse with the short field names.
package b.c.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class j extends NetworkResponse {
    /** data */
    public final byte[] a;
    /** headers */
    public final Map<String, String> b;

    public j(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        a = data;
        b = headers;
    }
}
