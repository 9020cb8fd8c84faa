/*
 * Holds an account's effective balance, total balance and pay password as strings, with plain
 * getters and setters and no arithmetic or validation.
 */
package com.elviro.annetconsultation.bean;

public class BalancesBean {
    public BalancesBean() {
        super();
    }

    /**
     * All three start as empty strings, so getters return "" rather than null unless a setter is
     * given null.
     */
    private String effectiveBalance = ""; //余额	-	string
    private String totalBalance     = ""; //总余额	-	string
    private String payPassword      = ""; //支付密码	-	string

    public String getEffectiveBalance() {
        return effectiveBalance;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setEffectiveBalance(String effectiveBalance) {
        this.effectiveBalance = effectiveBalance;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    /**
     * Wraps each value in single quotes, so an empty field shows as '' and can be told apart from
     * a missing one.
     */
    @Override
    public String toString() {
        return "BalancesBean{" +
                "effectiveBalance='" + effectiveBalance + '\'' +
                ", totalBalance='" + totalBalance + '\'' +
                ", payPassword='" + payPassword + '\'' +
                '}';
    }
}
