// Stand-in for the fork's abstract JSON request base under its obfuscated short name
// (a b.c.a.m, i.e. a served com.android.volley.Request).
package com.android.volley.toolbox;

import b.c.a.m;

public abstract class l<T> extends m<T> {
    protected l() {
        super(0, null, null);
    }
}
