// Stand-in for JJWT's Jwt under an obfuscated name (c.a = io.jsonwebtoken): a() = getBody(), with
// claims given as b_2.
package c.a;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwt;

public class j {
    private final Jwt<?, ?> jwt;

    j(Jwt<?, ?> jwt) {
        this.jwt = jwt;
    }

    /** getBody */
    public Object a() {
        Object body = jwt.getBody();
        return body instanceof Claims ? new b_2((Claims) body) : body;
    }
}
