// Stand-in for JJWT's Claims under its obfuscated name (c.a = io.jsonwebtoken): the served
// DefaultClaims, with d() = getExpiration().
package c.a;

import io.jsonwebtoken.impl.DefaultClaims;

import java.util.Date;
import java.util.Map;

public class b_2 extends DefaultClaims {
    b_2(Map<String, Object> claims) {
        super(claims);
    }

    /** getExpiration */
    public Date d() {
        return getExpiration();
    }
}
