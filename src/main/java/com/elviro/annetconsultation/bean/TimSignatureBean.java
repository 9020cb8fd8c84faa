/*
 * Groups four related text values, AccountType, PowerKey, SdkAppId and UserSig, into one object
 * that is filled either through setters or all at once by the four-argument constructor.
 */
package com.elviro.annetconsultation.bean;

public class TimSignatureBean {
    /**
     * Each field starts as "", so a default-constructed bean returns empty strings rather than
     * null until a setter runs.
     */
    private String AccountType = "";
    private String PowerKey = "";
    private String SdkAppId = "";
    private String UserSig = "";

    public TimSignatureBean() {
    }

    public String getAccountType() {
        return AccountType;
    }

    public String getPowerKey() {
        return PowerKey;
    }

    public String getSdkAppId() {
        return SdkAppId;
    }

    public String getUserSig() {
        return UserSig;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public void setPowerKey(String powerKey) {
        PowerKey = powerKey;
    }

    public void setSdkAppId(String sdkAppId) {
        SdkAppId = sdkAppId;
    }

    public void setUserSig(String userSig) {
        UserSig = userSig;
    }

    /**
     * Prints every value in full, UserSig and PowerKey included.
     */
    @Override
    public String toString() {
        return "TimSignatureBean{" +
                "AccountType='" + AccountType + '\'' +
                ", PowerKey='" + PowerKey + '\'' +
                ", SdkAppId='" + SdkAppId + '\'' +
                ", UserSig='" + UserSig + '\'' +
                '}';
    }

    /**
     * Assigns the arguments as given, so a null argument replaces the "" default with null.
     */
    public TimSignatureBean(String accountType, String powerKey, String sdkAppId, String userSig) {
        AccountType = accountType;
        PowerKey = powerKey;
        SdkAppId = sdkAppId;
        UserSig = userSig;
    }
}
