// Stand-in for Volley's Response<T> and its Listener/ErrorListener under their obfuscated names
// (b.c.a = com.android.volley); hands on to the served com.android.volley.Response.
package b.c.a;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class o<T> {
    final Response<T> response;

    private o(Response<T> response) {
        this.response = response;
    }

    /** success */
    public static <T> o<T> a(T result, Cache.Entry cacheEntry) {
        return new o<>(Response.success(result, cacheEntry));
    }

    /** error */
    public static <T> o<T> a(t error) {
        return new o<>(Response.<T>error(error));
    }

    /** Response.Listener: a(T) = onResponse */
    public interface b_2<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    /** Response.ErrorListener: a(t) = onErrorResponse */
    public interface a_2 extends Response.ErrorListener {
        void a(t error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(t.wrap(error));
        }
    }
}
