// Stand-in for JJWT's JwtParser under its obfuscated name (c.a = io.jsonwebtoken); hands on to the
// served io.jsonwebtoken.JwtParser.
package c.a;

import io.jsonwebtoken.JwtParser;

public class s {
    private final JwtParser parser;

    s(JwtParser parser) {
        this.parser = parser;
    }

    /** setSigningKey(base64EncodedKey) */
    public s a(String base64EncodedKey) {
        parser.setSigningKey(base64EncodedKey);
        return this;
    }

    /** parse(jwt) */
    public j b(String jwt) {
        return new j(parser.parse(jwt));
    }
}
