/*
 * Presenter contract for the record confirm screen; it adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CustomRecordConfirmPresenter extends MvpPresenter<CustomRecordConfirmView> {

}
