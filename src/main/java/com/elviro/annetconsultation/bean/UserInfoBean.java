/*
 * Groups four parts of a user's profile (base info, balance, selected hospital and certification)
 * under one object so they can be handed around together. Unlike the string beans beside it, its
 * fields have no defaults, so each getter returns null until the matching setter has been called.
 */
package com.elviro.annetconsultation.bean;

public class UserInfoBean {

    private UserBaseInfoBean userBaseInfoBean;// 用户基本信息

    private UserBalanceBean userBalanceBean;// 用户账户信息

    private SelectedHospital selectedHospital;// 选择到的医院

    private UserCertificationBean userCertificationBean;// 认证中心


    public SelectedHospital getSelectedHospital() {
        return selectedHospital;
    }

    public UserBalanceBean getUserBalanceBean() {
        return userBalanceBean;
    }

    public UserBaseInfoBean getUserBaseInfoBean() {
        return userBaseInfoBean;
    }

    public UserCertificationBean getUserCertificationBean() {
        return userCertificationBean;
    }

    public void setSelectedHospital(SelectedHospital selectedHospital) {
        this.selectedHospital = selectedHospital;
    }

    public void setUserBalanceBean(UserBalanceBean userBalanceBean) {
        this.userBalanceBean = userBalanceBean;
    }

    public void setUserBaseInfoBean(UserBaseInfoBean userBaseInfoBean) {
        this.userBaseInfoBean = userBaseInfoBean;
    }

    public void setUserCertificationBean(
            UserCertificationBean userCertificationBean) {
        this.userCertificationBean = userCertificationBean;
    }


}
