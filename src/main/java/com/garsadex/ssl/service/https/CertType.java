/*
 * Maps the integer certificate type codes passed to and from the native layer onto three
 * constants; valueOf(int) folds -4 through -1 into CERT_TYPE_NONE and throws on any other unknown
 * code.
 */
package com.garsadex.ssl.service.https;

/**
 * 证书类型
 */
public enum CertType {
    CERT_TYPE_NONE(-1),                  //没有证书
	CERT_TYPE_BUS(0),
    CERT_TYPE_GM(1),                     //国密证书
    ;

    public int intValue() {
        return mValue;
    }

    /**
     * Lossy for negative codes: valueOf(-3) gives CERT_TYPE_NONE, whose intValue() is -1, not -3.
     */
    public static CertType valueOf(int type) {
        CertType ret = null;
        switch (type) {
            case -4:
            case -3:
            case -2:
            case -1:
                ret = CERT_TYPE_NONE;
                break;
            case 0:
                ret = CERT_TYPE_BUS;
                break;
            case 1:
                ret = CERT_TYPE_GM;
                break;
            default:
                throw new IllegalArgumentException(
                        "CertType valueOf failed, invalid value = " + type);
        }
        return ret;
    }

    CertType(int value) {
        mValue = value;
    }

    private int mValue;
}
