/*
 * Result callbacks from the presenter: the registered user bean on success, and a message to show
 * otherwise.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.mvp.MvpView;

interface RegisterView extends MvpView {
    void onRegisterSuccess(UserBaseInfoBean t);

    void onRegisterFailure(String note);

}
