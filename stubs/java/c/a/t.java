// Stand-in for JJWT's Jwts under its obfuscated name (c.a = io.jsonwebtoken); hands on to the
// served io.jsonwebtoken 0.9.1.
package c.a;

import io.jsonwebtoken.Jwts;

public final class t {
    /** parser() */
    public static s a() {
        return new s(Jwts.parser());
    }
}
