// Stand-in for Volley's VolleyError under its obfuscated name (b.c.a = com.android.volley);
// hands on to the served com.android.volley.VolleyError.
package b.c.a;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class t extends VolleyError {
    /** networkResponse */
    public final j a;
    private final long time;

    public t(String message) {
        super(message);
        a = null;
        time = 0;
    }

    public t(Throwable cause) {
        super(cause);
        a = null;
        time = 0;
    }

    t(VolleyError error) {
        super(error.getMessage(), error);
        a = error.networkResponse == null ? null : new j(error.networkResponse);
        time = error.getNetworkTimeMs();
    }

    /** getNetworkTimeMs */
    public long a() {
        return time != 0 ? time : getNetworkTimeMs();
    }

    static t wrap(VolleyError error) {
        if (error instanceof t) {
            return (t) error;
        }
        return error instanceof TimeoutError ? new s(error) : new t(error);
    }
}
