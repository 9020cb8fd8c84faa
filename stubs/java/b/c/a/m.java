// Stand-in for Volley's Request<T> under its obfuscated name (b.c.a = com.android.volley):
// a served com.android.volley.Request whose parse/deliver steps carry the short names.
package b.c.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

public abstract class m<T> extends Request<T> {

    public m(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /** setRetryPolicy */
    public m<T> a(RetryPolicy retryPolicy) {
        setRetryPolicy(retryPolicy);
        return this;
    }

    /** parseNetworkResponse */
    protected abstract o<T> a(j response);

    /** deliverResponse */
    protected abstract void a(T response);

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        o<T> parsed = a(new j(response));
        return parsed == null ? null : parsed.response;
    }

    @Override
    protected final void deliverResponse(T response) {
        a(response);
    }
}
