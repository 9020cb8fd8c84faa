package com.elviro.annetconsultation.http;

import b.c.a.j;
import b.c.a.o;

import com.android.volley.toolbox.l;

class BaseJsonRequest extends l {

    @Override
    protected o a(j response) {
        throw new AbstractMethodError();
    }

    @Override
    protected void a(Object response) {
        throw new AbstractMethodError();
    }
}
