package com.elviro.annetconsultation.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.l;

/**
 * Subclass of l whose parseNetworkResponse and deliverResponse both throw AbstractMethodError when
 * called, so any usable subclass must override both.
 */
class BaseJsonRequest extends l {

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        throw new AbstractMethodError();
    }

    @Override
    protected void deliverResponse(Object response) {
        throw new AbstractMethodError();
    }
}
