// Stand-in for Volley's HurlStack under its obfuscated short name; the served HurlStack.
package com.android.volley.toolbox;

import javax.net.ssl.SSLSocketFactory;

public class g extends HurlStack {
    public g(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
