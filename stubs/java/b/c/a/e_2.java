// Stand-in for Volley's DefaultRetryPolicy under its obfuscated name (b.c.a = com.android.volley).
package b.c.a;

import com.android.volley.DefaultRetryPolicy;

public class e_2 extends DefaultRetryPolicy {
    public e_2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
