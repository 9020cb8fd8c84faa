// Stand-in for Volley's RequestQueue under its obfuscated name (b.c.a = com.android.volley);
// hands on to the served com.android.volley.RequestQueue.
package b.c.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class n {
    private final RequestQueue queue;

    public n(RequestQueue queue) {
        this.queue = queue;
    }

    /** add */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }

    /** start */
    public void b() {
        queue.start();
    }
}
