/*
 * Callbacks a login presenter drives on its screen: success, or failure with a code and message,
 * for phone and WeChat login, plus a password change prompt.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 登录页面view
 */
public interface LoginView extends MvpView {
    void onPhoneLoginSuccess();

    void onPhoneLoginFail(String errorCode, String errorMsg);

    void showPasswordModifyDialog(String username, String password, String userId);

    void onWeChatLoginSuccess();

    void onWeChatLoginFail(String errorCode, String errorMsg);
}
