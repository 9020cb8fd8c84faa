// Stand-in for the fork's abstract JSON request base (no served class does this): a served
// com.android.volley.Request made with no method, address or error listener.
package com.android.volley.toolbox;

import com.android.volley.Request;

public abstract class l<T> extends Request<T> {
    protected l() {
        super(0, null, null);
    }
}
