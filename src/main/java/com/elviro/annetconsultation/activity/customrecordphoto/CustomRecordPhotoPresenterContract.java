/*
 * Presenter contract for the record photo screen; adds nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CustomRecordPhotoPresenterContract extends MvpPresenter<CustomRecordPhotoView> {
}
