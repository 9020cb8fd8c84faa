/*
 * Presenter contract for the record image screen; adds no methods to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.recordimage;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface RecordImagePresenter extends MvpPresenter<RecordImageView> {
}
