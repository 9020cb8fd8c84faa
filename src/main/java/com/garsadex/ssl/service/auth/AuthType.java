/*
 * Lists the authentication methods with the integer codes that AuthManager sends to and receives
 * from native code. valueOf turns a code back into a constant. Most codes are distinct powers of
 * two; NONE is 0 and TWFID is 100, which is not a power of two.
 */
package com.garsadex.ssl.service.auth;

public enum AuthType {
    AUTH_TYPE_NONE(0),
    /**
     * Username and password authentication.
     */
    AUTH_TYPE_LOCAL_PASS(1),
    /**
     * Certificate authentication.
     */
    AUTH_TYPE_CERT(2),
    /**
     * SMS auth.
     */
    AUTH_TYPE_SMS(8),
    /**
     * HID auth.
     */
    AUTH_TYPE_HID(16),
    /**
     * Token auth.
     */
    AUTH_TYPE_TOKEN(32),
    /**
     * EMM auth.
     */
    AUTH_TYPE_EMM(512),
    AUTH_TYPE_TICKET(2048),
    /**
     * Declared last, but its code 100 lies between TOKEN and EMM, so ordinal order differs from
     * code order; compare types by intValue.
     */
    AUTH_TYPE_TWFID(100);

    private int mValue;

    AuthType(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

     /**
    * ValueOf the authType
    * @param value int
    * @return authType
    */
    public static AuthType valueOf(int value) {
        // Any code not listed throws IllegalArgumentException, including a bit combination such as
        // 3 (LOCAL_PASS plus CERT).
        switch (value) {
            case 0:
                return AUTH_TYPE_NONE;
            case 1:
                return AUTH_TYPE_LOCAL_PASS;
            case 2:
                return AUTH_TYPE_CERT;
            case 8:
                return AUTH_TYPE_SMS;
            case 16:
                return AUTH_TYPE_HID;
            case 32:
                return AUTH_TYPE_TOKEN;
            case 100:
                return AUTH_TYPE_TWFID;
            case 512:
                return AUTH_TYPE_EMM;
            case 2048:
                return AUTH_TYPE_TICKET;
            default:
                throw new IllegalArgumentException("AuthType valueOf failed, invalid value = "
                        + value);
        }
    }
}
