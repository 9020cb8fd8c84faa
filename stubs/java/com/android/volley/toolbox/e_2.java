// Stand-in for Volley's HttpHeaderParser under its obfuscated short name; hands on to the served one.
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.util.Map;

import b.c.a.j;

public class e_2 {
    /** parseCharset */
    public static String a(Map<String, String> headers, String defaultCharset) {
        return HttpHeaderParser.parseCharset(headers, defaultCharset);
    }

    /** parseCacheHeaders */
    public static Cache.Entry a(j response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
