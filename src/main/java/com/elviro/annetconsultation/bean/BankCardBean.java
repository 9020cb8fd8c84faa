/*
 * Describes one bank card: the owning user id, card number, card type, issuing organisation and
 * cardholder. All five are plain strings with getters and setters and no validation or formatting.
 */
package com.elviro.annetconsultation.bean;

public class BankCardBean {

    public BankCardBean() {
        super();
    }

    /**
     * Every field starts as an empty string, so a freshly built bean has no null values to guard
     * against.
     */
    private String userId     = ""; //用户ID	-	string
    private String cardNumber = ""; //卡号	-	string
    private String cardType   = ""; //卡类型	-	string
    private String cardOrg    = ""; //发卡单位	-	string
    private String cardOwner  = ""; //持卡人	-	string

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardOrg() {
        return cardOrg;
    }

    public String getCardOwner() {
        return cardOwner;
    }

    public String getCardType() {
        return cardType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the card number exactly as given; no masking, trimming or check-digit test happens
     * here.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardOrg(String cardOrg) {
        this.cardOrg = cardOrg;
    }

    public void setCardOwner(String cardOwner) {
        this.cardOwner = cardOwner;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Quotes each field, so blank values show as '' in the output.
     */
    @Override
    public String toString() {
        return "BankCardBean{" +
                "userId='" + userId + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardOrg='" + cardOrg + '\'' +
                ", cardOwner='" + cardOwner + '\'' +
                '}';
    }
}
