/*
 * Reads claims from a signed JWT using the shared key from Constants and answers questions about
 * them; every method turns parse failures into null, true or false instead of throwing.
 */
package com.elviro.annetconsultation.util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;

import java.io.Serializable;
import java.util.Date;

public class SessionInfo implements Serializable {

    // Parses the signed token with the shared key; null when parsing fails
    private Claims loadSession(String token) {
        Claims session = null;
        String encodedKey = Constants.secretKey;
        try {
            JwtParser parser = Jwts.parser();
            parser.setSigningKey(encodedKey);
            // A body that is not a Claims map fails the cast and, like a bad signature or
            // malformed token, ends in null.
            session = (Claims) parser.parse(token).getBody();
        } catch (Exception e) {
        }
        return session;
    }

    public String getUserId(String token) {
        String userId = null;
        try {
            // A null session or a missing userId claim throws inside the try and gives null.
            userId = loadSession(token).get("userId").toString();
        } catch (Exception e) {
        }
        return userId;
    }

    public Boolean isExpired(String token) {
        boolean expired = false;
        Claims session = loadSession(token);
        if (session == null) {
            return true;
        }
        try {
            // If the expiration cannot be read, the exception is swallowed and the token counts as
            // not expired.
            expired = session.getExpiration().before(new Date());
        } catch (Exception e) {
        }
        return expired;
    }

    /**
     * Trace: authInfo "Bearer X" gives X, which is parsed as a token; the result is true only when
     * X's userId claim equals the token argument and X has not expired. Empty authInfo gives
     * false.
     */
    public Boolean isTokenValid(String authInfo, String token) {
        Boolean isValid = false;
        if (!StringUtils.isEmpty(authInfo)) {
            // authInfo must have a space-separated second part; without one the token is not
            // valid.
            String[] authParts = authInfo.split(" ");
            if (authParts.length < 2) {
                return isValid;
            }
            String userId = authParts[1];
            String userToken = getUserId(userId);
            if (userToken == null) {
                return isValid;
            }
            isValid = !(!userToken.equals(token) || isExpired(userId));
        }
        return isValid;
    }
}
