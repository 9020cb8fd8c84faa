/*
 * Presenter used by the nurse screen, inheriting all of its behaviour from BasePresenter.
 */
package com.elviro.annetconsultation.activity.nurse;

import com.elviro.annetconsultation.mvp.BasePresenter;

public class NursePresenterImpl extends BasePresenter<NurseView> implements NursePresenter {
}
