/*
 * Presenter contract for gesture creation, adding nothing to the base presenter.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CreateGesturePasswordPresenter extends MvpPresenter<CreateGesturePasswordView> {

}
