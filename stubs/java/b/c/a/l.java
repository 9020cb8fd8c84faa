// Stand-in for Volley's ParseError under its obfuscated name (b.c.a = com.android.volley).
package b.c.a;

public class l extends t {
    public l(Throwable cause) {
        super(cause);
    }
}
