/*
 * Serializable holder of a user id and two balance figures. The figures are kept as text, so
 * amounts keep the exact string received and any arithmetic needs parsing by the caller.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserBalanceBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -2863599811253063248L;

    /**
     * Fields start as "", so a default-constructed bean returns empty strings until a setter or
     * the three-argument constructor stores something else, null included.
     */
    private String userId = "";

    private String effectiveBalance = "";

    private String totalBalance = "";

    public UserBalanceBean() {
    }

    public String getEffectiveBalance() {
        return effectiveBalance;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getUserId() {
        return userId;
    }

    public void setEffectiveBalance(String effectiveBalance) {
        this.effectiveBalance = effectiveBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UserBalanceBean [userId=" + userId + ", effectiveBalance="
                + effectiveBalance + ", totalBalance=" + totalBalance + "]";
    }

    /**
     * Stores the arguments as given; effectiveBalance and totalBalance are not checked against
     * each other.
     */
    public UserBalanceBean(String userId, String effectiveBalance,
                           String totalBalance) {
        super();
        this.userId = userId;
        this.effectiveBalance = effectiveBalance;
        this.totalBalance = totalBalance;
    }


}
