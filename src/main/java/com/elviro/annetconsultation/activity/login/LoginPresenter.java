/*
 * Declares the two login requests a login presenter takes: phone with password and flags, or a
 * WeChat result string.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface LoginPresenter extends MvpPresenter<LoginView> {
    void loginByPhone(String phone, String password, Boolean passwordCheck, boolean isRandomPassword, boolean isNoPassDeviceLogin);

    void loginByWechat(String result);
}
