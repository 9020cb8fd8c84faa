// Stand-in for Volley's TimeoutError under its obfuscated name (b.c.a = com.android.volley).
package b.c.a;

import com.android.volley.VolleyError;

public class s extends t {
    s(VolleyError error) {
        super(error);
    }
}
