/*
 * Registration presenter contract that adds nothing to MvpPresenter bound to RegisterView.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface RegisterPresenter extends MvpPresenter<RegisterView> {


}
