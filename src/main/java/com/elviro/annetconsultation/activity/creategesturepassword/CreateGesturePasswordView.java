/*
 * Callbacks the presenter uses to report the outcome of saving a gesture.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.mvp.MvpView;

interface CreateGesturePasswordView extends MvpView {

    void onPasswordSaved(String newPassword);

    void onPasswordSaveFailed(String code, String errorMsg);
}
