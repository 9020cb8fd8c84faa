// Stand-in for Volley's Volley (newRequestQueue) under its obfuscated short name; hands on to the
// served com.android.volley.toolbox.Volley. The fork's extra boolean has no use here.
package com.android.volley.toolbox;

import android.content.Context;

import b.c.a.n;

public class m {
    /** newRequestQueue(context, stack, maxDiskCacheBytes) */
    public static n a(Context context, HttpStack stack, boolean unused, int maxDiskCacheBytes) {
        return new n(Volley.newRequestQueue(context, stack, maxDiskCacheBytes));
    }
}
